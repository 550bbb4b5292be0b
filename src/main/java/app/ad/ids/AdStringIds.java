/*
 * Holds the int ids of the texts used by the ad views, such as the install and open labels and the
 * error messages. They are set once in the static initializer, with values rising in declaration
 * order.
 */
package app.ad.ids;

public final class AdStringIds {

    public static final int ad_icon;
    public static final int ad_icon2;
    public static final int ad_video_error;
    public static final int bk4;
    public static final int install;
    public static final int open;
    public static final int web_ssl_error;

    static {
        ad_icon = 2131755073;
        ad_icon2 = 2131755074;
        ad_video_error = 2131755075;
        bk4 = 2131755165;
        install = 2131755749;
        open = 2131756000;
        web_ssl_error = 2131756628;
    }
}
