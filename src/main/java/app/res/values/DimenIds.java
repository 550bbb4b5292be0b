/*
 * Keeps int ids for ad dimension resources as compile-time constants that callers inline. Within
 * each prefix group, the ids follow the text order of the names, not the number in the name or the
 * order of declaration.
 */
package app.res.values;

public final class DimenIds {
    public static final int ad_action_button_height = 2131165268;
    public static final int ad_action_button_width = 2131165269;
    public static final int ad_action_text_size = 2131165270;
    public static final int ad_content_margin_start = 2131165271;
    /**
     * The ad_ group is not contiguous, since 2131165272 and 2131165274 are skipped, so no id here
     * can be computed from a neighbour by adding an offset.
     */
    public static final int ad_des_text_size = 2131165273;
    public static final int ad_guide_line_margin_top = 2131165275;
    public static final int ad_icon_margin_top = 2131165276;
    public static final int ad_icon_size = 2131165277;
    public static final int ad_image_height = 2131165278;
    public static final int ad_image_width = 2131165279;
    public static final int ad_mark_height = 2131165280;
    public static final int ad_mark_margin = 2131165281;
    public static final int ad_mark_margin_start = 2131165282;
    public static final int ad_mark_margin_top = 2131165283;
    public static final int ad_skip_text_size = 2131165284;
    public static final int ad_skip_view_height = 2131165285;
    public static final int ad_skip_view_width = 2131165286;
    public static final int ad_title_text_size = 2131165287;
    /**
     * dimens_12, dimens_13 and dimens_16 take the consecutive ids 2131165611 to 2131165613, even
     * though the numbers in their names jump.
     */
    public static final int dimens_12 = 2131165611;
    public static final int dimens_13 = 2131165612;
    public static final int dimens_16 = 2131165613;
    public static final int tornetra_ad_dimen_24 = 2131166022;
    /**
     * Because the names order as text, tornetra_ad_dimen_4 gets 2131166026, above
     * tornetra_ad_dimen_37 at 2131166025, and tornetra_ad_dimen_10 at 2131166013 is the lowest of
     * the group.
     */
    public static final int tornetra_ad_dimen_4 = 2131166026;
    public static final int tornetra_ad_dimen_12 = 2131166016;
    public static final int tornetra_ad_dimen_8 = 2131166029;
    public static final int tornetra_ad_dimen_36 = 2131166024;
    public static final int tornetra_ad_dimen_32 = 2131166023;
    public static final int tornetra_ad_dimen_15 = 2131166020;
    public static final int tornetra_ad_dimen_5 = 2131166027;
    public static final int tornetra_ad_dimen_16 = 2131166021;
    /**
     * A name ending in sp and its plain twin, such as tornetra_ad_dimen_10sp and
     * tornetra_ad_dimen_10, are separate entries with separate ids. Swapping them changes which
     * dimension is read.
     */
    public static final int tornetra_ad_dimen_10sp = 2131166014;
    public static final int tornetra_ad_dimen_14sp = 2131166019;
    public static final int tornetra_ad_dimen_10 = 2131166013;
    public static final int tornetra_ad_dimen_14 = 2131166018;
    public static final int tornetra_ad_dimen_12sp = 2131166017;
    public static final int tornetra_ad_dimen_37 = 2131166025;
    public static final int tornetra_ad_dimen_11sp = 2131166015;
    public static final int tornetra_ad_dimen_6 = 2131166028;
}
