/*
 * Holds the int ids of the banner, interstitial and exposure layouts. They are set once in the
 * static initializer, so they are read at class initialization and not inlined into callers.
 */
package app.ad.ids;

public final class AdLayoutIds{
    public static final int banner_style_3201_layout;
    public static final int banner_style_20301_20302_20303_layout;

    public static final int banner_style_20304_layout;

    public static final int interstitial_ad_layout;

    public static final int activity_t_ad_interstitial_1101_layout;
    public static final int activity_t_ad_interstitial_1102_layout;

    public static final int activity_t_ad_interstitial_1104_1105_layout;
    public static final int activity_t_ad_interstitial_1106_layout;
    public static final int activity_t_ad_interstitial1103_layout;
    public static final int activity_t_ad_interstitial_1107_layout;

    public static final int tad_exposure_activity;
    static {
        // Declaration order does not follow value order. banner_style_3201_layout is 2131493001
        // while the 20301 banner is 2131492999, and the 1103 interstitial is the lowest of its
        // group at 2131492935, so never step from one id to the next.
        banner_style_3201_layout = 2131493001;
        banner_style_20301_20302_20303_layout = 2131492999;
        banner_style_20304_layout = 2131493000;
        interstitial_ad_layout = 2131493197;//插屏
        activity_t_ad_interstitial_1101_layout = 2131492936;
        activity_t_ad_interstitial_1102_layout = 2131492937;
        activity_t_ad_interstitial_1104_1105_layout = 2131492938;
        activity_t_ad_interstitial_1106_layout = 2131492939;
        activity_t_ad_interstitial1103_layout = 2131492935;
        activity_t_ad_interstitial_1107_layout = 2131492940;
        tad_exposure_activity = 2131493516;

    }

}
