package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Tells the callback whether a loaded recents list holds the task.
 */
public final class TaskPresenceConsumer implements Consumer<ArrayList<TaskGroup>> {
    public final int taskId;
    public final Consumer<Boolean> callback;

    public TaskPresenceConsumer(int taskId, Consumer<Boolean> callback) {
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void accept(ArrayList<TaskGroup> taskGroups) {
        for (TaskGroup group : taskGroups) {
            if (group.containsTask(taskId)) {
                callback.accept(true);
                return;
            }
        }
        callback.accept(false);
    }
}
