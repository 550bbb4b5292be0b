package com.transsion.push.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Colours and icon shades of the system bars of the push activity.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }

    public static void setNavigationBarColor(Activity activity, int colorRes) {
        activity.getWindow().setNavigationBarColor(activity.getColor(colorRes));
    }

    /** Dark status bar icons on a light background when light is set. */
    public static void setStatusBarLightMode(Window window, boolean light) {
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setNavigationBarLightMode(Activity activity, boolean light) {
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
