/*
 * Once a Boolean result arrives, either dismisses the task view at once or hands removal to the
 * task model with TaskRemovalLogger as its callback.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.recents.model.Task;

import java.util.function.Consumer;

public final class TaskRemovalHandler implements Consumer {
    public final RecentsView.RemovalCallback owner;
    public final int taskId;
    public final Task.TaskKey taskKey;

    public TaskRemovalHandler(RecentsView.RemovalCallback removalCallback, int taskId, Task.TaskKey taskKey) {
        this.owner = removalCallback;
        this.taskId = taskId;
        this.taskKey = taskKey;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Dismiss the view right away if the task is already gone, otherwise ask the model to remove it first.
        if ((Boolean) obj) {
            RecentsView recentsView = this.owner.this$0;
            // The view is looked up by id at this point, so a missing view yields null and nothing
            // is dismissed. The removing flag is cleared before dismissTask runs.
            TaskView taskView = recentsView.getTaskView(this.taskId);
            if (taskView != null) {
                taskView.setBeingRemove(false);
                recentsView.dismissTask(taskView, true, false);
            }
        } else {
            // refresh runs before removeTask. The removal uses the key's id, while the callback
            // keeps taskId for its later view lookup.
            this.owner.this$0.taskModel.refresh();
            this.owner.this$0.taskModel.removeTask(this.taskKey.id, new TaskRemovalLogger(this.owner, this.taskId));
        }
    }
}
