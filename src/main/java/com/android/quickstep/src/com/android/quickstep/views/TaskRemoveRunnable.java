/*
 * Removes one or two tasks through ActivityManagerWrapper: taskId always, then otherTaskId unless
 * it is -1.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.system.ActivityManagerWrapper;

public final class TaskRemoveRunnable implements Runnable {
    public final int otherTaskId;
    public final int taskId;

    public TaskRemoveRunnable(int taskId, int otherTaskId) {
        this.taskId = taskId;
        this.otherTaskId = otherTaskId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ActivityManagerWrapper.getInstance().removeTask(this.taskId);
        if (this.otherTaskId != -1) {
            ActivityManagerWrapper.getInstance().removeTask(this.otherTaskId);
        }
    }
}
