package lib.common.util.system.bar;

import android.app.Activity;

import app.launcher.util.SystemBarUtils;

/**
 * Status bar helpers under the names the recently-uninstalled screen uses; the work is
 * SystemBarUtils'.
 */
public class StatusBarHelper {
    /** The status bar's height in pixels, once a screen has asked for a transparent bar. */
    public static int statusBarHeight;

    /** MIUI keeps its own dark-icon flag, which the light mode must set as well. */
    public static boolean needsFix() {
        return SystemBarUtils.isMiui;
    }

    /** Dark icons on a light bar when light is true. */
    public static void setLightMode(Activity activity, boolean light) {
        SystemBarUtils.setStatusBarDarkMode(activity, light);
    }

    /** Lays the activity out under a transparent status bar and notes the bar's height. */
    public static void setTransparent(Activity activity, boolean colorful) {
        SystemBarUtils.setTranslucentStatusBar(activity);
        statusBarHeight = SystemBarUtils.getStatusBarHeight(activity);
    }
}
