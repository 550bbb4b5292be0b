package com.android.quickstep.src.com.android.quickstep.views;

import android.os.Handler;

/**
 * Runs off the main thread when the system removed a task: if recents still shows it and the
 * task is no longer among the recent tasks, its view is dismissed on the main thread.
 */
public final class TaskRemovedRunnable implements Runnable {
    private final RecentsView recentsView;
    private final int taskId;

    public TaskRemovedRunnable(RecentsView recentsView, int taskId) {
        this.recentsView = recentsView;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        Handler handler = recentsView.getHandler();
        if (handler == null) {
            return;
        }
        recentsView.mRecentsDataManager.checkTaskInRecents(taskId, present -> {
            if (!present) {
                handler.post(() -> {
                    TaskView taskView = recentsView.getTaskViewById(taskId);
                    if (taskView == null) {
                        return;
                    }
                    recentsView.dismissTask(taskView, true, false);
                });
            }
        });
    }
}
