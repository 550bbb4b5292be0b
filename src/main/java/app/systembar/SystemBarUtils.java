package app.systembar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar settings of a full-screen page: the bar drawn over the content, and
 * dark or light bar icons (app.launcher.util.SystemBarUtils sets the flags).
 */
public class SystemBarUtils {

    /** Lays the content out under a transparent status bar. */
    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status bar icons (for a light page) when darkMode is true. */
    public static void setWindowStatusBarDarkMode(Window window, boolean darkMode) {
        app.launcher.util.SystemBarUtils.applyStatusBarDarkMode(window, darkMode);
    }

    public static boolean supportsLightNavBar() {
        return app.launcher.util.SystemBarUtils.supportsLightBars();
    }

    /** Dark navigation bar buttons (for a light page) when darkMode is true. */
    public static void setActivityNavigationBarDarkMode(Activity activity, boolean darkMode) {
        app.launcher.util.SystemBarUtils.setNavigationBarDarkMode(activity, darkMode);
    }
}
