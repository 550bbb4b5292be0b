package app.resources2;

import com.transsion.itel.launcher.R;

/**
 * The view ids of the settings items and dialogs, under the names the library views use.
 */
public final class ViewIds {
    public static final int btn_divider_line = R.id.btn_divider_line;
    public static final int btn_negative = R.id.btn_negative;
    public static final int btn_neutral = R.id.btn_neutral;
    public static final int btn_positive = R.id.btn_positive;
    public static final int center_cycle = R.id.center_cycle;
    public static final int edit_text_view = R.id.edit_text_view;
    public static final int left_cycle = R.id.left_cycle;
    public static final int right_cycle = R.id.right_cycle;
    public static final int switch_button = R.id.switch_button;
    public static final int title = R.id.title;
    public static final int widget_menu = R.id.widget_menu;

    private ViewIds() {
    }
}
