/*
 * Launches a recents task with the captured ActivityOptions and reports a failed launch to the
 * task view through notifyLaunchFailed, passing the captured callback along.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.app.ActivityOptions;

import com.android.launcher3.util.BackgroundExecutor;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.function.Consumer;

public final class TaskStartRunnable implements Runnable {
    public final TaskView taskView;
    public final Task.TaskKey taskKey;
    public final ActivityOptions options;
    public final Consumer callback;

    public TaskStartRunnable(TaskView taskView, Task.TaskKey taskKey, ActivityOptions activityOptions, Consumer consumer) {
        this.taskView = taskView;
        this.taskKey = taskKey;
        this.options = activityOptions;
        this.callback = consumer;
    }

    @Override
    public final void run() {
        TaskView taskView = this.taskView;
        Task.TaskKey taskKey = this.taskKey;
        ActivityOptions activityOptions = this.options;
        Consumer consumer = this.callback;
        // When startActivityFromRecents returns true, nothing else happens and the callback is
        // left untouched. On false, notifyLaunchFailed is queued on BackgroundExecutor.EXECUTOR
        // rather than run on the current thread.
        if (!ActivityManagerWrapper.getInstance().startActivityFromRecents(taskKey, activityOptions)) {
            BackgroundExecutor.EXECUTOR.execute(() -> taskView.notifyLaunchFailed(consumer));
        }
    }
}
