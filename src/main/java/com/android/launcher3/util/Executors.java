package com.android.launcher3.util;

import android.os.Looper;
import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The launcher's threads: the main thread, the model's loader thread, a helper looper for short
 * UI-related work, and a pool for independent background work.
 */
public class Executors {
    private static final int POOL_SIZE = Math.max(Runtime.getRuntime().availableProcessors(), 2);
    private static final int KEEP_ALIVE = 1;

    /** Independent background work, run in parallel. */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            POOL_SIZE, POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory("launcher-pool"));

    public static final LooperExecutor MAIN_EXECUTOR = new LooperExecutor(Looper.getMainLooper());

    /** The model's loader thread: every read and write of the model data runs here, in order. */
    public static final LooperExecutor MODEL_EXECUTOR =
            new LooperExecutor(LooperExecutor.createAndStartNewLooper("launcher-loader"));

    /** Short work the UI hands off, such as binder calls. */
    public static final LooperExecutor UI_HELPER_EXECUTOR = new LooperExecutor(
            LooperExecutor.createAndStartNewLooper("UiThreadHelper", Process.THREAD_PRIORITY_FOREGROUND));

    protected Executors() {
    }

    /** Names the pool's threads "prefix-n". */
    public static class NamedThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final int mPriority;
        private final AtomicInteger mCount = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            this(prefix, Process.THREAD_PRIORITY_DEFAULT);
        }

        /** The threads run at the given android.os.Process priority. */
        public NamedThreadFactory(String prefix, int priority) {
            mPrefix = prefix;
            mPriority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(() -> {
                Process.setThreadPriority(mPriority);
                r.run();
            }, mPrefix + "-" + mCount.incrementAndGet());
        }
    }
}
