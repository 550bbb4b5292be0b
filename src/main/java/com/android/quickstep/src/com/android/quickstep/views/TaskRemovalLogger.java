/*
 * Callback for the task model's removal result. It logs the result with the task id and, when
 * removal succeeded, dismisses the matching task view.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.transsion.launcher.Logger;

import java.util.function.Consumer;

public final class TaskRemovalLogger implements Consumer {
    public final RecentsView.RemovalCallback owner;
    public final int taskId;

    public TaskRemovalLogger(RecentsView.RemovalCallback removalCallback, int taskId) {
        this.owner = removalCallback;
        this.taskId = taskId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Boolean taskRemoved = (Boolean) obj;
        Logger.log("---onTaskRemoved---apkRemoved---taskRemoved = " + taskRemoved + "---taskId = " + this.taskId);
        if (taskRemoved) {
            // removedTaskId is recorded before the view lookup, so it is set even when no view
            // exists for the id. A false result is only logged.
            this.owner.this$0.removedTaskId = this.taskId;
            RecentsView recentsView = this.owner.this$0;
            TaskView taskView = recentsView.getTaskView(this.taskId);
            if (taskView != null) {
                taskView.setBeingRemove(false);
                recentsView.dismissTask(taskView, true, false);
            }
        }
    }
}
