/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the SDK's thread rules. Ad work runs on the main thread, where the views it touches live.
 */
package com.cloud.hisavana.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public final class Preconditions {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Preconditions() {
    }

    /** A task for the main thread. */
    public abstract static class RunnableTask implements Runnable {
        public abstract void onRun();

        @Override
        public final void run() {
            onRun();
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    /** Queues the task on the main thread; the caller goes on at once. */
    public static void execute(RunnableTask task) {
        MAIN.post(task);
    }

    /** Runs the task now when on the main thread, else queues it there. */
    public static void runOnMainThread(RunnableTask task) {
        if (isMainThread()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
