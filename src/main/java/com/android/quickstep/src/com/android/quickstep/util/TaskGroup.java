package com.android.quickstep.src.com.android.quickstep.util;

import com.android.systemui.shared.recents.model.Task;

/**
 * One entry of the recents list: a single task, or two tasks shown together in split screen.
 */
public class TaskGroup {

    public final Task task1;
    public final Task task2;
    public final SplitBounds splitBounds;

    public TaskGroup(Task task1, Task task2, SplitBounds splitBounds) {
        this.task1 = task1;
        this.task2 = task2;
        this.splitBounds = splitBounds;
    }

    public boolean isSplit() {
        return task2 != null;
    }

    public boolean containsTask(int taskId) {
        return task1.key.id == taskId || (task2 != null && task2.key.id == taskId);
    }

    /** How a split pair is laid out: index is the id of the task shown at the left or top. */
    public static class SplitBounds {
        public final int index;

        public SplitBounds(int index) {
            this.index = index;
        }
    }
}
