/*
 * Names int ids for the sizes, margins and text sizes that the ad layouts refer to. The fields are
 * blank finals filled in by the static initializer, so they are not compile-time constants.
 * Callers read them when the class initializes instead of copying the numbers into their own code.
 */
package app.ad.ids;

public final class AdDimenIds {
    public static final int ad_action_button_height;
    public static final int ad_action_button_width;
    public static final int ad_action_text_size;
    public static final int ad_content_margin_start;
    public static final int ad_des_text_size;
    public static final int ad_guide_line_margin_top;
    public static final int ad_icon_margin_top;
    public static final int ad_icon_size;
    public static final int ad_image_height;
    public static final int ad_image_width;
    public static final int ad_mark_height;
    public static final int ad_mark_margin;
    public static final int ad_mark_margin_start;
    public static final int ad_mark_margin_top;
    public static final int ad_skip_text_size;
    public static final int ad_skip_view_height;
    public static final int ad_skip_view_width;
    public static final int ad_title_text_size;
    public static final int dimens_12;
    public static final int dimens_13;
    public static final int dimens_16;

    static {
        // Values rise with the declaration order but are not consecutive. For example,
        // ad_content_margin_start is 2131165271 and ad_des_text_size is 2131165273, so no id may
        // be worked out by adding to another.
        ad_action_button_height = 2131165268; /*2131165268*/
        ad_action_button_width = 2131165269; /*2131165269*/
        ad_action_text_size = 2131165270; /*2131165270*/
        ad_content_margin_start = 2131165271; /*2131165271*/
        ad_des_text_size = 2131165273; /*2131165273*/
        ad_guide_line_margin_top = 2131165275; /*2131165275*/
        ad_icon_margin_top = 2131165276; /*2131165276*/
        ad_icon_size = 2131165277; /*2131165277*/
        ad_image_height = 2131165278; /*2131165278*/
        ad_image_width = 2131165279; /*2131165279*/
        ad_mark_height = 2131165280; /*2131165280*/
        ad_mark_margin = 2131165281; /*2131165281*/
        ad_mark_margin_start = 2131165282; /*2131165282*/
        ad_mark_margin_top = 2131165283; /*2131165283*/
        ad_skip_text_size = 2131165284; /*2131165284*/
        ad_skip_view_height = 2131165285; /*2131165285*/
        ad_skip_view_width = 2131165286; /*2131165286*/
        ad_title_text_size = 2131165287; /*2131165287*/
        // The dimens_ entries sit in a separate, higher run that starts at 2131165611, well above
        // the last ad_ value of 2131165287.
        dimens_12 = 2131165611; /*2131165611*/
        dimens_13 = 2131165612; /*2131165612*/
        dimens_16 = 2131165613; /*2131165613*/
    }
}
