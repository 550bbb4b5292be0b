package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.transsion.launcher.LauncherLog;

/**
 * The bind steps of one model loader. Each step runs on the main thread, in the order queued,
 * with the callbacks of the activity that was attached when it was queued; a step whose activity
 * was replaced or destroyed meanwhile is dropped. Stopping drops the steps not run yet.
 */
public class TaskQueue {
    private final TaskQueueOwner owner;
    private final int id;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Marks this queue's messages, so stopping removes only them. */
    private final Object token = new Object();

    public TaskQueue(TaskQueueOwner owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    public void addTask(CallbackDispatcher.BindStep task) {
        final int callbackId = owner.getCallbackId();
        handler.postAtTime(() -> {
            LauncherModel.Callbacks callbacks = owner.getCallbacks();
            if (callbacks != null && !owner.isStale(callbackId)) {
                task.apply(callbacks);
            }
        }, token, SystemClock.uptimeMillis());
    }

    /** The callbacks that the steps run against now, or null when no activity is attached. */
    public LauncherModel.ModelCallbacksImpl getCallbacks() {
        return owner.getCallbacks();
    }

    /** Drops the steps that have not run yet; the reason is logged. */
    public void stop(int reason) {
        LauncherLog.d("TaskQueue " + id + " stop, reason " + reason);
        handler.removeCallbacksAndMessages(token);
    }
}
