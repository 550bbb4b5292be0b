/*
 * Wraps interaction jank tracing behind a debug switch computed once at class load. When the
 * switch is off, every method returns at once and startJank returns false. A trace for a cujType
 * is opened with beginJank or startJank and closed with endJank or cancelJank using the same type,
 * and each step is logged.
 */
package com.android.quickstep.src.com.transsion;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.quickstep.src.com.android.quickstep.LauncherHolder;
import com.android.systemui.shared.system.InteractionJankMonitorWrapper;

import app.launcher.util.SystemPropertyUtils;

public class LauncherJankMonitor {
    public static final boolean JANK_DEBUG_ENABLED;
    private static final String TAG = "LauncherJankMonitor";

    static {
        // Needs API level S or newer, plus either the performance debug property set to "1" or
        // SystemProps.FANS_SUPPORT.
        JANK_DEBUG_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (SystemPropertyUtils.get("persist.sys.trancare.performance.debug").equals("1") || SystemProps.FANS_SUPPORT);
    }

    public static void beginJank(View view, int cujType) {
        if (!JANK_DEBUG_ENABLED) {
            return;
        }
        InteractionJankMonitorWrapper.begin(view, cujType);
        Log.i(TAG, "=============begin==============" + "cujType:" + cujType);
    }

    public static void cancelJank(int cujType) {
        if (!JANK_DEBUG_ENABLED) {
            return;
        }
        InteractionJankMonitorWrapper.cancel(cujType);
        Log.i(TAG, "=============cancel==============" + "cujType:" + cujType);
    }

    public static void endJank(int cujType) {
        if (!JANK_DEBUG_ENABLED) {
            return;
        }
        InteractionJankMonitorWrapper.end(cujType);
        Log.i(TAG, "=============end==============" + "cujType:" + cujType);
    }

    public static boolean startJank(int cujType) {
        if (!JANK_DEBUG_ENABLED) {
            return false;
        }
        Launcher activity = LauncherHolder.INSTANCE.getLauncher();
        // The trace is anchored on the current launcher's root view. With no launcher or no root
        // view, it returns false without tracing, so only a true result means a trace was begun.
        if (activity == null || activity.getRootView() == null) {
            return false;
        }
        Log.i(TAG, "=============startJankMonitor==============" + "cujType:" + cujType);
        beginJank(activity.getRootView(), cujType);
        return true;
    }
}
