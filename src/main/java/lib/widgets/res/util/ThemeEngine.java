package lib.widgets.res.util;

import android.content.Context;

import com.transsion.widgetslib.util.DensityUtils;

import lib.launcher.theme.util.OsTypeUtils;

/**
 * Facts the OS widgets style themselves by: the OS brand, text direction and screen shape.
 */
public class ThemeEngine {

    public static final String[] OS_PLATFORMS = OsTypeUtils.OS_TYPES;

    public static String getOsPlatform() {
        return OsTypeUtils.getOsType();
    }

    public static boolean isRtl() {
        return DensityUtils.isRTL();
    }

    /** Whether the screen's edges curve away, so edge widgets keep more padding. */
    public static boolean isCurvedScreen(Context context) {
        int id = context.getResources().getIdentifier("config_curvedScreen", "bool", "android");
        return id != 0 && context.getResources().getBoolean(id);
    }
}
