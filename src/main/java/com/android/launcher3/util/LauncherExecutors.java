package com.android.launcher3.util;

import java.util.concurrent.Executor;

/**
 * The executors of Executors under the names the model and recents code use.
 */
public class LauncherExecutors extends Executors {
    public static final LooperExecutor WORKER_EXECUTOR = MODEL_EXECUTOR;
    public static final LooperExecutor HELPER_EXECUTOR = UI_HELPER_EXECUTOR;
    public static final Executor BACKGROUND_EXECUTOR = THREAD_POOL_EXECUTOR;

    private LauncherExecutors() {
    }
}
