/*
 * Holds a flat table of named int constants, one for each drawable name, with no methods and no
 * state beyond these values. Each field is a static final int set from a literal, which makes it a
 * compile-time constant. Java copies such a value into every class that reads it, so a changed
 * value reaches callers only after they are recompiled. All values are distinct and rise strictly
 * in the same order as the names, which run alphabetically. They run consecutively for long
 * stretches but jump between some neighbours, so no id can be worked out from another by an
 * offset.
 */
package app.resources;

/**
 * Declared final and holding only static fields, so no subclass can add to or shadow the table,
 * and callers read each constant through the class name.
 */
public final class DrawableResources {
    /**
     * Opens the abc_ run, where each later name gets the previous value plus one up to
     * abc_vector_test: the 86 abc_ fields give 2131231294 + 85 = 2131231379.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231294;

    public static final int abc_action_bar_item_background_material = 2131231295;

    public static final int abc_btn_borderless_material = 2131231296;

    public static final int abc_btn_check_material = 2131231297;

    /**
     * A name with the _anim suffix sorts straight after its shorter base name, so it takes the
     * next value: 2131231297 for abc_btn_check_material, then 2131231298 here.
     */
    public static final int abc_btn_check_material_anim = 2131231298;

    /**
     * The _000 and _015 names compare as text, so 000 comes first and the pair holds adjacent
     * values, 2131231299 and 2131231300.
     */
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

    /**
     * The star set has three sizes each in plain and half form, giving six consecutive values from
     * 2131231327 to 2131231332. Sizes sort as text, so 16dp comes before 36dp and 48dp, and every
     * plain entry comes before every half entry because black sorts before half.
     */
    public static final int abc_ic_star_black_16dp = 2131231327;

    public static final int abc_ic_star_black_36dp = 2131231328;

    public static final int abc_ic_star_black_48dp = 2131231329;

    public static final int abc_ic_star_half_black_16dp = 2131231330;

    public static final int abc_ic_star_half_black_36dp = 2131231331;

    public static final int abc_ic_star_half_black_48dp = 2131231332;

    public static final int abc_ic_voice_search_api_material = 2131231333;

    /**
     * Each holo_dark and holo_light pair takes two adjacent values with dark first, since d sorts
     * before l.
     */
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
     * Sits 101 above abc_vector_test (2131231480 − 2131231379), so the fields do not form a dense
     * range. An array indexed by id minus the first id would have many slots that no field fills.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231480;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231481;

    public static final int btn_checkbox_unchecked_mtrl = 2131231482;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231483;

    /**
     * The btn_ entries form their own unbroken run of eight, from 2131231480 through 2131231487,
     * with the radio names after the checkbox names.
     */
    public static final int btn_radio_off_mtrl = 2131231484;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231485;

    public static final int btn_radio_on_mtrl = 2131231486;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231487;

    /**
     * The notification_ run starts 910 above the last btn_ value (2131232397 − 2131231487).
     */
    public static final int notification_action_background = 2131232397;

    public static final int notification_bg = 2131232398;

    public static final int notification_bg_low = 2131232399;

    public static final int notification_bg_low_normal = 2131232400;

    public static final int notification_bg_low_pressed = 2131232401;

    public static final int notification_bg_normal = 2131232402;

    public static final int notification_bg_normal_pressed = 2131232403;

    public static final int notification_icon_background = 2131232404;

    /**
     * Follows notification_icon_background (2131232404) at 2131232406, skipping 2131232405. Even
     * names that share a prefix are not guaranteed consecutive values.
     */
    public static final int notification_template_icon_bg = 2131232406;

    public static final int notification_template_icon_low_bg = 2131232407;

    public static final int notification_tile_bg = 2131232408;

    /**
     * Sorts after every notification_ name because the sixth letter y follows i, and it takes the
     * next value, 2131232409.
     */
    public static final int notify_panel_notification_icon_bg = 2131232409;

    /**
     * The tooltip pair holds the two largest values in the class, 2131232930 and 2131232931, with
     * dark before light.
     */
    public static final int tooltip_frame_dark = 2131232930;

    public static final int tooltip_frame_light = 2131232931;
}
