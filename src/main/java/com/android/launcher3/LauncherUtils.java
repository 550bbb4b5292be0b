package com.android.launcher3;

import android.content.Context;

/**
 * The launcher helpers of Utilities with the checks the recents screen adds.
 */
public class LauncherUtils extends Utilities {
    public static final boolean SUPPORTS_FULLSCREEN_LAYOUT = ATLEAST_Q;

    protected LauncherUtils() {
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    /** Dark icons on the status bar, for the light wallpaper colors of the day theme. */
    public static boolean shouldUseDarkIcons() {
        return !isDarkMode(LauncherAppState.getContext());
    }
}
