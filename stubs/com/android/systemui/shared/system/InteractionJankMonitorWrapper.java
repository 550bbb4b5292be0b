/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * jank measurement of one interaction, handed on to the framework's InteractionJankMonitor.
 */
package com.android.systemui.shared.system;

import android.view.View;

import com.android.internal.jank.InteractionJankMonitor;

public class InteractionJankMonitorWrapper {

    public static boolean begin(View v, int cujType) {
        return InteractionJankMonitor.getInstance().begin(v, cujType);
    }

    public static boolean end(int cujType) {
        return InteractionJankMonitor.getInstance().end(cujType);
    }

    public static boolean cancel(int cujType) {
        return InteractionJankMonitor.getInstance().cancel(cujType);
    }
}
