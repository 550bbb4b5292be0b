/*
 * Holds fixed integer identifiers for drawables named for deep-view and notification backgrounds
 * and icons.
 */
package io.branch.search;

public final class BranchDrawables {
    
    /**
     * Blank finals assigned in the static block are not compile-time constants, so other classes
     * read them at run time and cannot use them as switch case labels.
     */
    public static final int branch_deepview_background;
    
    public static final int branch_deepview_button_background = 2131231478;
    
    public static final int branch_deepview_close = 2131231479;
    
    public static final int default_shortcut_icon;
    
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
    
    static {
        // Both blank finals are set here once, during class initialization, before any read.
        branch_deepview_background = 2131231477;
        default_shortcut_icon = 2131231588;
    }
}
