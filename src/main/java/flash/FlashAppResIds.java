/*
 * Groups fixed integer constants under flash app names so callers can refer to them by name.
 */
package flash;

public final class FlashAppResIds {
    public static final int fa_ic_empty_page = 2131623936;
    public static final int fa_my_instant_app_top_bg = 2131623940;
    public static final int fa_my_instant_app_bg = 2131623939;
    public static final int fa_ic_user_default = 2131623938;
    public static final int fa_ic_pull_up = 2131623937;
}
