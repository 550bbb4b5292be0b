/*
 * Maps each drawable name to a fixed int in a final class that holds only public static final
 * fields and no methods, so callers read the values directly by name. The names are listed
 * alphabetically and the values rise strictly with them, from 2131231294 at the first field to
 * 2131233012 at the last, so no two names share a value and a lookup from value back to name is
 * never ambiguous. Every field is a constant expression, so the Java compiler copies each value
 * into the classes that use it, and a changed number here reaches those classes only once they are
 * recompiled.
 */
package com.transsion.tudcui;

/**
 * Nothing here holds state or runs code at load time: each field is a primitive constant variable,
 * so reading one does not initialise the class, and the values are legal as switch case labels.
 * New entries need to keep both the name order and the rising values, or distinct values can no
 * longer be confirmed just by reading down the list.
 */
public final class DrawableIds {
    /**
     * The 86 abc_ entries form one unbroken run in which each value is exactly one more than the
     * one before, from 2131231294 here to 2131231379 at abc_vector_test. For example
     * abc_btn_check_material is 2131231297 and the next field, abc_btn_check_material_anim, is
     * 2131231298. A name inserted inside this run with a new value would break the step of one
     * unless every later value shifted as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231294;
    public static final int abc_action_bar_item_background_material = 2131231295;
    public static final int abc_btn_borderless_material = 2131231296;
    public static final int abc_btn_check_material = 2131231297;
    public static final int abc_btn_check_material_anim = 2131231298;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231299;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231300;
    public static final int abc_btn_colored_material = 2131231301;
    public static final int abc_btn_default_mtrl_shape = 2131231302;
    public static final int abc_btn_radio_material = 2131231303;
    public static final int abc_btn_radio_material_anim = 2131231304;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231305;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231306;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231307;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231308;
    public static final int abc_cab_background_internal_bg = 2131231309;
    public static final int abc_cab_background_top_material = 2131231310;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231311;
    public static final int abc_control_background_material = 2131231312;
    public static final int abc_dialog_material_background = 2131231313;
    public static final int abc_edit_text_material = 2131231314;
    public static final int abc_ic_ab_back_material = 2131231315;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231316;
    public static final int abc_ic_clear_material = 2131231317;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231318;
    public static final int abc_ic_go_search_api_material = 2131231319;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231320;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231321;
    public static final int abc_ic_menu_overflow_material = 2131231322;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231323;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231324;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231325;
    public static final int abc_ic_search_api_material = 2131231326;
    public static final int abc_ic_star_black_16dp = 2131231327;
    public static final int abc_ic_star_black_36dp = 2131231328;
    public static final int abc_ic_star_black_48dp = 2131231329;
    public static final int abc_ic_star_half_black_16dp = 2131231330;
    public static final int abc_ic_star_half_black_36dp = 2131231331;
    public static final int abc_ic_star_half_black_48dp = 2131231332;
    public static final int abc_ic_voice_search_api_material = 2131231333;
    public static final int abc_item_background_holo_dark = 2131231334;
    public static final int abc_item_background_holo_light = 2131231335;
    public static final int abc_list_divider_material = 2131231336;
    public static final int abc_list_divider_mtrl_alpha = 2131231337;
    public static final int abc_list_focused_holo = 2131231338;
    public static final int abc_list_longpressed_holo = 2131231339;
    public static final int abc_list_pressed_holo_dark = 2131231340;
    public static final int abc_list_pressed_holo_light = 2131231341;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231342;
    public static final int abc_list_selector_background_transition_holo_light = 2131231343;
    public static final int abc_list_selector_disabled_holo_dark = 2131231344;
    public static final int abc_list_selector_disabled_holo_light = 2131231345;
    public static final int abc_list_selector_holo_dark = 2131231346;
    public static final int abc_list_selector_holo_light = 2131231347;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231348;
    public static final int abc_popup_background_mtrl_mult = 2131231349;
    public static final int abc_ratingbar_indicator_material = 2131231350;
    public static final int abc_ratingbar_material = 2131231351;
    public static final int abc_ratingbar_small_material = 2131231352;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231353;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231354;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231355;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231356;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231357;
    public static final int abc_seekbar_thumb_material = 2131231358;
    public static final int abc_seekbar_tick_mark_material = 2131231359;
    public static final int abc_seekbar_track_material = 2131231360;
    public static final int abc_spinner_mtrl_am_alpha = 2131231361;
    public static final int abc_spinner_textfield_background_material = 2131231362;
    public static final int abc_switch_thumb_material = 2131231363;
    public static final int abc_switch_track_mtrl_alpha = 2131231364;
    public static final int abc_tab_indicator_material = 2131231365;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231366;
    public static final int abc_text_cursor_material = 2131231367;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231368;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231369;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231370;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231371;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231372;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231373;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231374;
    public static final int abc_textfield_default_mtrl_alpha = 2131231375;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231376;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231377;
    public static final int abc_textfield_search_material = 2131231378;
    public static final int abc_vector_test = 2131231379;
    /**
     * After the abc_ run the values jump: abc_vector_test is 2131231379 and back_bg1 is
     * 2131231431, a gap of 52, and back_icon_blue_selector then skips one value to 2131231433.
     * Gaps like these recur through the rest of the table, so the distance between two
     * neighbouring values says nothing about whether a name belongs between them.
     */
    public static final int back_bg1 = 2131231431;
    public static final int back_icon_blue_selector = 2131231433;
    /**
     * The eight btn_checkbox_ and btn_radio_ fields run without a gap from 2131231480 to
     * 2131231487, and button_bg_blue continues that run at 2131231488 before the next jump to
     * 2131231493.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231480;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231481;
    public static final int btn_checkbox_unchecked_mtrl = 2131231482;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231483;
    public static final int btn_radio_off_mtrl = 2131231484;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231485;
    public static final int btn_radio_on_mtrl = 2131231486;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231487;
    public static final int button_bg_blue = 2131231488;
    public static final int button_shape_bg_normal = 2131231493;
    public static final int button_shape_sms_code = 2131231494;
    public static final int button_shape_sms_code_normal = 2131231495;
    public static final int captcha = 2131231497;
    public static final int captcha_no_net = 2131231498;
    /**
     * The common_ and common_google_signin_ fields cover 2131231534 through 2131231552: 19 names
     * over a difference of 18, so every value in that span is used exactly once and none is
     * skipped.
     */
    public static final int common_full_open_on_phone = 2131231534;
    public static final int common_google_signin_btn_icon_dark = 2131231535;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231536;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231537;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231538;
    public static final int common_google_signin_btn_icon_disabled = 2131231539;
    public static final int common_google_signin_btn_icon_light = 2131231540;
    public static final int common_google_signin_btn_icon_light_focused = 2131231541;
    public static final int common_google_signin_btn_icon_light_normal = 2131231542;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231543;
    public static final int common_google_signin_btn_text_dark = 2131231544;
    public static final int common_google_signin_btn_text_dark_focused = 2131231545;
    public static final int common_google_signin_btn_text_dark_normal = 2131231546;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231547;
    public static final int common_google_signin_btn_text_disabled = 2131231548;
    public static final int common_google_signin_btn_text_light = 2131231549;
    public static final int common_google_signin_btn_text_light_focused = 2131231550;
    public static final int common_google_signin_btn_text_light_normal = 2131231551;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231552;
    public static final int could_press = 2131231561;
    public static final int could_press_ar = 2131231562;
    public static final int country_search_bg = 2131231563;
    public static final int default_head = 2131231573;
    public static final int dialog_nomal_bg = 2131231600;
    public static final int dialog_progressbar_color_normal = 2131231601;
    public static final int editor_icon = 2131231661;
    /**
     * eye_invisible and eye_visible take consecutive values, 2131231677 and 2131231678, while
     * ic_eye_close sits far away at 2131231958, so related names end up next to each other only
     * when the alphabetical order puts them there.
     */
    public static final int eye_invisible = 2131231677;
    public static final int eye_visible = 2131231678;
    public static final int forget_password_success = 2131231745;
    public static final int gender_selector_normal = 2131231768;
    public static final int googleg_disabled_color_18 = 2131231771;
    public static final int googleg_standard_color_18 = 2131231772;
    /**
     * ic_back and ic_back_ar take consecutive values, 2131231871 and 2131231872, as do could_press
     * and could_press_ar earlier and nav_back and nav_back_ar later at 2131232371 and 2131232372.
     */
    public static final int ic_back = 2131231871;
    public static final int ic_back_ar = 2131231872;
    public static final int ic_eye_close = 2131231958;
    public static final int ic_infinix = 2131231991;
    public static final int ic_left_arrow = 2131232006;
    public static final int ic_right_arrow = 2131232100;
    public static final int ic_tecno = 2131232150;
    public static final int icon_search = 2131232240;
    public static final int input_background = 2131232255;
    public static final int itel_edittext_bg2 = 2131232258;
    public static final int itel_logo = 2131232259;
    public static final int loading_background = 2131232310;
    public static final int logout_button_tecno = 2131232318;
    public static final int member_light_up = 2131232327;
    public static final int member_no_light_up = 2131232328;
    public static final int nav_back = 2131232371;
    public static final int nav_back_ar = 2131232372;
    /**
     * The notification_ fields run from 2131232397 to 2131232404 and then skip 2131232405:
     * notification_template_icon_bg is 2131232406, and the run resumes up to
     * notify_panel_notification_icon_bg at 2131232409.
     */
    public static final int notification_action_background = 2131232397;
    public static final int notification_bg = 2131232398;
    public static final int notification_bg_low = 2131232399;
    public static final int notification_bg_low_normal = 2131232400;
    public static final int notification_bg_low_pressed = 2131232401;
    public static final int notification_bg_normal = 2131232402;
    public static final int notification_bg_normal_pressed = 2131232403;
    public static final int notification_icon_background = 2131232404;
    public static final int notification_template_icon_bg = 2131232406;
    public static final int notification_template_icon_low_bg = 2131232407;
    public static final int notification_tile_bg = 2131232408;
    public static final int notify_panel_notification_icon_bg = 2131232409;
    public static final int press_background_selector_normal = 2131232693;
    public static final int press_textview_selector_normal = 2131232694;
    public static final int radiobutton_check = 2131232708;
    public static final int radiobutton_uncheck = 2131232709;
    public static final int register_success = 2131232734;
    public static final int save_icon = 2131232741;
    public static final int search_input_background = 2131232759;
    public static final int setting_logo = 2131232772;
    public static final int shape_gradient_down = 2131232783;
    /**
     * tooltip_frame_dark and tooltip_frame_light take adjacent values, 2131232930 and 2131232931.
     */
    public static final int tooltip_frame_dark = 2131232930;
    public static final int tooltip_frame_light = 2131232931;
    /**
     * The eight tudc_ fields run without a gap from 2131232948 to 2131232955, in name order from
     * tudc_close to tudc_xos.
     */
    public static final int tudc_close = 2131232948;
    public static final int tudc_down = 2131232949;
    public static final int tudc_facebook = 2131232950;
    public static final int tudc_google = 2131232951;
    public static final int tudc_hios = 2131232952;
    public static final int tudc_image_oval_mask_selector = 2131232953;
    public static final int tudc_twitter = 2131232954;
    public static final int tudc_xos = 2131232955;
    public static final int wheel_bg = 2131232997;
    public static final int wheel_val = 2131232998;
    /**
     * wrz holds the largest value in the table, 2131233012, which is 14 above wheel_val at
     * 2131232998; a field placed after it in name order would need a value above 2131233012 to
     * keep the values rising.
     */
    public static final int wrz = 2131233012;
}
