/*
 * Defers one applyTaskIds call on a TranThubActivityTaskManager as a TimeOutAndExceptionRunnable
 * task.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class TaskIdsRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubActivityTaskManager taskManager;
    public final int[] taskIds;

    public TaskIdsRunnable(TranThubActivityTaskManager taskManager, int[] taskIds) {
        this.taskManager = taskManager;
        // The array is kept by reference, so writes to it before run executes reach applyTaskIds.
        this.taskIds = taskIds;
    }

    @Override
    public final Object run() {
        this.taskManager.applyTaskIds(this.taskIds);
        return null;
    }
}
