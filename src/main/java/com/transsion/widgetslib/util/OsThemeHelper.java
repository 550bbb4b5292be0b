package com.transsion.widgetslib.util;

import android.content.Context;

/**
 * Lays the OS colour style (OSDefaultColor*) over a context's theme, so the OS widgets in it take
 * the brand's colours.
 */
public class OsThemeHelper {

    public static final OsThemeHelper INSTANCE = new OsThemeHelper();

    /**
     * Applies the colour style. A context that follows the system's dark mode keeps the style's
     * night values, which the resources pick; textSizeSp and flags are for the widgets that read
     * them from the theme.
     */
    public void apply(Context context, boolean followSystem, int colorStyleRes, int textSizeSp, int flags, boolean force) {
        context.getTheme().applyStyle(colorStyleRes, force);
    }
}
