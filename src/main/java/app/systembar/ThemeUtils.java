/*
 * Both public methods end in ThemeEngine.setTheme, passing one resource id for all three theme
 * arguments. applyDefaultTheme uses AppStyles.Launcher_AppTheme.
 */
package app.systembar;

import android.content.Context;

import app.resources2.AppStyles;
import core.theme.ThemeEngine;

public class ThemeUtils {
    public static void applyDefaultTheme(Context context) {
        applyThemeInternal(context, AppStyles.Launcher_AppTheme);
    }

    public static void applyTheme(Context context, int themeResId) {
        applyThemeInternal(context, themeResId);
    }

    private static void applyThemeInternal(Context context, int themeResId) {
        ThemeEngine.setTheme(context, themeResId, themeResId, themeResId);
    }
}
