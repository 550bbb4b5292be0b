/*
 * Defines a table of 752 named int constants, each a public static final field, with no methods,
 * no instance state and no logic beyond one static initializer. The 645 fields that carry their
 * value in the declaration are compile-time constants, which Java copies as literals into any
 * class that reads them. The other 107 are blank finals that the static initializer assigns once,
 * when this class is initialized, so readers fetch them at run time. Taken in declaration order,
 * all 752 values rise strictly, so no two names share a value, and each blank final's value falls
 * between those of the fields declared around it.
 */
package com.transsion.theme;

/**
 * Declared final, so no subclass can add fields beside these. No constructor is written, so Java
 * supplies an implicit public no-argument one, but an instance would hold nothing because every
 * member here is static.
 */
public final class DrawableRes {
    /**
     * Smallest value in the table, 2131231294. The abc_ fields that follow climb by exactly one
     * per declaration up to 2131231379, so those 86 names use 86 consecutive values. Any class
     * that reads this field gets the literal compiled into its own code, so changing the number
     * here takes effect there only after that class is recompiled.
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
    /**
     * Last abc_ field, at 2131231379. The next declaration continues at 2131231380 without a gap,
     * so a change of prefix does not by itself mark a break in the numbering.
     */
    public static final int abc_vector_test = 2131231379;
    public static final int account_default_avater = 2131231380;
    /**
     * Blank final. The static initializer sets it to 2131231381, exactly between
     * account_default_avater (2131231380) and ad_action_but_bg (2131231382). Because it is not a
     * constant variable, another class reads it as a runtime field access rather than an inlined
     * literal, and it cannot serve as a switch case label or as an annotation element value, since
     * both demand a constant expression.
     */
    public static final int account_logo;
    /**
     * The consecutive run picks up again at 2131231382, directly after the blank final above took
     * 2131231381, and climbs one per field to adaptive_icon_drawable_wrapper at 2131231388.
     */
    public static final int ad_action_but_bg = 2131231382;
    public static final int ad_choice = 2131231383;
    public static final int ad_error = 2131231384;
    public static final int ad_interstitial_bg = 2131231385;
    public static final int ad_pg = 2131231386;
    public static final int ad_skip_button = 2131231387;
    public static final int adaptive_icon_drawable_wrapper = 2131231388;
    /**
     * The values jump here from 2131231388 to 2131231413, so the 24 numbers from 2131231389
     * through 2131231412 belong to no field of this class. Adding one to a field's value therefore
     * does not reliably give the next field's value.
     */
    public static final int analytics_dialog_btn_bg = 2131231413;
    public static final int analytics_dialog_normal_btn_bg = 2131231414;
    public static final int analytics_dialog_selected_btn_bg = 2131231415;
    public static final int analytics_scrollbar_ver_thumb = 2131231416;
    /**
     * Another jump, from 2131231416 to 2131231429, which leaves the twelve values 2131231417
     * through 2131231428 unused here.
     */
    public static final int avd_hide_password = 2131231429;
    public static final int avd_show_password = 2131231430;
    public static final int back_bg1 = 2131231431;
    /**
     * 2131231432 is skipped between back_bg1 (2131231431) and this field, so two names with a
     * shared prefix need not hold consecutive values.
     */
    public static final int back_icon_blue_selector = 2131231433;
    /**
     * Steps from 2131231433 to 2131231456, a difference of 23, and the two fields here take
     * 2131231456 and 2131231457.
     */
    public static final int bg_weekly_ad = 2131231456;
    public static final int bg_weekly_child = 2131231457;
    /**
     * A second difference of 23, from 2131231457 to 2131231480. The eight btn_ fields then fill
     * 2131231480 through 2131231487 without a break.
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
    /**
     * This blank final and the next receive 2131231491 and 2131231492 in the static initializer.
     * That places them between button_bg_blue (2131231488) and button_shape_bg_normal
     * (2131231493), while 2131231489 and 2131231490 stay unassigned.
     */
    public static final int button_left_background;
    public static final int button_right_background;
    public static final int button_shape_bg_normal = 2131231493;
    public static final int button_shape_sms_code = 2131231494;
    public static final int button_shape_sms_code_normal = 2131231495;
    /**
     * At 2131231497, one past the gap after 2131231495, so 2131231496 has no field. captcha_no_net
     * then takes 2131231498.
     */
    public static final int captcha = 2131231497;
    public static final int captcha_no_net = 2131231498;
    /**
     * Steps from 2131231498 to 2131231533, a difference of 35. The twenty common_ fields that
     * follow fill 2131231533 through 2131231552 with no gap, one value per declaration.
     */
    public static final int common_btn_default = 2131231533;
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
    /**
     * After the common_ run ends at 2131231552, numbering resumes at 2131231561, a difference of
     * 9. The next two fields take 2131231562 and 2131231563.
     */
    public static final int could_press = 2131231561;
    public static final int could_press_ar = 2131231562;
    public static final int country_search_bg = 2131231563;
    public static final int default_head = 2131231573;
    /**
     * These four blank finals get 2131231574, 2131231575, 2131231586 and 2131231587. After
     * default_head (2131231573) the sequence continues unbroken for two values, then skips
     * 2131231576 through 2131231585, and skips 2131231588 and 2131231589 before
     * design_bottom_navigation_item_background at 2131231590.
     */
    public static final int default_incall_view;
    public static final int default_incall_view_detail;
    public static final int default_ptr_flip;
    public static final int default_ptr_rotate;
    public static final int design_bottom_navigation_item_background = 2131231590;
    public static final int design_fab_background = 2131231591;
    public static final int design_ic_visibility = 2131231592;
    public static final int design_ic_visibility_off = 2131231593;
    public static final int design_password_eye = 2131231594;
    public static final int design_snackbar_background = 2131231595;
    /**
     * 2131231595 to 2131231600 is a difference of 5, so four values are unused between the design_
     * run and the dialog_ run.
     */
    public static final int dialog_nomal_bg = 2131231600;
    public static final int dialog_progressbar_color_normal = 2131231601;
    public static final int dialog_selector_checkbox = 2131231602;
    /**
     * 2131231603 is unused, sitting between dialog_selector_checkbox (2131231602) and this field
     * at 2131231604. The discover_ run then climbs to 2131231614.
     */
    public static final int discover_az_up_banner_iv_bg = 2131231604;
    public static final int discover_az_up_botton_up_bg = 2131231605;
    public static final int discover_az_up_hot_iv_bg = 2131231606;
    public static final int discover_az_up_hot_play_iv_default_bg = 2131231607;
    public static final int discover_az_up_iv_bg = 2131231608;
    public static final int discover_az_up_iv_new_bg = 2131231609;
    public static final int discover_az_up_play_iv_bg = 2131231610;
    public static final int discover_az_up_play_iv_new_bg = 2131231611;
    public static final int discover_az_up_recent_iv_bg = 2131231612;
    public static final int discover_az_up_second_iv_bg = 2131231613;
    public static final int discover_az_up_second_tv_bg = 2131231614;
    /**
     * 2131231615 is skipped, and the three diy_btn_ fields take 2131231616 through 2131231618.
     */
    public static final int diy_btn_default = 2131231616;
    public static final int diy_btn_select = 2131231617;
    public static final int diy_btn_selector = 2131231618;
    /**
     * Fourteen blank finals start here, diy_camera through diy_preview_theme. The static
     * initializer gives them the consecutive values 2131231619 to 2131231632, directly after
     * diy_btn_selector at 2131231618. The next literal, on the field dynamic, resumes only at
     * 2131231649.
     */
    public static final int diy_camera;
    public static final int diy_ic_selected;
    public static final int diy_preview_camera;
    public static final int diy_preview_clock;
    public static final int diy_preview_contacts;
    public static final int diy_preview_file;
    public static final int diy_preview_fmradio;
    public static final int diy_preview_gallery;
    public static final int diy_preview_mms;
    public static final int diy_preview_music;
    public static final int diy_preview_note;
    public static final int diy_preview_phone;
    public static final int diy_preview_settings;
    public static final int diy_preview_theme;
    public static final int dynamic = 2131231649;
    /**
     * Blank final set to 2131231657 in the static initializer. It falls between dynamic
     * (2131231649) and editor_icon (2131231661), and neither gap is filled by any other field.
     */
    public static final int easy_lock_time;
    public static final int editor_icon = 2131231661;
    public static final int eye_invisible = 2131231677;
    public static final int eye_visible = 2131231678;
    /**
     * A difference of 63, from eye_visible at 2131231678 to this field at 2131231741. The three
     * fields that follow land on 2131231745, 2131231747 and onward.
     */
    public static final int font_notification = 2131231741;
    public static final int forget_password_success = 2131231745;
    /**
     * The eleven fui_ fields fill 2131231747 through 2131231757 without a break, after 2131231746
     * is skipped. gallery continues the run at 2131231758.
     */
    public static final int fui_done_check_mark = 2131231747;
    public static final int fui_ic_facebook_white_22dp = 2131231748;
    public static final int fui_ic_googleg_color_24dp = 2131231749;
    public static final int fui_ic_mail_white_24dp = 2131231750;
    public static final int fui_ic_phone_white_24dp = 2131231751;
    public static final int fui_ic_twitter_bird_white_24dp = 2131231752;
    public static final int fui_idp_button_background_email = 2131231753;
    public static final int fui_idp_button_background_facebook = 2131231754;
    public static final int fui_idp_button_background_google = 2131231755;
    public static final int fui_idp_button_background_phone = 2131231756;
    public static final int fui_idp_button_background_twitter = 2131231757;
    public static final int gallery = 2131231758;
    public static final int gender_selector_normal = 2131231768;
    public static final int googleg_disabled_color_18 = 2131231771;
    public static final int googleg_standard_color_18 = 2131231772;
    /**
     * The tornetra_ fields sit between the googleg_ and htmlact_ fields because the table runs in
     * ascending value order rather than by name: 2131231772 is less than 2131231810, which is less
     * than 2131231824. Moving a declaration to restore alphabetical order would change nothing for
     * readers, since they bind by name.
     */
    public static final int tornetra_ad = 2131231810;
    public static final int tornetra_ad_big = 2131231811;
    public static final int tornetra_ad_flag = 2131231812;
    public static final int tornetra_ad_flag_big = 2131231813;
    /**
     * Lands on 2131231815, so 2131231814 is skipped after tornetra_ad_flag_big at 2131231813.
     */
    public static final int tornetra_close = 2131231815;
    /**
     * Resumes at 2131231824 after the tornetra_ values. The fifteen htmlact_ fields then run
     * consecutively to 2131231838.
     */
    public static final int htmlact_ad_btn_default = 2131231824;
    public static final int htmlact_ad_layout_style = 2131231825;
    public static final int htmlact_cycleloading_oval_not_select = 2131231826;
    public static final int htmlact_cycleloading_oval_select_blue = 2131231827;
    public static final int htmlact_ic_cancel = 2131231828;
    public static final int htmlact_ic_default = 2131231829;
    public static final int htmlact_ic_share_desktop = 2131231830;
    public static final int htmlact_ic_share_favorites = 2131231831;
    public static final int htmlact_loading_error = 2131231832;
    public static final int htmlact_retry_button_style = 2131231833;
    public static final int htmlact_share_pop_style = 2131231834;
    public static final int htmlact_share_pop_transparent_style = 2131231835;
    public static final int htmlact_share_style = 2131231836;
    public static final int htmlact_sharequit_quit = 2131231837;
    public static final int htmlact_sharequit_share = 2131231838;
    /**
     * 2131231839 is skipped, so this field takes 2131231840. The next field jumps again, to
     * 2131231859.
     */
    public static final int ic_account_edit_hios = 2131231840;
    public static final int ic_allappicon = 2131231859;
    public static final int ic_back = 2131231871;
    public static final int ic_back_ar = 2131231872;
    /**
     * From 2131231872 the numbering moves on to 2131231896 and 2131231897 for these two fields.
     */
    public static final int ic_call_answer = 2131231896;
    public static final int ic_call_reject = 2131231897;
    /**
     * These two blank finals receive 2131231904 and 2131231919 from the static initializer. The
     * second sits one below ic_dialog_unselected at 2131231920, which continues the run to
     * 2131231926.
     */
    public static final int ic_category;
    public static final int ic_default_image;
    public static final int ic_dialog_unselected = 2131231920;
    public static final int ic_discovery_normal = 2131231921;
    public static final int ic_discovery_pressed = 2131231922;
    public static final int ic_diy_angle = 2131231923;
    public static final int ic_diy_arrow = 2131231924;
    public static final int ic_diy_icon = 2131231925;
    public static final int ic_diy_icon_pressed = 2131231926;
    /**
     * Blank finals assigned 2131231927 and 2131231928, directly after ic_diy_icon_pressed at
     * 2131231926. ic_down follows at 2131231933.
     */
    public static final int ic_diy_wallpaper_gallery;
    public static final int ic_diy_wallpaper_online;
    /**
     * At 2131231933, with 2131231934 unused. The next three fields fill 2131231935 through
     * 2131231937.
     */
    public static final int ic_down = 2131231933;
    public static final int ic_download_going = 2131231935;
    public static final int ic_download_stop = 2131231936;
    public static final int ic_downloaded_round = 2131231937;
    /**
     * These two blank finals take 2131231938 and 2131231940, and 2131231939 has no field.
     * ic_dsy_diy_half_bg follows at 2131231941.
     */
    public static final int ic_downloaded_square;
    public static final int ic_dsy_diy_full_bg;
    public static final int ic_dsy_diy_half_bg = 2131231941;
    public static final int ic_dsy_font_bg = 2131231942;
    public static final int ic_dsy_vs_bg = 2131231943;
    /**
     * Blank final set to 2131231944, which closes the gap between ic_dsy_vs_bg (2131231943) and
     * ic_edit_diy (2131231945), so the values 2131231940 through 2131231945 run unbroken across
     * literal and blank-final fields.
     */
    public static final int ic_easy_idle_head;
    public static final int ic_edit_diy = 2131231945;
    public static final int ic_font_normal = 2131231964;
    public static final int ic_font_selected = 2131231965;
    /**
     * Blank final given 2131231969, between ic_font_selected at 2131231965 and ic_import_diy at
     * 2131231990.
     */
    public static final int ic_get_more_theme;
    public static final int ic_import_diy = 2131231990;
    public static final int ic_instant_app_badge = 2131231994;
    public static final int ic_item_checkbox_selector = 2131231997;
    public static final int ic_item_select_checkbox_off = 2131231998;
    public static final int ic_item_select_checkbox_on = 2131231999;
    public static final int ic_launcher = 2131232000;
    public static final int ic_list_next = 2131232007;
    public static final int ic_list_pulldown = 2131232008;
    public static final int ic_loading = 2131232009;
    /**
     * ic_local (2131232010), ic_lock (2131232012) and ic_main_diy (2131232013) are blank finals.
     * Together with the literals 2131232009, 2131232011 and 2131232014 around them, they make six
     * consecutive values split between declaration initializers and the static initializer.
     */
    public static final int ic_local;
    public static final int ic_local_video_add = 2131232011;
    public static final int ic_lock;
    public static final int ic_main_diy;
    public static final int ic_main_search = 2131232014;
    /**
     * Jumps from 2131232014 to 2131232038. The four ic_mtrl_ fields then run to 2131232041.
     */
    public static final int ic_mtrl_checked_circle = 2131232038;
    public static final int ic_mtrl_chip_checked_black = 2131232039;
    public static final int ic_mtrl_chip_checked_circle = 2131232040;
    public static final int ic_mtrl_chip_close_circle = 2131232041;
    /**
     * Five blank finals, ic_my_diy through ic_my_wp, take 2131232048 to 2131232052 in the static
     * initializer. ic_new, also blank, takes 2131232056.
     */
    public static final int ic_my_diy;
    public static final int ic_my_font;
    public static final int ic_my_theme;
    public static final int ic_my_video;
    public static final int ic_my_wp;
    public static final int ic_new;
    /**
     * A literal, 2131232060, between two groups of blank finals: ic_new at 2131232056 and
     * ic_page_normal at 2131232066.
     */
    public static final int ic_no_network = 2131232060;
    /**
     * Blank finals set to 2131232066 and 2131232067, below ic_point_red at 2131232082.
     */
    public static final int ic_page_normal;
    public static final int ic_page_selected;
    public static final int ic_point_red = 2131232082;
    /**
     * ic_praise_normal (2131232084), ic_praise_selected (2131232085) and ic_ranking (2131232095)
     * are blank finals, with ic_right_arrow following at 2131232100.
     */
    public static final int ic_praise_normal;
    public static final int ic_praise_selected;
    public static final int ic_ranking;
    public static final int ic_right_arrow = 2131232100;
    public static final int ic_search_loading_dark = 2131232109;
    /**
     * Blank finals assigned 2131232127 and 2131232136, inside the wide span from
     * ic_search_loading_dark (2131232109) to ic_th_delete (2131232151).
     */
    public static final int ic_selected;
    public static final int ic_share_theme;
    /**
     * The seven ic_th_ fields fill 2131232151 through 2131232157 consecutively.
     */
    public static final int ic_th_delete = 2131232151;
    public static final int ic_th_delete_dis = 2131232152;
    public static final int ic_th_delete_press = 2131232153;
    public static final int ic_th_main_rec_close = 2131232154;
    public static final int ic_th_main_rec_close_selected = 2131232155;
    public static final int ic_th_search_del = 2131232156;
    public static final int ic_th_wp_launcher = 2131232157;
    /**
     * These two blank finals take 2131232158 and 2131232159, which exactly fill the space before
     * ic_theme_arrow at 2131232160.
     */
    public static final int ic_theme_actionbar_back;
    public static final int ic_theme_actionbar_back2;
    public static final int ic_theme_arrow = 2131232160;
    public static final int ic_theme_icon = 2131232161;
    public static final int ic_theme_icon_gp = 2131232162;
    public static final int ic_theme_list_arrow = 2131232163;
    public static final int ic_theme_normal = 2131232164;
    /**
     * Blank final given 2131232165, between ic_theme_normal (2131232164) and ic_theme_reload
     * (2131232166), so that run has no hole.
     */
    public static final int ic_theme_preview_head;
    public static final int ic_theme_reload = 2131232166;
    public static final int ic_theme_selected = 2131232167;
    public static final int ic_theme_settings_actionbar_back = 2131232168;
    public static final int ic_touch_bg = 2131232171;
    public static final int ic_unread_badge = 2131232173;
    public static final int ic_unselected = 2131232174;
    /**
     * Blank final set to 2131232175, after ic_unselected (2131232174) and before
     * ic_vs_download_going (2131232178).
     */
    public static final int ic_using;
    public static final int ic_vs_download_going = 2131232178;
    public static final int ic_vs_download_stop = 2131232179;
    public static final int ic_vs_update = 2131232180;
    public static final int ic_wallpaper_normal = 2131232181;
    public static final int ic_wallpaper_selected = 2131232182;
    public static final int ic_weekly_normal = 2131232184;
    public static final int ic_weekly_selected = 2131232185;
    /**
     * Resumes at 2131232207 after ic_weekly_selected at 2131232185, a difference of 22.
     */
    public static final int ic_wp_zoom_in = 2131232207;
    public static final int ic_wp_zoom_out = 2131232208;
    public static final int icon_search = 2131232240;
    public static final int img_shadow = 2131232251;
    /**
     * Three blank finals set to 2131232252, 2131232253 and 2131232254. They sit between img_shadow
     * (2131232251) and input_background (2131232255), closing that gap completely.
     */
    public static final int indicator_arrow;
    public static final int indicator_bg_bottom;
    public static final int indicator_bg_top;
    public static final int input_background = 2131232255;
    public static final int itel_edittext_bg2 = 2131232258;
    public static final int lau_az_search_bg_white = 2131232262;
    public static final int lau_btn_big_bg = 2131232263;
    public static final int lau_ic_no_network = 2131232264;
    public static final int lau_scrollbar_thumb_vertical = 2131232265;
    public static final int launcher_notification = 2131232275;
    /**
     * Four blank finals get 2131232282 through 2131232285 in the static initializer, and
     * layer_walldetail_btn follows directly with the literal 2131232286.
     */
    public static final int layer_cv_roundcorner;
    public static final int layer_cv_roundcorner_45_black;
    public static final int layer_cv_roundcorner_eight_dp;
    public static final int layer_cv_squarecorner;
    public static final int layer_walldetail_btn = 2131232286;
    public static final int layer_walldetail_btn_pressed = 2131232287;
    /**
     * A difference of 23, from 2131232287 to 2131232310.
     */
    public static final int loading_background = 2131232310;
    public static final int loading_progress_bg = 2131232311;
    public static final int local_more = 2131232312;
    /**
     * Blank finals assigned 2131232314 and 2131232315, with 2131232313 skipped after local_more at
     * 2131232312.
     */
    public static final int lock_time;
    public static final int logo;
    public static final int logout_button_tecno = 2131232318;
    /**
     * The member_ and mtrl_ fields together fill 2131232327 through 2131232337 with no gap.
     */
    public static final int member_light_up = 2131232327;
    public static final int member_no_light_up = 2131232328;
    public static final int mtrl_dialog_background = 2131232329;
    public static final int mtrl_dropdown_arrow = 2131232330;
    public static final int mtrl_ic_arrow_drop_down = 2131232331;
    public static final int mtrl_ic_arrow_drop_up = 2131232332;
    public static final int mtrl_ic_cancel = 2131232333;
    public static final int mtrl_ic_error = 2131232334;
    public static final int mtrl_popupmenu_background = 2131232335;
    public static final int mtrl_popupmenu_background_dark = 2131232336;
    public static final int mtrl_tabs_default_indicator = 2131232337;
    /**
     * After the mtrl_ run ends at 2131232337, numbering resumes at 2131232371.
     */
    public static final int nav_back = 2131232371;
    public static final int nav_back_ar = 2131232372;
    public static final int navigation_empty_icon = 2131232373;
    public static final int no_themes = 2131232394;
    public static final int notification_action_background = 2131232397;
    public static final int notification_bg = 2131232398;
    public static final int notification_bg_low = 2131232399;
    public static final int notification_bg_low_normal = 2131232400;
    public static final int notification_bg_low_pressed = 2131232401;
    public static final int notification_bg_normal = 2131232402;
    public static final int notification_bg_normal_pressed = 2131232403;
    public static final int notification_icon_background = 2131232404;
    /**
     * Takes 2131232406, so 2131232405 is skipped after notification_icon_background.
     */
    public static final int notification_template_icon_bg = 2131232406;
    public static final int notification_template_icon_low_bg = 2131232407;
    public static final int notification_tile_bg = 2131232408;
    public static final int notify_panel_notification_icon_bg = 2131232409;
    /**
     * Starts the longest unbroken run in the table: the os_ fields from this one at 2131232412
     * climb one per declaration through 2131232548, which is 137 consecutive values.
     */
    public static final int os_actionbar_pop_bg = 2131232412;
    public static final int os_btn_bg_big = 2131232413;
    public static final int os_btn_bg_big_outline = 2131232414;
    public static final int os_btn_bg_big_outline_white = 2131232415;
    public static final int os_btn_bg_big_text = 2131232416;
    public static final int os_btn_bg_gray = 2131232417;
    public static final int os_btn_bg_no_stroke_dark = 2131232418;
    public static final int os_btn_bg_no_stroke_light = 2131232419;
    public static final int os_btn_bg_tiny = 2131232420;
    public static final int os_btn_bg_tiny_gray = 2131232421;
    public static final int os_btn_big = 2131232422;
    public static final int os_btn_big_gray = 2131232423;
    public static final int os_btn_big_gray_normal = 2131232424;
    public static final int os_btn_big_gray_press = 2131232425;
    public static final int os_btn_big_normal = 2131232426;
    public static final int os_btn_big_outline = 2131232427;
    public static final int os_btn_big_outline_normal = 2131232428;
    public static final int os_btn_big_outline_press = 2131232429;
    public static final int os_btn_big_outline_white = 2131232430;
    public static final int os_btn_big_outline_white_normal = 2131232431;
    public static final int os_btn_big_outline_white_press = 2131232432;
    public static final int os_btn_big_press = 2131232433;
    public static final int os_btn_big_text = 2131232434;
    public static final int os_btn_big_text_normal = 2131232435;
    public static final int os_btn_big_text_press = 2131232436;
    public static final int os_btn_check_material_anim = 2131232437;
    public static final int os_btn_check_material_anim_white = 2131232438;
    public static final int os_btn_light_shape_white = 2131232439;
    public static final int os_btn_material_light = 2131232440;
    public static final int os_btn_radio_material_anim = 2131232441;
    public static final int os_btn_shape_light_primary_color = 2131232442;
    public static final int os_btn_shape_primary_color = 2131232443;
    public static final int os_btn_shape_primary_light_primary_selector = 2131232444;
    public static final int os_btn_shape_white_color = 2131232445;
    public static final int os_btn_shape_white_light_primary_selector = 2131232446;
    public static final int os_btn_switch_thumb_disable = 2131232447;
    public static final int os_btn_switch_thumb_enable = 2131232448;
    public static final int os_btn_switch_thumb_selector = 2131232449;
    public static final int os_btn_tiny = 2131232450;
    public static final int os_btn_tiny_gray = 2131232451;
    public static final int os_btn_tiny_gray_normal = 2131232452;
    public static final int os_btn_tiny_gray_press = 2131232453;
    public static final int os_btn_tiny_normal = 2131232454;
    public static final int os_btn_tiny_outline = 2131232455;
    public static final int os_btn_tiny_outline_normal = 2131232456;
    public static final int os_btn_tiny_outline_press = 2131232457;
    public static final int os_btn_tiny_outline_white = 2131232458;
    public static final int os_btn_tiny_outline_white_normal = 2131232459;
    public static final int os_btn_tiny_outline_white_press = 2131232460;
    public static final int os_btn_tiny_press = 2131232461;
    public static final int os_btn_tiny_text = 2131232462;
    public static final int os_btn_tiny_text_normal = 2131232463;
    public static final int os_btn_tiny_text_press = 2131232464;
    public static final int os_button_text_light_color = 2131232465;
    public static final int os_button_top_divider_background = 2131232466;
    public static final int os_check_drawable_checked_to_unchecked = 2131232467;
    public static final int os_check_drawable_checked_to_unchecked_white = 2131232468;
    public static final int os_check_drawable_end_checked = 2131232469;
    public static final int os_check_drawable_end_checked_white = 2131232470;
    public static final int os_check_drawable_start_unchecked = 2131232471;
    public static final int os_check_drawable_start_unchecked_white = 2131232472;
    public static final int os_check_drawable_unchecked_to_checked = 2131232473;
    public static final int os_checkbox_checked = 2131232474;
    public static final int os_checkbox_checked_to_unchecked_animation = 2131232475;
    public static final int os_checkbox_unchecked = 2131232476;
    public static final int os_checkbox_unchecked_to_checked_animation = 2131232477;
    public static final int os_color_picker_dialog_background = 2131232478;
    public static final int os_color_picker_dialog_background_curve = 2131232479;
    public static final int os_color_picker_dialog_background_land = 2131232480;
    public static final int os_color_picker_dialog_background_land_curve = 2131232481;
    public static final int os_color_picker_dialog_background_nav_gone = 2131232482;
    public static final int os_color_picker_dialog_background_nav_gone_curve = 2131232483;
    public static final int os_control_background_32dp = 2131232484;
    public static final int os_control_background_32dp_material_light_blue = 2131232485;
    public static final int os_control_background_40dp = 2131232486;
    public static final int os_dialog_background = 2131232487;
    public static final int os_dialog_background_curve = 2131232488;
    public static final int os_dialog_background_land = 2131232489;
    public static final int os_dialog_background_land_curve = 2131232490;
    public static final int os_dialog_background_nav = 2131232491;
    public static final int os_dialog_background_nav_curve = 2131232492;
    public static final int os_dialog_background_nav_gone = 2131232493;
    public static final int os_dialog_background_nav_gone_curve = 2131232494;
    public static final int os_dialog_color_picker_background_nav = 2131232495;
    public static final int os_dialog_divider = 2131232496;
    public static final int os_dialog_edittext_bg = 2131232497;
    public static final int os_dialog_negative_btn_background = 2131232498;
    public static final int os_dialog_positive_btn_background = 2131232499;
    public static final int os_dialog_split_top_line = 2131232500;
    public static final int os_edit_text_background = 2131232501;
    public static final int os_edit_text_cursor = 2131232502;
    public static final int os_fab_add = 2131232503;
    public static final int os_fab_normal_bg = 2131232504;
    public static final int os_fab_pressed_bg = 2131232505;
    public static final int os_float_btn_bg_light = 2131232506;
    public static final int os_floating_center_button = 2131232507;
    public static final int os_floating_ova_btn_bg = 2131232508;
    public static final int os_foot_action_bar_background = 2131232509;
    public static final int os_foot_action_bar_btn_bg = 2131232510;
    public static final int os_foot_bar_anim_selector_more = 2131232511;
    public static final int os_foot_bar_anim_vector_arrow_to_point = 2131232512;
    public static final int os_foot_bar_anim_vector_point_to_arrow = 2131232513;
    public static final int os_foot_operation_bar_btn_bg = 2131232514;
    public static final int os_foot_opt_bar_background = 2131232515;
    public static final int os_foot_opt_popup_background = 2131232516;
    public static final int os_foot_opt_popup_background_curse_0_180 = 2131232517;
    public static final int os_foot_opt_popup_background_curse_270 = 2131232518;
    public static final int os_foot_opt_popup_background_curse_90 = 2131232519;
    public static final int os_foot_option_bar_item_bg = 2131232520;
    public static final int os_foot_option_bar_item_bg_normal = 2131232521;
    public static final int os_foot_option_bar_item_bg_press = 2131232522;
    public static final int os_ic_add_hios = 2131232523;
    public static final int os_ic_add_itel = 2131232524;
    public static final int os_ic_add_xos = 2131232525;
    public static final int os_ic_back = 2131232526;
    public static final int os_ic_back_black = 2131232527;
    public static final int os_ic_back_hios = 2131232528;
    public static final int os_ic_back_itel = 2131232529;
    public static final int os_ic_back_white = 2131232530;
    public static final int os_ic_back_xos = 2131232531;
    public static final int os_ic_cancel = 2131232532;
    public static final int os_ic_close_hios = 2131232533;
    public static final int os_ic_close_itel = 2131232534;
    public static final int os_ic_close_xos = 2131232535;
    public static final int os_ic_edit_hios = 2131232536;
    public static final int os_ic_edit_itel = 2131232537;
    public static final int os_ic_edit_xos = 2131232538;
    public static final int os_ic_foot_more_hios = 2131232539;
    public static final int os_ic_foot_more_itel = 2131232540;
    public static final int os_ic_foot_more_xos = 2131232541;
    public static final int os_ic_menu_moreoverflow_material = 2131232542;
    public static final int os_ic_more_hios = 2131232543;
    public static final int os_ic_more_itel = 2131232544;
    public static final int os_ic_more_xos = 2131232545;
    public static final int os_ic_save_hios = 2131232546;
    public static final int os_ic_save_itel = 2131232547;
    public static final int os_ic_save_xos = 2131232548;
    /**
     * 2131232549 is skipped here, ending the 137-value run. A second os_ run of 76 consecutive
     * values then starts at 2131232550 and goes up to 2131232625.
     */
    public static final int os_ic_search_bar_hios = 2131232550;
    public static final int os_ic_search_hios = 2131232551;
    public static final int os_ic_search_in_edit_text = 2131232552;
    public static final int os_ic_search_itel = 2131232553;
    public static final int os_ic_search_xos = 2131232554;
    public static final int os_ic_settings_hios = 2131232555;
    public static final int os_ic_settings_itel = 2131232556;
    public static final int os_ic_settings_xos = 2131232557;
    public static final int os_ic_share = 2131232558;
    public static final int os_input_dialog_background = 2131232559;
    public static final int os_input_dialog_background_curve = 2131232560;
    public static final int os_input_dialog_background_nav_gone = 2131232561;
    public static final int os_input_dialog_background_nav_gone_curve = 2131232562;
    public static final int os_item_background = 2131232563;
    public static final int os_light_blue_selector = 2131232564;
    public static final int os_list_divider = 2131232565;
    public static final int os_loading_dialog_bg = 2131232566;
    public static final int os_loading_dialog_ims_bg = 2131232567;
    public static final int os_popup_background = 2131232568;
    public static final int os_popup_background_no_insets = 2131232569;
    public static final int os_popup_menu_background = 2131232570;
    public static final int os_popup_menu_background_curse_270 = 2131232571;
    public static final int os_popup_menu_background_curse_90 = 2131232572;
    public static final int os_popup_window_zeroscreen_card = 2131232573;
    public static final int os_popup_window_zeroscreen_card_rtl = 2131232574;
    public static final int os_press_primary_bg = 2131232575;
    public static final int os_press_primary_bg_bottom = 2131232576;
    public static final int os_press_primary_bg_bottom_press = 2131232577;
    public static final int os_press_primary_bg_normal = 2131232578;
    public static final int os_press_primary_bg_press = 2131232579;
    public static final int os_press_primary_bg_single = 2131232580;
    public static final int os_press_primary_bg_single_press = 2131232581;
    public static final int os_press_primary_bg_top = 2131232582;
    public static final int os_press_primary_bg_top_press = 2131232583;
    public static final int os_progress_bar_horizontal = 2131232584;
    public static final int os_progress_bar_horizontal_vector = 2131232585;
    public static final int os_progress_bar_medium_vector = 2131232586;
    public static final int os_progress_indeterminate_horizontal = 2131232587;
    public static final int os_progress_medium_material_anim = 2131232588;
    public static final int os_prompt_dialog_background = 2131232589;
    public static final int os_radio_drawable_checked_to_unchecked = 2131232590;
    public static final int os_radio_drawable_end_checked = 2131232591;
    public static final int os_radio_drawable_start_unchecked = 2131232592;
    public static final int os_radio_drawable_unchecked_to_checked = 2131232593;
    public static final int os_scrollbar_thumb_horizontal = 2131232594;
    public static final int os_scrollbar_thumb_vertical = 2131232595;
    public static final int os_search_delete_vector = 2131232596;
    public static final int os_search_icon_vector = 2131232597;
    public static final int os_search_round_background = 2131232598;
    public static final int os_seekbar_thumb_disabled = 2131232599;
    public static final int os_seekbar_thumb_enabled = 2131232600;
    public static final int os_seekbar_thumb_material_selector_light = 2131232601;
    public static final int os_seekbar_thumb_pressed = 2131232602;
    public static final int os_seekbar_track = 2131232603;
    public static final int os_snackbar_background = 2131232604;
    public static final int os_spinner_background = 2131232605;
    public static final int os_spinner_background_material_blue_close = 2131232606;
    public static final int os_spinner_background_material_blue_open = 2131232607;
    public static final int os_spinner_down_icon = 2131232608;
    public static final int os_spinner_light_close = 2131232609;
    public static final int os_spinner_light_open = 2131232610;
    public static final int os_svg_radio_off = 2131232611;
    public static final int os_svg_radio_off_to_on = 2131232612;
    public static final int os_svg_radio_on = 2131232613;
    public static final int os_svg_radio_on_to_off = 2131232614;
    public static final int os_switch_track_light = 2131232615;
    public static final int os_switch_track_material_light_blue = 2131232616;
    public static final int os_tab_overflow_item_bg = 2131232617;
    public static final int os_tab_overflow_popup_bg = 2131232618;
    public static final int os_toast_background = 2131232619;
    public static final int os_toast_background_light = 2131232620;
    public static final int os_vector_foot_opt_bar_arrow = 2131232621;
    public static final int os_vector_foot_opt_bar_points = 2131232622;
    public static final int os_window_backgroud_custom = 2131232623;
    public static final int os_window_background = 2131232624;
    public static final int os_xos_dialog_pos_btn_bg = 2131232625;
    /**
     * A difference of 18, from the last os_ value at 2131232625 to 2131232643.
     */
    public static final int places_ic_clear = 2131232643;
    public static final int places_ic_search = 2131232644;
    /**
     * The four pop_menu_helper_ fields take 2131232681 through 2131232684, after a jump of 37 from
     * 2131232644.
     */
    public static final int pop_menu_helper_rect = 2131232681;
    public static final int pop_menu_helper_round = 2131232682;
    public static final int pop_menu_helper_round_bottom = 2131232683;
    public static final int pop_menu_helper_round_top = 2131232684;
    public static final int powered_by_google_dark = 2131232688;
    public static final int powered_by_google_light = 2131232689;
    public static final int preference_divider = 2131232691;
    public static final int preference_item_bg_selector = 2131232692;
    public static final int press_background_selector_normal = 2131232693;
    public static final int press_textview_selector_normal = 2131232694;
    /**
     * Blank final set to 2131232695, the one value between press_textview_selector_normal
     * (2131232694) and progress_small (2131232696).
     */
    public static final int price_line;
    /**
     * At 2131232696, and progressbar_color follows at 2131232698, leaving 2131232697 unassigned.
     */
    public static final int progress_small = 2131232696;
    public static final int progressbar_color = 2131232698;
    public static final int progressbar_color_vs = 2131232699;
    public static final int radiobutton_check = 2131232708;
    public static final int radiobutton_uncheck = 2131232709;
    /**
     * A lone literal, 2131232734, between radiobutton_uncheck (2131232709) and ripple_bg_selector
     * (2131232739).
     */
    public static final int register_success = 2131232734;
    public static final int ripple_bg_selector = 2131232739;
    /**
     * Blank final given 2131232740, which fills the single value between ripple_bg_selector
     * (2131232739) and save_icon (2131232741).
     */
    public static final int rlk_status_icon;
    public static final int save_icon = 2131232741;
    public static final int search_input_background = 2131232759;
    public static final int selectable_item_with_bg_color_hideapp = 2131232766;
    public static final int selection = 2131232767;
    /**
     * Blank final set to 2131232768, one above selection (2131232767) and four below setting_logo
     * (2131232772).
     */
    public static final int selector_checkbox;
    public static final int setting_logo = 2131232772;
    /**
     * Blank final assigned 2131232779, between setting_logo (2131232772) and shape_gradient_down
     * (2131232783).
     */
    public static final int shape_coverview_bg;
    public static final int shape_gradient_down = 2131232783;
    /**
     * Blank final given 2131232788, directly below shape_theme_bg at 2131232789.
     */
    public static final int shape_text_bg;
    public static final int shape_theme_bg = 2131232789;
    /**
     * Nine blank finals, bg01 through bg09, get 2131232790 to 2131232798 in the static
     * initializer. 2131232799 is then skipped before shape_walldetail_bottom at 2131232800.
     */
    public static final int shape_theme_sort_cover_bg01;
    public static final int shape_theme_sort_cover_bg02;
    public static final int shape_theme_sort_cover_bg03;
    public static final int shape_theme_sort_cover_bg04;
    public static final int shape_theme_sort_cover_bg05;
    public static final int shape_theme_sort_cover_bg06;
    public static final int shape_theme_sort_cover_bg07;
    public static final int shape_theme_sort_cover_bg08;
    public static final int shape_theme_sort_cover_bg09;
    public static final int shape_walldetail_bottom = 2131232800;
    public static final int shape_walldetail_mask = 2131232801;
    /**
     * Nine more blank finals take 2131232802 to 2131232810, between shape_walldetail_mask
     * (2131232801) and shape_white_card_bg (2131232811), so that span has no hole.
     */
    public static final int shape_wallpaper_sort_cover_bg01;
    public static final int shape_wallpaper_sort_cover_bg02;
    public static final int shape_wallpaper_sort_cover_bg03;
    public static final int shape_wallpaper_sort_cover_bg04;
    public static final int shape_wallpaper_sort_cover_bg05;
    public static final int shape_wallpaper_sort_cover_bg06;
    public static final int shape_wallpaper_sort_cover_bg07;
    public static final int shape_wallpaper_sort_cover_bg08;
    public static final int shape_wallpaper_sort_cover_bg09;
    public static final int shape_white_card_bg = 2131232811;
    /**
     * Three blank finals spread over a wide span: skip at 2131232826, splash_bg at 2131232830 and
     * switch_wallpaper_dynamic_icons at 2131232839. They come before tab_title_ripple at
     * 2131232841.
     */
    public static final int skip;
    public static final int splash_bg;
    public static final int switch_wallpaper_dynamic_icons;
    public static final int tab_title_ripple = 2131232841;
    /**
     * At 2131232844, with 2131232842 and 2131232843 unused. The th_ literals then run to
     * 2131232858.
     */
    public static final int test_custom_background = 2131232844;
    public static final int th_colorful_btn_bg = 2131232845;
    public static final int th_discovery_background = 2131232846;
    public static final int th_edittext_cursor_bg = 2131232847;
    public static final int th_font_background = 2131232848;
    public static final int th_fullscreen_download_btn_bg = 2131232849;
    public static final int th_main_rec_close_selector = 2131232850;
    public static final int th_radio_drawable_checked_to_unchecked = 2131232851;
    public static final int th_radio_drawable_end_checked = 2131232852;
    public static final int th_radio_drawable_start_unchecked = 2131232853;
    public static final int th_radio_drawable_unchecked_to_checked = 2131232854;
    public static final int th_settings_item_bg = 2131232855;
    public static final int th_settings_item_bg_shape = 2131232856;
    public static final int th_settings_ripple_bg_selector = 2131232857;
    public static final int th_side_head_bg = 2131232858;
    /**
     * th_sidebar_ mixes the two kinds of field. The blank finals here take 2131232859 through
     * 2131232863, the literals share and switch_icon take 2131232864 and 2131232865, and the blank
     * finals theme, video and wp take 2131232866 through 2131232868.
     */
    public static final int th_sidebar_account_bg;
    public static final int th_sidebar_diy;
    public static final int th_sidebar_font;
    public static final int th_sidebar_lock;
    public static final int th_sidebar_settings;
    public static final int th_sidebar_share = 2131232864;
    public static final int th_sidebar_switch_icon = 2131232865;
    public static final int th_sidebar_theme;
    public static final int th_sidebar_video;
    public static final int th_sidebar_wp;
    public static final int th_slider_guide_arrow = 2131232869;
    public static final int th_slider_guide_btn_bg = 2131232870;
    public static final int th_slider_guide_icon = 2131232871;
    public static final int th_slider_item_bg_shape = 2131232872;
    public static final int th_slider_list_item_bg = 2131232873;
    public static final int th_slider_menu_bg = 2131232874;
    /**
     * From here to th_theme_background the blank finals and literals alternate: 2131232875
     * (blank), 2131232876, 2131232877 (blank), 2131232878, 2131232879 (blank), 2131232880.
     */
    public static final int th_slider_trial;
    public static final int th_tab_left_normal = 2131232876;
    public static final int th_tab_left_selected;
    public static final int th_tab_right_normal = 2131232878;
    public static final int th_tab_right_selected;
    public static final int th_theme_background = 2131232880;
    public static final int th_wallpaper_background = 2131232881;
    public static final int th_weekly_background = 2131232882;
    /**
     * The twenty numbered theme_ad_logo_ fields take 2131232883 through 2131232902, so the field
     * with suffix n holds 2131232882 + n. For example, suffix 07 gives 2131232889.
     */
    public static final int theme_ad_logo_01 = 2131232883;
    public static final int theme_ad_logo_02 = 2131232884;
    public static final int theme_ad_logo_03 = 2131232885;
    public static final int theme_ad_logo_04 = 2131232886;
    public static final int theme_ad_logo_05 = 2131232887;
    public static final int theme_ad_logo_06 = 2131232888;
    public static final int theme_ad_logo_07 = 2131232889;
    public static final int theme_ad_logo_08 = 2131232890;
    public static final int theme_ad_logo_09 = 2131232891;
    public static final int theme_ad_logo_10 = 2131232892;
    public static final int theme_ad_logo_11 = 2131232893;
    public static final int theme_ad_logo_12 = 2131232894;
    public static final int theme_ad_logo_13 = 2131232895;
    public static final int theme_ad_logo_14 = 2131232896;
    public static final int theme_ad_logo_15 = 2131232897;
    public static final int theme_ad_logo_16 = 2131232898;
    public static final int theme_ad_logo_17 = 2131232899;
    public static final int theme_ad_logo_18 = 2131232900;
    public static final int theme_ad_logo_19 = 2131232901;
    public static final int theme_ad_logo_20 = 2131232902;
    /**
     * Blank final set to 2131232903, exactly between theme_ad_logo_20 (2131232902) and
     * theme_bottom_corners_item_bg (2131232904).
     */
    public static final int theme_ad_logo_dynamic_icons;
    public static final int theme_bottom_corners_item_bg = 2131232904;
    public static final int theme_btn_del_selector = 2131232905;
    public static final int theme_btn_radio_material = 2131232906;
    public static final int theme_btn_switch_thumb_disable = 2131232907;
    public static final int theme_btn_switch_thumb_enable = 2131232908;
    public static final int theme_btn_switch_thumb_selector = 2131232909;
    /**
     * Blank finals assigned 2131232910 and 2131232911, followed by the literal 2131232912.
     * theme_download_btn_bg, also blank, takes 2131232913.
     */
    public static final int theme_dl_button_bg;
    public static final int theme_dl_button_dis_bg;
    public static final int theme_dl_progress_bg = 2131232912;
    public static final int theme_download_btn_bg;
    public static final int theme_download_btn_pressed_icon = 2131232914;
    public static final int theme_notification = 2131232915;
    public static final int theme_popup_background = 2131232916;
    /**
     * Blank final given 2131232917, between theme_popup_background (2131232916) and
     * theme_refresh_btn_bg (2131232918).
     */
    public static final int theme_prompt_dialog_background;
    public static final int theme_refresh_btn_bg = 2131232918;
    public static final int theme_refresh_btn_oled_bg = 2131232919;
    /**
     * Blank final set to 2131232920, directly before theme_scrollbar_thumb_vertical at 2131232921.
     */
    public static final int theme_round_corners_item_bg;
    public static final int theme_scrollbar_thumb_vertical = 2131232921;
    public static final int theme_search_box_bg = 2131232922;
    public static final int theme_switch_track_material_light = 2131232923;
    public static final int theme_text_bg_ripple = 2131232924;
    public static final int theme_text_oled_bg_ripple = 2131232925;
    /**
     * Two blank finals get 2131232926 and 2131232927, which makes the values from 2131232918
     * through 2131232931 unbroken.
     */
    public static final int theme_top_corners_item_bg;
    public static final int theme_trial_btn_bg;
    public static final int theme_vs_dl_progress_bg = 2131232928;
    public static final int theme_weekly_refresh_btn_bg = 2131232929;
    public static final int tooltip_frame_dark = 2131232930;
    public static final int tooltip_frame_light = 2131232931;
    /**
     * Steps from 2131232931 to 2131232948, a difference of 17. The eight tudc_ fields then fill
     * 2131232948 through 2131232955.
     */
    public static final int tudc_close = 2131232948;
    public static final int tudc_down = 2131232949;
    public static final int tudc_facebook = 2131232950;
    public static final int tudc_google = 2131232951;
    public static final int tudc_hios = 2131232952;
    public static final int tudc_image_oval_mask_selector = 2131232953;
    public static final int tudc_twitter = 2131232954;
    public static final int tudc_xos = 2131232955;
    /**
     * A difference of 41, from 2131232955 to 2131232996.
     */
    public static final int weekly_diy_btn_selector = 2131232996;
    public static final int wheel_bg = 2131232997;
    public static final int wheel_val = 2131232998;
    public static final int wp_ad_btn_bg = 2131233007;
    public static final int wp_ad_btn_shape = 2131233008;
    /**
     * Blank final assigned 2131233009, right after wp_ad_btn_shape (2131233008). 2131233010 and
     * 2131233011 are unused before wrz at 2131233012.
     */
    public static final int wp_list_ad_cell_bg;
    public static final int wrz = 2131233012;
    public static final int x_freezer_icon_top = 2131233017;
    /**
     * Blank finals set to 2131233018 and 2131233056. The first directly follows x_freezer_icon_top
     * (2131233017), and the second is 38 higher.
     */
    public static final int x_freezing_anim;
    public static final int x_unfreezing_anim;
    /**
     * Largest value in the table, 2131233192, which is 1898 above the smallest at 2131231294 and
     * 175 above the previous value. So 752 names occupy a span of 1899 possible values, and the
     * total stays well below Integer.MAX_VALUE (2147483647).
     */
    public static final int zs_os_toast_background_light = 2131233192;

