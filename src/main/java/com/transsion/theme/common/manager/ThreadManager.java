/*
 * Provides two shared executors: a growable thread pool built lazily on first use, and a
 * single-thread executor that runs tasks one at a time in submission order. executeOnPool and
 * submitToPool send work to the pool, and submitToPool also returns a Future; executeSerial sends
 * work to the single thread. setThreadPool replaces the pool for all later calls. Pool threads
 * come from a factory that names them and sets them to non-daemon at normal priority.
 */
package com.transsion.theme.common.manager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    public static final void executeOnPool(final Runnable task) {
        getThreadPool().execute(task);
    }

    public static final void executeSerial(final Runnable task) {
        getSerialExecutor().execute(task);
    }

    public static ExecutorService getThreadPool() {
        if (PoolHolder.threadPool == null) {
            // Core size is the CPU count and the maximum is 64. A SynchronousQueue holds nothing,
            // so each task goes to an idle thread or a new one, and when 64 are busy the default
            // policy rejects it. Threads above the core count exit after 2 seconds idle.
            PoolHolder.threadPool = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), 64, 2L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory());
        }
        return PoolHolder.threadPool;
    }

    public static ExecutorService getSerialExecutor() {
        // Comes from Executors.newSingleThreadExecutor in the holder's static block, so it is
        // created once, when the holder class is first loaded.
        return SerialExecutorHolder.instance;
    }

    public static void setThreadPool(final ExecutorService executor) {
        PoolHolder.threadPool = executor;
    }

    public static final Future<?> submitToPool(final Runnable task) {
        return getThreadPool().submit(task);
    }

    static class SerialExecutor implements Executor {

        @Override
        public void execute(final Runnable runnable) {
            throw null;
        }

        protected void scheduleNext() {
            throw null;
        }
    }

    private static class SerialExecutorHolder {
        private static ExecutorService instance;

        static {
            SerialExecutorHolder.instance = Executors.newSingleThreadExecutor();
        }
    }

    private static class PoolHolder {
        private static ExecutorService threadPool;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber;

        static {
            poolNumber = new AtomicInteger(1);
        }

        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadNumber;

        NamedThreadFactory() {
            this.threadNumber = new AtomicInteger(1);
            final SecurityManager s = System.getSecurityManager();
            this.group = ((s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup());
            // poolNumber is shared by every factory, so each factory gets its own prefix such as
            // theme-1-thread-, and its threads count up from 1 under it.
            this.namePrefix = "theme-" + NamedThreadFactory.poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable r) {
            // Stack size 0 lets the runtime choose. A new thread inherits daemon status and
            // priority from the thread that creates it, so both are reset below: non-daemon and 5,
            // the normal priority.
            final Thread thread = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }
}
