/*
 * Queues runnables onto the main thread's looper through one handler created when the class loads.
 * Posting returns at once.
 */
package com.android.launcher3.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static void post(Runnable r) {
        if (MAIN_HANDLER != null) {
            MAIN_HANDLER.post(r);
        }

    }
}
