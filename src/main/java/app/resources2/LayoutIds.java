package app.resources2;

import com.transsion.itel.launcher.R;

/**
 * The layouts of the settings items and dialogs, under the names the library views use.
 */
public final class LayoutIds {
    public static final int edit_text_dialog = R.layout.edit_text_dialog;
    public static final int htmlact_cycle_loading_layout = R.layout.htmlact_cycle_loading_layout;
    public static final int preference_category = R.layout.preference_category;
    public static final int preference_category_divider = R.layout.preference_category_divider;
    public static final int preference_head_category = R.layout.preference_head_category;
    public static final int preference_item = R.layout.preference_item;
    public static final int preference_item_account_horizontal = R.layout.preference_item_account_horizontal;
    public static final int preference_item_account_vertical = R.layout.preference_item_account_vertical;
    public static final int preference_item_check = R.layout.preference_item_check;
    public static final int preference_item_hideapp = R.layout.preference_item_hideapp;
    public static final int preference_item_horizontal = R.layout.preference_item_horizontal;
    public static final int preference_item_menu = R.layout.preference_item_menu;
    public static final int preference_item_unread_badge = R.layout.preference_item_unread_badge;
    public static final int preference_item_widget_switch = R.layout.preference_item_widget_switch;
    public static final int preference_item_with_right_arrow = R.layout.preference_item_with_right_arrow;
    public static final int preference_item_with_summary = R.layout.preference_item_with_summary;
    public static final int preference_item_with_switch = R.layout.preference_item_with_switch;

    private LayoutIds() {
    }
}
