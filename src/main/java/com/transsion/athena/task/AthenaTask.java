/*
 * Base for work run on the dispatcher's pool: run() renames the current thread after the task
 * type, calls execute(), logs any Exception, and in its finally block removes the task from
 * TaskDispatcher's queue and restores the thread name.
 */
package com.transsion.athena.task;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import com.transsion.athena.utils.AthenaLog;

public abstract class AthenaTask implements Runnable {

    protected Handler handler;
    /**
     * Set only once run() starts, so it stays null while the task is still waiting in the pool;
     * TaskDispatcher.interruptRunning reads it.
     */
    protected Thread workerThread;

    protected AthenaTask(){}

    protected AthenaTask(@NonNull Handler handler) {
        this.handler = handler;
    }

    protected abstract void execute();

    protected abstract String getTaskType();

    /**
     * Also serves as the dedup key in TaskDispatcher.enqueue, e.g. two tasks both named
     * "Task-Athena-Retrieve-Global-Config" cannot be tracked at once.
     */
    public String threadName() {
        return CommonUtils.newBuilderWithString("Task-Athena-").append(getTaskType()).toString();
    }

    @Override
    public void run() {
        workerThread = Thread.currentThread();
        final String name = workerThread.getName();
        workerThread.setName(threadName());
        try {
            execute();
        } catch (Exception e) {
            AthenaLog.warn("execute task exception : %s", e.getMessage());
        } finally {
            // Kept in finally so a failed task still frees its slot; otherwise no later task of
            // the same type could be enqueued.
            TaskDispatcher.getInstance().remove(this);
            workerThread.setName(name);
        }
    }
}
