/*
 * Reports whether a task's activity can no longer be resolved. get returns Boolean true when the
 * package manager finds no ActivityInfo for the task key's component and user id, and false
 * otherwise.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.PackageManagerWrapper;

import java.util.function.Supplier;

public final class TaskInfoMissingSupplier implements Supplier {
    public final Task.TaskKey taskKey;

    public TaskInfoMissingSupplier(Task.TaskKey taskKey) {
        this.taskKey = taskKey;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Task.TaskKey taskKey = this.taskKey;
        return Boolean.valueOf(PackageManagerWrapper.getInstance().getActivityInfo(taskKey.getComponent(), taskKey.userId) == null);
    }
}
