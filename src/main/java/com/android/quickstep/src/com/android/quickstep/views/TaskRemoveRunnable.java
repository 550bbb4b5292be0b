package com.android.quickstep.src.com.android.quickstep.views;

import com.android.systemui.shared.system.ActivityManagerWrapper;

public final class TaskRemoveRunnable implements Runnable {
    public final int otherTaskId;
    public final int taskId;

    public TaskRemoveRunnable(int i, int i2) {
        this.taskId = i;
        this.otherTaskId = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskId;
        int i2 = this.otherTaskId;
        ActivityManagerWrapper.getInstance().removeTask(i);
        // A second id of -1 is skipped. Otherwise the first task is removed, then the second.
        if (i2 != -1) {
            ActivityManagerWrapper.getInstance().removeTask(i2);
        }
    }
}
