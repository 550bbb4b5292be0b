/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * logs the latency of toggling recents to the framework's LatencyTracker.
 */
package com.android.systemui.shared.system;

import android.content.Context;

import com.android.internal.util.LatencyTracker;

public class LatencyTrackerCompat {

    public static void logToggleRecents(Context context, int duration) {
        LatencyTracker.getInstance(context).logAction(LatencyTracker.ACTION_TOGGLE_RECENTS, duration);
    }
}
