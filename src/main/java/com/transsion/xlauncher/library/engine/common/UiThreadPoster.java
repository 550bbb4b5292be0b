/*
 * Runs Runnables on the Android main thread through one shared main-looper Handler, either at
 * once, posted, or after a delay.
 */
package com.transsion.xlauncher.library.engine.common;

import android.os.Handler;
import android.os.Looper;

public class UiThreadPoster {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task directly when already on the main thread without delay,
     * otherwise posts it to the main looper.
     */
    public static void postOnMain(Runnable run, long modifier) {
        if (run == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper() && modifier == 0) {
            run.run();
            return;
        }
        if (modifier == 0) {
            handler.post(run);
        } else {
            // A nonzero modifier is the delay in milliseconds, so such a task is posted even when
            // the caller is already on the main thread.
            handler.postDelayed(run, modifier);
        }
    }
}
