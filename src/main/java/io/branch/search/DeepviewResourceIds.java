/*
 * Collects the integer view ids used by the SDK's layouts as public constants. Most get their
 * value in the declaration. Eight branch_deepview ids are blank finals that are filled in by the
 * static initializer.
 */
package io.branch.search;

/**
 * View ids of the SDK's layouts.
 */
public final class DeepviewResourceIds {

    /**
     * A static final int with a constant initializer is a compile-time constant, so Java copies
     * its value into every class that reads it. Changing the number here takes effect elsewhere
     * only after those classes are recompiled.
     */
    public static final int action0 = 2131296318;
    public static final int action_container = 2131296330;
    public static final int action_divider = 2131296333;
    public static final int action_image = 2131296334;
    public static final int action_text = 2131296347;
    public static final int actions = 2131296348;
    public static final int async = 2131296427;
    public static final int blocking = 2131296490;
    public static final int bottom = 2131296508;
    /**
     * Declared without a value, so this is not a compile-time constant. Callers read the field at
     * run time, and it cannot serve as a switch case label.
     */
    public static final int branch_deepview_image;
    public static final int branch_deepview_close;
    public static final int branch_deepview_title;
    public static final int branch_deepview_description;
    public static final int branch_deepview_app_icon;
    public static final int branch_deepview_app_name;
    public static final int branch_deepview_extra;
    public static final int branch_deepview_button;
    public static final int cancel_action = 2131296585;
    public static final int chronometer = 2131296623;
    public static final int end = 2131296856;
    public static final int end_padder = 2131296857;
    public static final int forever = 2131296951;
    public static final int icon = 2131297087;
    public static final int icon_group = 2131297101;
    public static final int info = 2131297142;
    public static final int italic = 2131297148;
    public static final int left = 2131297299;
    public static final int line1 = 2131297306;
    public static final int line3 = 2131297307;
    public static final int media_actions = 2131297410;
    public static final int none = 2131297544;
    public static final int normal = 2131297545;
    public static final int notification_background = 2131297551;
    public static final int notification_main_column = 2131297554;
    public static final int notification_main_column_container = 2131297555;
    public static final int right = 2131297788;
    public static final int right_icon = 2131297791;
    public static final int right_side = 2131297793;
    public static final int start = 2131298080;
    public static final int status_bar_latest_event_content = 2131298088;
    public static final int tag_transition_group = 2131298146;
    public static final int tag_unhandled_key_event_manager = 2131298147;
    public static final int tag_unhandled_key_listeners = 2131298148;
    public static final int text = 2131298169;
    public static final int text2 = 2131298171;
    public static final int time = 2131298244;
    public static final int title = 2131298248;
    public static final int top = 2131298267;

    static {
        // Each of these eight assignments must stay in step with the matching declaration above.
        // The order here does not matter.
        branch_deepview_image = 2131296526;
        branch_deepview_close = 2131296523;
        branch_deepview_title = 2131296527;
        branch_deepview_description = 2131296524;
        branch_deepview_app_icon = 2131296520;
        branch_deepview_app_name = 2131296521;
        branch_deepview_extra = 2131296525;
        branch_deepview_button = 2131296522;
    }

}
