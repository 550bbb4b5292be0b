/*
 * Repeats the ad and notification layout ids from LayoutIds with identical values, leaves out the
 * browser action and dialog entries, and adds place autocomplete and media notification layouts.
 * Because the fields are compile-time int constants, their values are copied into callers at build
 * time. A caller reading fb_native_ad_view from here or from LayoutIds gets the same 2131493113.
 */
package app.res.layouts_extra;

public final class AdNotificationLayoutIds {
    public static final int fb_native_ad_view = 2131493113;
    public static final int google_native_app_unified_ad_view = 2131493154;
    public static final int activity_t_ad_interstitial1103_layout = 2131492935;
    public static final int activity_t_ad_interstitial_1101_layout = 2131492936;
    public static final int activity_t_ad_interstitial_1102_layout = 2131492937;
    public static final int activity_t_ad_interstitial_1104_1105_layout = 2131492938;
    public static final int activity_t_ad_interstitial_1106_layout = 2131492939;
    public static final int activity_t_ad_interstitial_1107_layout = 2131492940;
    public static final int banner_style_20301_20302_20303_layout = 2131492999;
    public static final int banner_style_20304_layout = 2131493000;
    public static final int banner_style_3201_layout = 2131493001;
    public static final int interstitial_ad_layout = 2131493197;
    public static final int notification_action = 2131493333;
    public static final int notification_action_tombstone = 2131493334;
    public static final int notification_template_custom_big = 2131493343;
    public static final int notification_template_icon_group = 2131493344;
    public static final int notification_template_part_chronometer = 2131493348;
    public static final int notification_template_part_time = 2131493349;
    public static final int tad_exposure_activity = 2131493516;
    public static final int google_native_app_install_ad_view = 2131493153;
    public static final int google_native_content_ad_view = 2131493155;
    /**
     * The four place autocomplete ids run from 2131493400 to 2131493403 in the text order of their
     * names.
     */
    public static final int place_autocomplete_fragment = 2131493400;
    public static final int place_autocomplete_item_powered_by_google = 2131493401;
    public static final int place_autocomplete_item_prediction = 2131493402;
    public static final int place_autocomplete_progress = 2131493403;
    /**
     * The media notification ids fill gaps between the shared notification ids. For example,
     * 2131493337 to 2131493342 sit between notification_action_tombstone at 2131493334 and
     * notification_template_custom_big at 2131493343. Likewise, notification_template_lines_media
     * through notification_template_media_custom take 2131493345 to 2131493347, between icon_group
     * and part_chronometer.
     */
    public static final int notification_media_action = 2131493337;
    public static final int notification_media_cancel_action = 2131493338;
    public static final int notification_template_big_media = 2131493339;
    public static final int notification_template_big_media_custom = 2131493340;
    public static final int notification_template_big_media_narrow = 2131493341;
    public static final int notification_template_big_media_narrow_custom = 2131493342;
    public static final int notification_template_lines_media = 2131493345;
    public static final int notification_template_media = 2131493346;
    public static final int notification_template_media_custom = 2131493347;
}
