package com.android.launcher3.util;

import java.util.concurrent.Executor;

/**
 * The model's threads: WORKER is the loader thread, BACKGROUND the pool.
 */
public class ThreadPools extends Executors {
    public static final LooperExecutor WORKER = MODEL_EXECUTOR;
    public static final Executor BACKGROUND = THREAD_POOL_EXECUTOR;

    private ThreadPools() {
    }
}
