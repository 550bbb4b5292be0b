/*
 * Runs AthenaTask instances on a two-thread pool and tracks each one in a deque from enqueue until
 * AthenaTask.run removes it in its finally block. enqueue drops a task whose thread name matches
 * one already tracked, and drops every task while a RetrieveGlobalConfigTask is tracked.
 * interruptRunning walks the same deque to interrupt started HandlerTask threads. The deque is
 * only touched inside synchronized methods because workers remove entries from their own threads.
 */
package com.transsion.athena.task;

import app.common.Utils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile TaskDispatcher instance;

    /**
     * Holds tasks both waiting in the pool and running; ArrayDeque is not thread-safe, so every
     * access is synchronized.
     */
    private final Deque<AthenaTask> queue;
    private ThreadPoolExecutor executor;

    private TaskDispatcher() {
        queue = new ArrayDeque<>();
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    private static class DispatcherThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Athena Dispatcher");
            // Non-daemon threads keep a plain JVM from exiting while they are alive.
            t.setDaemon(false);
            return t;
        }
    }

    public synchronized void enqueue(AthenaTask task) {
        String name = task.threadName();
        boolean isRunning;
        synchronized (this) {
            // The name is "Task-Athena-" plus the task type, so this rejects a second task of the
            // same type, not only the same instance.
            isRunning = Utils.count(queue, new TaskNameFilter(name)) > 0;
        }
        if (isRunning) {
            return;
        }
        boolean hasGlobalTaskRunning;
        synchronized (this) {
            // A tracked global config task blocks every other task, including another global one.
            hasGlobalTaskRunning = Utils.count(queue, GlobalConfigTaskFilter.INSTANCE) > 0;
        }
        if (hasGlobalTaskRunning) {
            return;
        }
        queue.add(task);
        ThreadPoolExecutor ex;
        synchronized (this) {
            if (executor == null) {
                // Created on first use; with core and maximum both 2 and an unbounded queue, at
                // most two tasks run at once while the rest wait, and the zero keep-alive does not
                // stop core threads.
                executor = new ThreadPoolExecutor(2,
                        2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                        new DispatcherThreadFactory());
            }
            ex = executor;
        }
        ex.execute(task);
    }

    public synchronized void interruptRunning() {
        // Only tasks that have started have workerThread set, so tasks still waiting are skipped.
        for (AthenaTask task : queue) {
            if (task instanceof HandlerTask) {
                AthenaTask handlerTask = (HandlerTask) task;
                Thread thread = handlerTask.workerThread;
                if (thread != null && !thread.isInterrupted()) {
                    handlerTask.workerThread.interrupt();
                }
            }
        }
    }

    public synchronized void remove(AthenaTask task) {
        queue.remove(task);
    }
}
