/*
 * Supplies named int constants for animation resources. Each is a static final literal, so javac
 * treats it as a compile-time constant and copies the value into every class that reads it; a
 * changed value reaches a caller only once that caller is recompiled. Every value has the high
 * half 0x7f01, and the values rise with the names in ASCII order, from abc_fade_in at 0x7f010000
 * to x_search_top_enter at 0x7f0100b5. The sequence has gaps, so no constant can be reached from
 * another by counting.
 */
package app.res;

/**
 * Anim资源 令牌
 */
public final class AnimRes {
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  public static final int abc_tooltip_exit = 0x7f01000b;
  /**
   * The low half jumps from 0x000b to 0x000e here, and to 0x0010 on the next line, so adding one
   * to abc_tooltip_exit does not give activity_open_enter.
   */
  public static final int activity_open_enter = 0x7f01000e;
  public static final int activity_open_exit = 0x7f010010;
  public static final int activity_open_exit_without_wallpaper_theme = 0x7f010012;
  /**
   * After activity_open_exit_without_wallpaper_theme at 0x7f010012 the next value is 0x7f01001d, a
   * step of 11. The anim_ entries from here to anim_top_out then run without gaps through
   * 0x7f010024.
   */
  public static final int anim_bottom_in = 0x7f01001d;
  public static final int anim_bottom_out = 0x7f01001e;
  public static final int anim_left_in = 0x7f01001f;
  public static final int anim_left_out = 0x7f010020;
  public static final int anim_right_in = 0x7f010021;
  public static final int anim_right_out = 0x7f010022;
  public static final int anim_top_in = 0x7f010023;
  public static final int anim_top_out = 0x7f010024;
  /**
   * Values resume at 0x7f010027, three past anim_top_out. The twelve btn_ entries then run without
   * gaps to 0x7f010032.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010027;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010028;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010029;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01002a;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01002b;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01002c;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01002d;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01002e;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002f;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010030;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010031;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010032;
  /**
   * The design_ block starts at 0x7f010039, seven past the last btn_ value.
   */
  public static final int design_bottom_sheet_slide_in = 0x7f010039;
  public static final int design_bottom_sheet_slide_out = 0x7f01003a;
  public static final int design_snackbar_in = 0x7f01003b;
  public static final int design_snackbar_out = 0x7f01003c;
  /**
   * dialog_slide_down is 0x7f010043, seven above design_snackbar_out at 0x7f01003c.
   */
  public static final int dialog_slide_down = 0x7f010043;
  public static final int dialog_slide_up = 0x7f010044;
  /**
   * The fragment_ values begin at 0x7f010050, twelve past dialog_slide_up, and run without gaps
   * through 0x7f010056.
   */
  public static final int fragment_close_enter = 0x7f010050;
  public static final int fragment_close_exit = 0x7f010051;
  public static final int fragment_fade_enter = 0x7f010052;
  public static final int fragment_fade_exit = 0x7f010053;
  public static final int fragment_fast_out_extra_slow_in = 0x7f010054;
  public static final int fragment_open_enter = 0x7f010055;
  public static final int fragment_open_exit = 0x7f010056;
  /**
   * The mtrl_ values occupy 0x7f01005a to 0x7f01005c without gaps, after a step of four from
   * fragment_open_exit.
   */
  public static final int mtrl_bottom_sheet_slide_in = 0x7f01005a;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f01005b;
  public static final int mtrl_card_lowers_interpolator = 0x7f01005c;
  /**
   * The os_ block is the longest gap-free run in this class: 0x7f01005e through 0x7f010095, which
   * is 56 constants.
   */
  public static final int os_activity_alpha_dim = 0x7f01005e;
  public static final int os_activity_translate_dim = 0x7f01005f;
  public static final int os_alert_dialog_enter_anim = 0x7f010060;
  public static final int os_alert_dialog_exit_anim = 0x7f010061;
  public static final int os_btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010062;
  public static final int os_btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010063;
  public static final int os_btn_checkbox_to_checked_icon_null_animation = 0x7f010064;
  public static final int os_btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010065;
  public static final int os_btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010066;
  public static final int os_btn_checkbox_to_unchecked_icon_null_animation = 0x7f010067;
  public static final int os_checkbox_checked_to_unchecked_gray_path = 0x7f010068;
  public static final int os_checkbox_checked_to_unchecked_inner_animation = 0x7f010069;
  public static final int os_checkbox_checked_to_unchecked_path_animation = 0x7f01006a;
  public static final int os_checkbox_unchecked_to_checked_gray_circle_animation = 0x7f01006b;
  public static final int os_checkbox_unchecked_to_checked_out_merged = 0x7f01006c;
  public static final int os_checkbox_unchecked_to_checked_path_animation = 0x7f01006d;
  public static final int os_checkbox_unchecked_to_checked_path_animation_inner_fordark = 0x7f01006e;
  public static final int os_checkbox_unchecked_to_unchecked_gray_path_animation = 0x7f01006f;
  public static final int os_dialog_enter_material = 0x7f010070;
  public static final int os_dialog_exit_material = 0x7f010071;
  /**
   * The os_foot_bar_ entries sort before os_footer_ because '_' (0x5F) precedes 'e' (0x65). The
   * values follow that order: os_foot_bar_point_to_arrow_anim2 is 0x7f010077 and
   * os_footer_menu_enter is 0x7f010078.
   */
  public static final int os_foot_bar_arrow_to_point_anim0 = 0x7f010072;
  public static final int os_foot_bar_arrow_to_point_anim1 = 0x7f010073;
  public static final int os_foot_bar_arrow_to_point_anim2 = 0x7f010074;
  public static final int os_foot_bar_point_to_arrow_anim0 = 0x7f010075;
  public static final int os_foot_bar_point_to_arrow_anim1 = 0x7f010076;
  public static final int os_foot_bar_point_to_arrow_anim2 = 0x7f010077;
  public static final int os_footer_menu_enter = 0x7f010078;
  public static final int os_footer_menu_exit = 0x7f010079;
  public static final int os_input_dialog_enter_anim = 0x7f01007a;
  public static final int os_input_dialog_exit_anim = 0x7f01007b;
  public static final int os_interpolator_dialog_hide = 0x7f01007c;
  public static final int os_interpolator_dialog_input_enter_alpha = 0x7f01007d;
  public static final int os_interpolator_dialog_input_enter_scale = 0x7f01007e;
  public static final int os_interpolator_dialog_input_exit_alpha = 0x7f01007f;
  public static final int os_interpolator_dialog_input_exit_scale = 0x7f010080;
  public static final int os_interpolator_dialog_show = 0x7f010081;
  public static final int os_interpolator_popup_hide = 0x7f010082;
  public static final int os_interpolator_popup_show = 0x7f010083;
  public static final int os_popup_hide_anim = 0x7f010084;
  public static final int os_popup_hide_anim_foot = 0x7f010085;
  public static final int os_popup_show_anim = 0x7f010086;
  public static final int os_popup_show_anim_foot = 0x7f010087;
  public static final int os_progress_indeterminate_anim = 0x7f010088;
  public static final int os_progress_indeterminate_horizontal_rect1 = 0x7f010089;
  public static final int os_progress_indeterminate_horizontal_rect1_scalex = 0x7f01008a;
  public static final int os_progress_indeterminate_horizontal_rect1_translatex = 0x7f01008b;
  public static final int os_progress_indeterminate_horizontal_rect2 = 0x7f01008c;
  public static final int os_progress_indeterminate_horizontal_rect2_scalex = 0x7f01008d;
  public static final int os_progress_indeterminate_horizontal_rect2_translatex = 0x7f01008e;
  public static final int os_progress_indeterminate_rotation = 0x7f01008f;
  public static final int os_radio_animator_checked_to_unchecked = 0x7f010090;
  public static final int os_radio_animator_unchecked_to_checked = 0x7f010091;
  public static final int os_toast_enter = 0x7f010092;
  public static final int os_toast_exit = 0x7f010093;
  public static final int os_trim_end_interpolator = 0x7f010094;
  public static final int os_trim_start_interpolator = 0x7f010095;
  /**
   * photo_pop_in at 0x7f010097 skips 0x7f010096, so the os_ run ends at
   * os_trim_start_interpolator.
   */
  public static final int photo_pop_in = 0x7f010097;
  public static final int photo_pop_out = 0x7f010098;
  public static final int pn_rotate = 0x7f010099;
  /**
   * pop_bg_in sorts before popwin_enter because '_' (0x5F) precedes 'w' (0x77), matching
   * 0x7f01009a then 0x7f01009b.
   */
  public static final int pop_bg_in = 0x7f01009a;
  public static final int popwin_enter = 0x7f01009b;
  public static final int popwin_exit = 0x7f01009c;
  /**
   * The low half steps from 0x009c to 0x00a2 here. It then jumps to 0x00a8 for
   * title_tab_tran_enter and, after 0x00a9, to 0x00b5 for x_search_top_enter.
   */
  public static final int soul_desc_enter_anim = 0x7f0100a2;
  public static final int title_tab_tran_enter = 0x7f0100a8;
  public static final int title_tab_tran_exit = 0x7f0100a9;
  public static final int x_search_top_enter = 0x7f0100b5;
}
