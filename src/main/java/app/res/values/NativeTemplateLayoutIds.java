/*
 * Repeats the shared ad layout ids with the same values as LayoutIds, without the notification
 * entries, and adds native template layouts plus include_native_template_ad. Each field is a
 * compile-time int constant, so readers get the value fixed at their own build.
 */
package app.res.values;

public final class NativeTemplateLayoutIds {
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
    public static final int tad_exposure_activity = 2131493516;
    public static final int google_native_app_install_ad_view = 2131493153;
    public static final int google_native_content_ad_view = 2131493155;
    /**
     * The thirteen native template ids fill 2131493304 to 2131493316 without a gap, ordered by the
     * text of the suffix. f3205 is lowest, followed by the fa, fb, l and v entries, with v04
     * highest. Declaration order here differs from that order, so an id cannot be inferred from
     * its position.
     */
    public static final int native_template_v01 = 2131493314;
    public static final int native_template_f3205 = 2131493304;
    public static final int native_template_f3206 = 2131493305;
    public static final int native_template_fa10 = 2131493307;
    public static final int native_template_fa11 = 2131493308;
    public static final int native_template_fb02 = 2131493310;
    public static final int native_template_fa05 = 2131493306;
    public static final int native_template_fb04 = 2131493312;
    public static final int native_template_fb03 = 2131493311;
    public static final int native_template_fa12 = 2131493309;
    public static final int native_template_v03 = 2131493315;
    public static final int native_template_v04 = 2131493316;
    public static final int native_template_l91601 = 2131493313;
    /**
     * At 2131493187, this id lies well below the template range of 2131493304 to 2131493316.
     */
    public static final int include_native_template_ad = 2131493187;
}
