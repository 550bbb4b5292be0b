package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;

/**
 * Runs off the main thread for a photo editor that was started to stay out of recents: its task
 * is removed from the system, then its view from recents on the main thread.
 */
public final class PhotoEditTaskRunnable implements Runnable {
    private final RecentsView recentsView;
    private final TaskView taskView;

    public PhotoEditTaskRunnable(RecentsView recentsView, TaskView taskView) {
        this.recentsView = recentsView;
        this.taskView = taskView;
    }

    @Override
    public void run() {
        Task task = taskView.getTask();
        if (task == null || task.key == null) {
            return;
        }
        ActivityManagerWrapper.getInstance().removeTask(task.key.id);
        recentsView.post(() -> {
            if (taskView.getParent() == recentsView) {
                recentsView.removeView(taskView);
            }
        });
    }
}
