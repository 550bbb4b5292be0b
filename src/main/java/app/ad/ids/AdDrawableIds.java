/*
 * Holds the int ids of the images and backgrounds used by the ad code. They are assigned once in
 * the static initializer, so callers read them at class initialization rather than as inlined
 * constants.
 */
package app.ad.ids;

public final class AdDrawableIds {
    public static final int ad_action_but_bg;
    public static final int ad_error;
    public static final int ad_interstitial_bg;
    public static final int ad_pg;
    public static final int ad_skip_button;
    public static final int tornetra_ad;
    public static final int tornetra_ad_big;
    public static final int tornetra_close;
    public static final int ssp_bg_0052e2_4_4_4_4;
    public static final int ssp_bg_ffffff_0_0_8_8;
    public static final int ssp_sdk_adlogo;
    public static final int ssp_sdk_cancel;

    static {
        // Values rise in declaration order with gaps, such as 2131231382 then 2131231384, so the
        // ids do not form an index range.
        ad_action_but_bg = 2131231382; /*2131231382*/
        ad_error = 2131231384; /*2131231384*/
        ad_interstitial_bg = 2131231385; /*2131231385*/
        ad_pg = 2131231386; /*2131231386*/
        ad_skip_button = 2131231387; /*2131231387*/
        tornetra_ad = 2131231810; /*2131231810*/
        tornetra_ad_big = 2131231811; /*2131231811*/
        tornetra_close = 2131231815; /*2131231815*/
        ssp_bg_0052e2_4_4_4_4 = 2131232831; /*2131232831*/
        ssp_bg_ffffff_0_0_8_8 = 2131232832; /*2131232832*/
        ssp_sdk_adlogo = 2131232833; /*2131232833*/
        ssp_sdk_cancel = 2131232834; /*2131232834*/
    }
}
