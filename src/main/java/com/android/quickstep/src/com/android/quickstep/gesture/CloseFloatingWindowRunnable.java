/*
 * Runs on a background executor, queued at most once per touch by OtherActivityInputConsumer, and
 * asks the system task manager through reflection to remove the tasks of the windowing mode listed
 * in its int array. It calls removeRootTasksInWindowingModes from Android S onward and
 * removeStacksInWindowingModes before that. Any lookup or invocation failure is caught and logged,
 * not thrown.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import android.os.Build;

import app.util.CommonUtils;

import java.util.Objects;

public final class CloseFloatingWindowRunnable implements Runnable {
    public final OtherActivityInputConsumer mGestureState;

    public CloseFloatingWindowRunnable(OtherActivityInputConsumer inputConsumer) {
        this.mGestureState = inputConsumer;
    }

    @Override
    public final void run() {
        // Throws a NullPointerException when built with a null consumer, even though the consumer
        // is not otherwise used.
        Objects.requireNonNull(this.mGestureState);
        // The int[] class is the parameter type used to look up either removal method.
        Class intArrayClass = int[].class;
        try {
            // Removes the tasks in freeform windowing mode (5) through the hidden task manager service
            Object service = Class.forName("android.app.ActivityTaskManager").getDeclaredMethod("getService").invoke(null);
            Class<?> serviceClass = Class.forName("android.app.IActivityTaskManager");
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? serviceClass.getMethod("removeRootTasksInWindowingModes", intArrayClass)
                    : serviceClass.getMethod("removeStacksInWindowingModes", intArrayClass)).invoke(service, new Object[]{new int[]{5}});
        } catch (Exception e) {
            CommonUtils.logExceptionWithBuilder(e, CommonUtils.newBuilderWithString("closeFloatingWindow, exception: "), "TranOtherActivityInputConsumer");
        }
    }
}