    static {
        // Runs once, when the class is initialized, and gives each of the 107 blank finals its
        // only value. The compiler rejects a blank final left unassigned here or assigned twice,
        // and it also rejects an assignment to a field that already has an initializer. Reading
        // any field set here from another class triggers this initialization first, whereas reads
        // of the literal-initialized fields are inlined and do not.
        account_logo = 2131231381;
        button_left_background = 2131231491;
        button_right_background = 2131231492;
        default_incall_view = 2131231574;
        default_incall_view_detail = 2131231575;
        default_ptr_flip = 2131231586;
        default_ptr_rotate = 2131231587;
        // Each right-hand side in this block is a literal and no line reads another field, so the
        // order of these assignments has no effect on the resulting values.
        diy_camera = 2131231619;
        diy_ic_selected = 2131231620;
        diy_preview_camera = 2131231621;
        diy_preview_clock = 2131231622;
        diy_preview_contacts = 2131231623;
        diy_preview_file = 2131231624;
        diy_preview_fmradio = 2131231625;
        diy_preview_gallery = 2131231626;
        diy_preview_mms = 2131231627;
        diy_preview_music = 2131231628;
        diy_preview_note = 2131231629;
        diy_preview_phone = 2131231630;
        diy_preview_settings = 2131231631;
        diy_preview_theme = 2131231632;
        // The single assignment between the diy_preview_ group and ic_category. Its value,
        // 2131231657, is why the table shows no literal field between 2131231649 and 2131231661.
        easy_lock_time = 2131231657;
        ic_category = 2131231904;
        ic_default_image = 2131231919;
        ic_diy_wallpaper_gallery = 2131231927;
        ic_diy_wallpaper_online = 2131231928;
        ic_downloaded_square = 2131231938;
        ic_dsy_diy_full_bg = 2131231940;
        ic_easy_idle_head = 2131231944;
        ic_get_more_theme = 2131231969;
        ic_local = 2131232010;
        ic_lock = 2131232012;
        ic_main_diy = 2131232013;
        // The five ic_my_ values, 2131232048 to 2131232052, are consecutive. A new blank final
        // given a value inside such a run would duplicate an existing value and break the strict
        // ascent the table keeps.
        ic_my_diy = 2131232048;
        ic_my_font = 2131232049;
        ic_my_theme = 2131232050;
        ic_my_video = 2131232051;
        ic_my_wp = 2131232052;
        ic_new = 2131232056;
        ic_page_normal = 2131232066;
        ic_page_selected = 2131232067;
        ic_praise_normal = 2131232084;
        ic_praise_selected = 2131232085;
        ic_ranking = 2131232095;
        ic_selected = 2131232127;
        ic_share_theme = 2131232136;
        // These two assignments, 2131232158 and 2131232159, are the only values between
        // ic_th_wp_launcher at 2131232157 and ic_theme_arrow at 2131232160.
        ic_theme_actionbar_back = 2131232158;
        ic_theme_actionbar_back2 = 2131232159;
        ic_theme_preview_head = 2131232165;
        ic_using = 2131232175;
        indicator_arrow = 2131232252;
        indicator_bg_bottom = 2131232253;
        indicator_bg_top = 2131232254;
        layer_cv_roundcorner = 2131232282;
        layer_cv_roundcorner_45_black = 2131232283;
        layer_cv_roundcorner_eight_dp = 2131232284;
        layer_cv_squarecorner = 2131232285;
        lock_time = 2131232314;
        logo = 2131232315;
        price_line = 2131232695;
        rlk_status_icon = 2131232740;
        selector_checkbox = 2131232768;
        shape_coverview_bg = 2131232779;
        shape_text_bg = 2131232788;
        // Eighteen assignments from here cover two nine-field runs, 2131232790 to 2131232798 and
        // 2131232802 to 2131232810. The matching suffixes 01 through 09 differ by 12 between the
        // two runs: 2131232802 - 2131232790 = 12.
        shape_theme_sort_cover_bg01 = 2131232790;
        shape_theme_sort_cover_bg02 = 2131232791;
        shape_theme_sort_cover_bg03 = 2131232792;
        shape_theme_sort_cover_bg04 = 2131232793;
        shape_theme_sort_cover_bg05 = 2131232794;
        shape_theme_sort_cover_bg06 = 2131232795;
        shape_theme_sort_cover_bg07 = 2131232796;
        shape_theme_sort_cover_bg08 = 2131232797;
        shape_theme_sort_cover_bg09 = 2131232798;
        shape_wallpaper_sort_cover_bg01 = 2131232802;
        shape_wallpaper_sort_cover_bg02 = 2131232803;
        shape_wallpaper_sort_cover_bg03 = 2131232804;
        shape_wallpaper_sort_cover_bg04 = 2131232805;
        shape_wallpaper_sort_cover_bg05 = 2131232806;
        shape_wallpaper_sort_cover_bg06 = 2131232807;
        shape_wallpaper_sort_cover_bg07 = 2131232808;
        shape_wallpaper_sort_cover_bg08 = 2131232809;
        shape_wallpaper_sort_cover_bg09 = 2131232810;
        skip = 2131232826;
        splash_bg = 2131232830;
        switch_wallpaper_dynamic_icons = 2131232839;
        // Five consecutive assignments, 2131232859 to 2131232863. The th_sidebar_ sequence then
        // skips the two literals 2131232864 and 2131232865 before resuming at th_sidebar_theme
        // below.
        th_sidebar_account_bg = 2131232859;
        th_sidebar_diy = 2131232860;
        th_sidebar_font = 2131232861;
        th_sidebar_lock = 2131232862;
        th_sidebar_settings = 2131232863;
        th_sidebar_theme = 2131232866;
        th_sidebar_video = 2131232867;
        th_sidebar_wp = 2131232868;
        // These three values, 2131232875, 2131232877 and 2131232879, each sit one apart from a
        // literal field declared next to them, which is what makes the declarations in that area
        // alternate between blank and literal.
        th_slider_trial = 2131232875;
        th_tab_left_selected = 2131232877;
        th_tab_right_selected = 2131232879;
        theme_ad_logo_dynamic_icons = 2131232903;
        theme_dl_button_bg = 2131232910;
        theme_dl_button_dis_bg = 2131232911;
        theme_download_btn_bg = 2131232913;
        theme_prompt_dialog_background = 2131232917;
        theme_round_corners_item_bg = 2131232920;
        theme_top_corners_item_bg = 2131232926;
        theme_trial_btn_bg = 2131232927;
        wp_list_ad_cell_bg = 2131233009;
        // The last two assignments. 2131233056 is the only blank-final value above 2131233017, and
        // the literal 2131233192 declared last remains the largest value overall.
        x_freezing_anim = 2131233018;
        x_unfreezing_anim = 2131233056;
    }
}
