/*
 * Holds the int ids that the ad layouts use to find their views. Alongside them sit ids under
 * general names such as bottom, gone, wrap or spread that are not tied to ads. As with the other
 * id holders, the static initializer fills the fields, so callers read the values when the class
 * initializes rather than inlining them.
 */
package app.ad.ids;

/**
 * Fields are listed in name order by character code, so upper case sorts before lower case and
 * before the underscore, for example clRoot before close_image and tvName before tv_ad.
 */
public final class AdViewIds{
    public static final int ad_choices_view;
    public static final int bottom;
    public static final int center;
    public static final int clRoot;
    public static final int close_image;
    public static final int end;
    public static final int fitXY;
    public static final int glide_custom_view_target_tag;
    public static final int gone;
    public static final int interstitial_img;
    public static final int interstitial_re;
    public static final int invisible;
    public static final int ivAd;
    public static final int ivAdChoices;
    public static final int ivBanner;
    public static final int ivCancel;
    public static final int ivIcon;
    public static final int ivImg;
    public static final int left;
    public static final int llRoot;
    public static final int main_content;
    public static final int native_view_id;
    public static final int native_view_source;
    public static final int packed;
    public static final int parent;
    public static final int pb_progress;
    public static final int percent;
    public static final int right;
    public static final int splash_ad;
    public static final int spread;
    public static final int spread_inside;
    public static final int start;
    public static final int top;
    public static final int tvBtn;
    public static final int tvDescription;
    public static final int tvName;
    public static final int tv_ad;
    public static final int wrap;
    public static final int wv_webview;

    static {
        // Values rise in the same order as the names, from 2131296357 here to 2131298561 for
        // wv_webview, with gaps between many of them.
        ad_choices_view = 2131296357; /*2131296357*/
        bottom = 2131296508; /*2131296508*/
        center = 2131296596; /*2131296596*/
        clRoot = 2131296631; /*2131296631*/
        close_image = 2131296645; /*2131296645*/
        end = 2131296856; /*2131296856*/
        fitXY = 2131296896; /*2131296896*/
        glide_custom_view_target_tag = 2131296986; /*2131296986*/
        gone = 2131296990; /*2131296990*/
        // interstitial_img, interstitial_re and invisible are consecutive (2131297144 to
        // 2131297146), as are the six ids from ivAd to ivImg. Neighbours still must not be derived
        // from one another, since other runs have gaps.
        interstitial_img = 2131297144; /*2131297144*/
        interstitial_re = 2131297145; /*2131297145*/
        invisible = 2131297146; /*2131297146*/
        ivAd = 2131297193; /*2131297193*/
        ivAdChoices = 2131297194; /*2131297194*/
        ivBanner = 2131297195; /*2131297195*/
        ivCancel = 2131297196; /*2131297196*/
        ivIcon = 2131297197; /*2131297197*/
        ivImg = 2131297198; /*2131297198*/
        left = 2131297299; /*2131297299*/
        llRoot = 2131297314; /*2131297314*/
        main_content = 2131297393; /*2131297393*/
        native_view_id = 2131297483; /*2131297483*/
        native_view_source = 2131297484; /*2131297484*/
        packed = 2131297587; /*2131297587*/
        parent = 2131297597; /*2131297597*/
        pb_progress = 2131297608; /*2131297608*/
        percent = 2131297610; /*2131297610*/
        right = 2131297788; /*2131297788*/
        splash_ad = 2131298058; /*2131298058*/
        spread = 2131298065; /*2131298065*/
        spread_inside = 2131298066; /*2131298066*/
        start = 2131298080; /*2131298080*/
        top = 2131298267; /*2131298267*/
        tvBtn = 2131298303; /*2131298303*/
        tvDescription = 2131298304; /*2131298304*/
        tvName = 2131298305; /*2131298305*/
        tv_ad = 2131298306; /*2131298306*/
        wrap = 2131298553; /*2131298553*/
        wv_webview = 2131298561; /*2131298561*/
    }
}
