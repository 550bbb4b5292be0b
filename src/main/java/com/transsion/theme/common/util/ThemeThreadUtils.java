/*
 * Supplies background executors and a way back to the main thread. execute sends work to a shared
 * pool that is built on first use, executeSingle sends it to one single-threaded executor, and
 * postToMain queues a Runnable on the main looper's Handler. setPool swaps the shared pool, and
 * getPool and getSinglePool expose both executors directly.
 */
package com.transsion.theme.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThemeThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class SingleThreadHolder {
        /**
         * Lives in a holder class, so the executor is created the first time SingleThreadHolder is
         * touched; its tasks run one at a time, in submission order.
         */
        private static ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    private static class ThemeThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        ThemeThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = new StringBuilder("theme-").append(poolCounter.getAndIncrement()).append("-thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names threads like theme-1-thread-1: the first number rises once per factory and the
            // last once per thread. A stack size of 0 means the default, and each thread is forced
            // to be non-daemon at normal priority 5.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadCounter.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 5) {
                t.setPriority(5);
            }
            return t;
        }
    }

    private static class PoolHolder {
        private static ExecutorService pool;
    }

    public static final void execute(Runnable r) {
        getPool().execute(r);
    }

    public static final void executeSingle(Runnable r) {
        SingleThreadHolder.executor.execute(r);
    }

    public static ExecutorService getPool() {
        if (PoolHolder.pool == null) {
            // Keeps one core thread per processor, grows to 64 threads, and lets extra threads
            // idle for 2 seconds. The SynchronousQueue holds no tasks, so a 65th concurrent task
            // is rejected with RejectedExecutionException.
            PoolHolder.pool = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), 64, 2, TimeUnit.SECONDS, new SynchronousQueue(), new ThemeThreadFactory());
        }
        return PoolHolder.pool;
    }

    public static void setPool(ExecutorService pl) {
        // Later execute and getPool calls use this executor; passing null makes the next getPool
        // build a fresh default pool.
        PoolHolder.pool = pl;
    }

    public static ExecutorService getSinglePool() {
        return SingleThreadHolder.executor;
    }

    public static void postToMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
