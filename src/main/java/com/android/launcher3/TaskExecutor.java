package com.android.launcher3;

import com.android.launcher3.util.Executors;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread, where folders and views may be changed, or in the background.
 */
public class TaskExecutor implements Executor {

    /** Runs on the main thread: at once when already there, else posted. */
    @Override
    public void execute(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        Executors.MAIN_EXECUTOR.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        Executors.THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
