/*
 * Single shared Runnable whose run resets the theme-apply status for the app context; the private
 * constructor keeps instance as its only object.
 */
package com.android.launcher3.theme;

import com.android.launcher3.LauncherAppState;
import com.transsion.theme.theme.model.ThemeUtils;

public final class ThemeRefreshRunnable implements Runnable {
    public static final ThemeRefreshRunnable instance = new ThemeRefreshRunnable();

    @Override
    public final void run() {
        ThemeUtils.resetThemeApplyStatus(LauncherAppState.getContext());
    }

    private ThemeRefreshRunnable() {
    }
}
