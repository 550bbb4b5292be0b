/*
 * Offers two shared dispatch points: runOnMain posts tasks to one Handler on the main looper, and
 * runInBackground queues them on a lazily built thread pool.
 */
package tech.belraria.lib.device;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static volatile Handler mainHandler;
    private static volatile ExecutorService executor;

    public ThreadUtils() {
    }

    public static void runOnMain(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(task);
    }

    public static void runInBackground(Runnable task) {
        if (executor == null) {
            // With 4 CPUs this gives 5 core and 9 maximum threads and a 30-second idle keep-alive;
            // the queue is unbounded, so tasks wait in it once the core threads are busy.
            executor = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT * 2 + 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }

        executor.execute(task);
    }
}
