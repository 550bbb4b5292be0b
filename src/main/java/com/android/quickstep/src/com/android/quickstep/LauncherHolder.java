package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.Launcher;

/**
 * Reaches the launcher activity that is created now, through the launcher's activity tracker.
 */
public final class LauncherHolder {

    public static final LauncherHolder INSTANCE = new LauncherHolder();

    private LauncherHolder() {
    }

    /** The created launcher, or null when there is none. */
    public static Launcher getLauncher() {
        return Launcher.ACTIVITY_TRACKER.getActivity();
    }
}
