/*
 * Starts a recent task through ActivityManagerWrapper and posts the outcome to the main executor.
 * On failure, the TaskView's failLaunch receives the callback. On success, only when
 * notifyOnSuccess is set, the callback receives true. Without remote animation support,
 * RecentsView's static launch flag is also set and a multi-window visibility check runs 200 ms
 * later.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.app.ActivityOptions;

import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import app.config.LauncherFlags;

import java.util.function.Consumer;

public final class TaskLaunchRunnable implements Runnable {
    public final TaskView taskView;
    public final Task.TaskKey taskKey;
    public final Consumer resultCallback;
    public final boolean notifyOnSuccess;
    public final ActivityOptions activityOptions;

    public TaskLaunchRunnable(TaskView taskView, Task.TaskKey taskKey, ActivityOptions activityOptions, Consumer consumer, boolean notifyOnSuccess) {
        this.taskView = taskView;
        this.taskKey = taskKey;
        this.activityOptions = activityOptions;
        this.resultCallback = consumer;
        this.notifyOnSuccess = notifyOnSuccess;
    }
    public final void run() {
        TaskView taskView = this.taskView;
        Task.TaskKey taskKey = this.taskKey;
        ActivityOptions activityOptions = this.activityOptions;
        Consumer consumer = this.resultCallback;
        boolean notifyOnSuccess = this.notifyOnSuccess;
        // A false result means the launch did not go through. That branch reports failure whether
        // or not notifyOnSuccess is set.
        if (!ActivityManagerWrapper.getInstance().startActivityFromRecents(taskKey, activityOptions)) {
            LooperExecutor uiWorker = BackgroundExecutor.MAIN_EXECUTOR;
            uiWorker.execute(() -> {
                taskView.failLaunch(consumer);
            });
        } else if (notifyOnSuccess){
            boolean remoteAnimSupport = LauncherFlags.remoteAnimSupport;
            // The launched-from-recents flag is static on RecentsView, so it is shared by every
            // instance.
            if (!remoteAnimSupport) {
                RecentsView.taskLaunchedFromRecents = true;
            }
            LooperExecutor uiWorker = BackgroundExecutor.MAIN_EXECUTOR;
            TrueCallbackRunnable launchSuccessCallbackRunnable = new TrueCallbackRunnable(consumer);
            uiWorker.execute(launchSuccessCallbackRunnable);
            // getHandler is null when the view is not attached, and then the delayed visibility
            // check is skipped.
            if (taskView.getHandler() != null && !remoteAnimSupport) {
                taskView.getHandler().postDelayed(FrameworkInvoker::ensureMultiWindowVisible, 200L);
            }
        }
    }
}
