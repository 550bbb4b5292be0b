package com.transsion.xlauncher.library.widget.navbar;

import android.content.Context;

import com.android.launcher3.Utilities;

/**
 * Navigation bar checks for dialogs that sit above it.
 */
public final class NavBarUtils {

    private NavBarUtils() {
    }

    /** True when the device shows a navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        return Utilities.hasNavigationBar(context);
    }
}
