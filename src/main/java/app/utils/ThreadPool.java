/*
 * Offers one lazily built thread pool for background tasks and a main-looper Handler for posting
 * work to the UI thread. When the queue is full and the pool is at maxPoolSize threads, the oldest
 * queued task is discarded without notice to admit the new one.
 */
package app.utils;

import android.os.Handler;
import android.os.Looper;

import app.log.UtilLog;
import app.systembar.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With 4 processors this gives 5 core threads and 9 maximum threads, and the queue below holds
     * 9 tasks.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static Executor executor = null;

    public static Executor getExecutor() {
        if (executor == null) {
            // Threads above the core count stop after 1 second idle.
            executor = new ThreadPoolExecutor(
                    corePoolSize
                    , maxPoolSize
                    , 1, TimeUnit.SECONDS
                    , new LinkedBlockingQueue<>(maxPoolSize)
                    , new NamedThreadFactory("launcher-pool")
                    , new ThreadPoolExecutor.DiscardOldestPolicy()) {
                @Override
                public void execute(Runnable command) {
                    // The task is logged only after it has been handed to the pool.
                    super.execute(command);
                    UtilLog.debug(command.toString());
                }
            };
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        Executor executor = getExecutor();
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        // Unlike runOnMainThread it has no null check; the delay is measured on the uptime clock.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
