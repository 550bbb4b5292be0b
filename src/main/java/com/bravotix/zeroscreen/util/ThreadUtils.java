package com.bravotix.zeroscreen.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The minus-one screen's two threads: the main thread, and one background handler thread on
 * which requests, parsing and storage run in order.
 */
public final class ThreadUtils {
    /** The main thread's handler. */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkHandler;

    private ThreadUtils() {
    }

    private static synchronized Handler workHandler() {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("zs-work");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    public static void runOnHandlerThread(Runnable runnable) {
        workHandler().post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /** Drops the runnable wherever it waits, on the background or the main thread. */
    public static void removeCallbacks(Runnable runnable) {
        workHandler().removeCallbacks(runnable);
        sHandler.removeCallbacks(runnable);
    }

    public static void removeMainHandlerCallback(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    /** Drops everything still waiting on the background thread. */
    public static void removeHandlerCallback() {
        workHandler().removeCallbacksAndMessages(null);
    }
}
