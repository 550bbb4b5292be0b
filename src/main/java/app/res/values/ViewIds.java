/*
 * Holds int id constants for views and for names such as fitXY, centerCrop, spread, packed and
 * gone, which sit in the same id set. Each name is just a distinct int, and names that look alike
 * need not share a value.
 */
package app.res.values;

public final class ViewIds {
    public static final int ad_unit = 2131296365;
    /**
     * adChoicesView at 2131296353 and ad_choices_view at 2131296357 are distinct ids, so the two
     * names are not interchangeable.
     */
    public static final int adChoicesView = 2131296353;
    public static final int ad_choices_view = 2131296357;
    public static final int top = 2131298267;
    public static final int bottom = 2131296508;
    public static final int clRoot = 2131296631;
    public static final int percent = 2131297610;
    public static final int fitXY = 2131296896;
    public static final int fitCenter = 2131296892;
    public static final int spread_inside = 2131298066;
    public static final int interstitial_re = 2131297145;
    public static final int spread = 2131298065;
    public static final int center = 2131296596;
    public static final int end = 2131296856;
    public static final int parent = 2131297597;
    public static final int interstitial_img = 2131297144;
    public static final int coverview = 2131296678;
    public static final int main_content = 2131297393;
    public static final int group = 2131296998;
    public static final int splash_ad = 2131298058;
    public static final int centerCrop = 2131296597;
    public static final int start = 2131298080;
    public static final int fitEnd = 2131296893;
    public static final int close_image = 2131296645;
    public static final int gone = 2131296990;
    public static final int matrix = 2131297405;
    public static final int left = 2131297299;
    public static final int invisible = 2131297146;
    public static final int llRoot = 2131297314;
    public static final int fitStart = 2131296894;
    public static final int centerInside = 2131296598;
    public static final int wrap = 2131298553;
    public static final int right = 2131297788;
    public static final int wv_webview = 2131298561;
    public static final int native_view_id = 2131297483;
    public static final int native_view_source = 2131297484;
    public static final int tvName = 2131298305;
    /**
     * The iv ids run from 2131297193 to 2131297198 in text order: ivAd, ivAdChoices, ivBanner,
     * ivCancel, ivIcon, ivImg. The tv group likewise puts tv_ad at 2131298306 after tvName at
     * 2131298305, because an underscore sorts after capital letters.
     */
    public static final int ivIcon = 2131297197;
    public static final int tvDescription = 2131298304;
    public static final int ivImg = 2131297198;
    public static final int tvBtn = 2131298303;
    public static final int ivAdChoices = 2131297194;
    public static final int ivCancel = 2131297196;
    public static final int packed = 2131297587;
    public static final int coverview_bg = 2131296679;
    public static final int tv_ad = 2131298306;
    public static final int barrier2 = 2131296465;
    public static final int ivBanner = 2131297195;
    public static final int ivAd = 2131297193;
    public static final int pb_progress = 2131297608;
    public static final int glide_custom_view_target_tag = 2131296986;
    public static final int call_to_action = 2131296582;
    /**
     * native_ad_body is 2131297478 and native_ad_icon is 2131297480, and because 2131297479 is
     * skipped, these ids cannot be derived from each other by counting.
     */
    public static final int native_ad_body = 2131297478;
    public static final int native_ad_icon = 2131297480;
    public static final int native_ad_title = 2131297481;
}
