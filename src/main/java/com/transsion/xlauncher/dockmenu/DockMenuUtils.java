/*
 * Static dock helpers that take a Launcher: getDockLayout returns null and updateDock does
 * nothing.
 */
package com.transsion.xlauncher.dockmenu;

import android.widget.LinearLayout;

import com.android.launcher3.Launcher;

public final class DockMenuUtils {

    public static LinearLayout getDockLayout(Launcher launcher) {
        return null;
    }

    public static void updateDock(Launcher launcher) {
    }
}
