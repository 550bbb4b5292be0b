package launcher.library.ui.common;

import com.transsion.itel.launcher.R;

/**
 * Drawable resource identifiers of the settings rows.
 */
public final class Drawables {
    public static final int account_default_avater = R.drawable.account_default_avater;

    private Drawables() {
    }
}
