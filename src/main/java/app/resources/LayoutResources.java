/*
 * Holds a flat table of named int constants, one for each layout name, with no methods or state.
 * Each is a compile-time constant, so readers get the literal copied in and must be recompiled to
 * see a change. Values are distinct and rise strictly with the alphabetical order of the names,
 * but they leave gaps, so they cannot serve as a dense index.
 */
package app.resources;

public final class LayoutResources {
    /**
     * Begins 28 abc_ fields that each sit one above the last: 2131492864 + 27 = 2131492891 for
     * abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 2131492864;

    public static final int abc_action_bar_up_container = 2131492865;

    public static final int abc_action_menu_item_layout = 2131492866;

    public static final int abc_action_menu_layout = 2131492867;

    public static final int abc_action_mode_bar = 2131492868;

    public static final int abc_action_mode_close_item_material = 2131492869;

    public static final int abc_activity_chooser_view = 2131492870;

    public static final int abc_activity_chooser_view_list_item = 2131492871;

    public static final int abc_alert_dialog_button_bar_material = 2131492872;

    public static final int abc_alert_dialog_material = 2131492873;

    public static final int abc_alert_dialog_title_material = 2131492874;

    public static final int abc_cascading_menu_item_layout = 2131492875;

    public static final int abc_dialog_title_material = 2131492876;

    public static final int abc_expanded_menu_layout = 2131492877;

    public static final int abc_list_menu_item_checkbox = 2131492878;

    public static final int abc_list_menu_item_icon = 2131492879;

    public static final int abc_list_menu_item_layout = 2131492880;

    public static final int abc_list_menu_item_radio = 2131492881;

    public static final int abc_popup_menu_header_item_layout = 2131492882;

    public static final int abc_popup_menu_item_layout = 2131492883;

    public static final int abc_screen_content_include = 2131492884;

    public static final int abc_screen_simple = 2131492885;

    public static final int abc_screen_simple_overlay_action_mode = 2131492886;

    public static final int abc_screen_toolbar = 2131492887;

    public static final int abc_search_dropdown_item_icons_2line = 2131492888;

    public static final int abc_search_view = 2131492889;

    public static final int abc_select_dialog_material = 2131492890;

    public static final int abc_tooltip = 2131492891;

    /**
     * Jumps 147 above abc_tooltip (2131493038 − 2131492891), the first gap in this table.
     */
    public static final int custom_dialog = 2131493038;

    /**
     * notification_action and its _tombstone form an adjacent pair, 2131493333 and 2131493334.
     * template_custom_big then follows at 2131493343, leaving 2131493335 through 2131493342 with
     * no field.
     */
    public static final int notification_action = 2131493333;

    public static final int notification_action_tombstone = 2131493334;

    public static final int notification_template_custom_big = 2131493343;

    public static final int notification_template_icon_group = 2131493344;

    /**
     * Skips three values after template_icon_group (2131493344), then the chronometer and time
     * parts take 2131493348 and 2131493349.
     */
    public static final int notification_template_part_chronometer = 2131493348;

    public static final int notification_template_part_time = 2131493349;

    /**
     * The three select_dialog_ layouts hold consecutive values, 2131493487 through 2131493489.
     */
    public static final int select_dialog_item_material = 2131493487;

    public static final int select_dialog_multichoice_material = 2131493488;

    public static final int select_dialog_singlechoice_material = 2131493489;

    /**
     * The largest value here, placed last because support sorts after every other name in this
     * table.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493507;
}
