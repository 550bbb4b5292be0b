/*
 * Lists int ids for ad color resources, and the ids rise with the text order of the names, so
 * tornetra_ad_color_0051E1 at 2131100061 comes before the 222222 entry at 2131100062.
 */
package app.res.values;

public final class ColorIds {
    public static final int ad_button_bg_color = 2131099685;
    public static final int ad_text_color = 2131099686;
    public static final int ad_title_des_color = 2131099687;
    public static final int ad_title_text_color = 2131099688;
    public static final int tornetra_ad_color_222222 = 2131100062;
    public static final int tornetra_ad_color_787878 = 2131100063;
    public static final int tornetra_ad_color_0051E1 = 2131100061;
}
