package com.android.launcher3.util;

import java.util.concurrent.Executor;

/**
 * The executors of Executors under the names the feature code uses. The looper executors run their
 * tasks in order; the pool runs them in parallel.
 */
public class BackgroundExecutor extends Executors {
    /** The main thread. */
    public static final LooperExecutor MAIN = MAIN_EXECUTOR;
    public static final LooperExecutor UI = MAIN_EXECUTOR;
    public static final LooperExecutor uiExecutor = MAIN_EXECUTOR;
    public static final LooperExecutor INSTANCE = MAIN_EXECUTOR;

    /** The model's loader thread. */
    public static final LooperExecutor WORKER_EXECUTOR = MODEL_EXECUTOR;
    public static final LooperExecutor WORKER = MODEL_EXECUTOR;
    public static final LooperExecutor LOADER_EXECUTOR = MODEL_EXECUTOR;
    public static final LooperExecutor loaderExecutor = MODEL_EXECUTOR;
    public static final LooperExecutor serialExecutor = MODEL_EXECUTOR;

    /** The helper looper. */
    public static final LooperExecutor LOOPER_EXECUTOR = UI_HELPER_EXECUTOR;
    public static final LooperExecutor LOOPER = UI_HELPER_EXECUTOR;
    public static final LooperExecutor lightWeightExecutor = UI_HELPER_EXECUTOR;
    public static final LooperExecutor THEME_EXECUTOR = UI_HELPER_EXECUTOR;

    /** The pool. */
    public static final Executor THREAD_POOL = THREAD_POOL_EXECUTOR;
    public static final Executor POOL = THREAD_POOL_EXECUTOR;
    public static final Executor EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor DEFAULT_EXECUTOR = THREAD_POOL_EXECUTOR;
    public static final Executor executor = THREAD_POOL_EXECUTOR;
    public static final Executor BACKGROUND = THREAD_POOL_EXECUTOR;
    public static final Executor backgroundExecutor = THREAD_POOL_EXECUTOR;
    public static final Executor APP_PAIRS = THREAD_POOL_EXECUTOR;

    private BackgroundExecutor() {
    }
}
