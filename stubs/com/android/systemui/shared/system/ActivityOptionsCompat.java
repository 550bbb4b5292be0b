/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * activity options for a split-screen or a freeform launch.
 */
package com.android.systemui.shared.system;

import android.app.ActivityOptions;
import android.app.WindowConfiguration;

public class ActivityOptionsCompat {

    /** Options that launch into split screen, docked at the top or left when dockTopLeft. */
    public static ActivityOptions makeSplitScreenOptions(boolean dockTopLeft) {
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchWindowingMode(WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW);
        options.setSplitScreenCreateMode(dockTopLeft ? 0 : 1);
        return options;
    }

    public static ActivityOptions makeFreeformOptions() {
        ActivityOptions options = ActivityOptions.makeBasic();
        options.setLaunchWindowingMode(WindowConfiguration.WINDOWING_MODE_FREEFORM);
        return options;
    }
}
