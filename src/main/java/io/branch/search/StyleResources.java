/*
 * Integer style resource ids kept as static constants so that code can refer to styles by name.
 */
package io.branch.search;

public final class StyleResources {
    public static final int BranchDeepViewFragment;
    public static final int TextAppearance_Compat_Notification = 2131821173;
    public static final int TextAppearance_Compat_Notification_Info = 2131821174;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131821175;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131821176;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131821177;
    public static final int TextAppearance_Compat_Notification_Media = 2131821178;
    public static final int TextAppearance_Compat_Notification_Time = 2131821179;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131821180;
    public static final int TextAppearance_Compat_Notification_Title = 2131821181;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131821182;
    public static final int Widget_Compat_NotificationActionContainer = 2131821449;
    public static final int Widget_Compat_NotificationActionText = 2131821450;
    public static final int Widget_Support_CoordinatorLayout = 2131821558;

    static {
        // Because this value is assigned in a static block, it is not a compile-time constant.
        // Callers read it when the class is initialized instead of having it copied into their own
        // code.
        BranchDeepViewFragment = 2131820786;
    }
}
