/*
 * Holds the SDK's layout resource ids as int constants. All but branch_deepview are compile-time
 * constants. That one is assigned in the static initializer and read at run time.
 */
package io.branch.search;

/**
 * Layout resource ids of the SDK.
 */
public final class LayoutResourceIds {

    public static final int branch_deepview_button = 2131493014;
    public static final int branch_deepview_content = 2131493015;
    /**
     * A blank final, so this value is not inlined into callers and is not usable as a switch case
     * label.
     */
    public static final int branch_deepview;
    public static final int branch_deepview_toolbar = 2131493016;
    public static final int notification_action = 2131493333;
    public static final int notification_action_tombstone = 2131493334;
    public static final int notification_media_action = 2131493337;
    public static final int notification_media_cancel_action = 2131493338;
    public static final int notification_template_big_media = 2131493339;
    public static final int notification_template_big_media_custom = 2131493340;
    public static final int notification_template_big_media_narrow = 2131493341;
    public static final int notification_template_big_media_narrow_custom = 2131493342;
    public static final int notification_template_custom_big = 2131493343;
    public static final int notification_template_icon_group = 2131493344;
    public static final int notification_template_lines_media = 2131493345;
    public static final int notification_template_media = 2131493346;
    public static final int notification_template_media_custom = 2131493347;
    public static final int notification_template_part_chronometer = 2131493348;
    public static final int notification_template_part_time = 2131493349;

    static {
        // The only assignment of branch_deepview. It runs when the class is initialized.
        branch_deepview = 2131493013;
    }

}
