/*
 * Holds int ids for layout resources as static final constants. Java inlines each such value into
 * any class that reads it at compile time, so a changed value reaches callers only when they are
 * rebuilt. The same names and values recur in AdNotificationLayoutIds and NativeTemplateLayoutIds,
 * and a change here must be matched there to keep the copies equal.
 */
package app.res.layouts;

public final class LayoutIds {
    /**
     * The name lacks the underscore its siblings carry. Its id, 2131492935, is one below that of
     * the 1101 layout, so the numeric suffixes don't give the id order.
     */
    public static final int activity_t_ad_interstitial1103_layout = 2131492935;
    public static final int activity_t_ad_interstitial_1101_layout = 2131492936;
    public static final int activity_t_ad_interstitial_1102_layout = 2131492937;
    public static final int activity_t_ad_interstitial_1104_1105_layout = 2131492938;
    public static final int activity_t_ad_interstitial_1106_layout = 2131492939;
    public static final int activity_t_ad_interstitial_1107_layout = 2131492940;
    public static final int banner_style_20301_20302_20303_layout = 2131492999;
    public static final int banner_style_20304_layout = 2131493000;
    public static final int banner_style_3201_layout = 2131493001;
    public static final int browser_actions_context_menu_page = 2131493017;
    public static final int browser_actions_context_menu_row = 2131493018;
    public static final int custom_dialog = 2131493038;
    public static final int fb_native_ad_view = 2131493113;
    public static final int google_native_app_install_ad_view = 2131493153;
    public static final int google_native_app_unified_ad_view = 2131493154;
    public static final int google_native_content_ad_view = 2131493155;
    public static final int interstitial_ad_layout = 2131493197;
    public static final int notification_action = 2131493333;
    public static final int notification_action_tombstone = 2131493334;
    public static final int notification_template_custom_big = 2131493343;
    public static final int notification_template_icon_group = 2131493344;
    public static final int notification_template_part_chronometer = 2131493348;
    public static final int notification_template_part_time = 2131493349;
    public static final int tad_exposure_activity = 2131493516;
}
