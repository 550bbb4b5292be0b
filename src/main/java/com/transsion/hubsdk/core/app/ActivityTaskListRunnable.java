/*
 * Wraps a call to TranThubActivityTaskManager.handleTaskList as a TimeOutAndExceptionRunnable. The
 * raw List is stored by reference, not copied, so changes made to it before run executes are seen
 * by the handler.
 */
package com.transsion.hubsdk.core.app;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

import java.util.List;

public final class ActivityTaskListRunnable implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final List tasks;
    public final TranThubActivityTaskManager taskManager;

    public ActivityTaskListRunnable(TranThubActivityTaskManager taskManager, List tasks) {
        this.taskManager = taskManager;
        this.tasks = tasks;
    }

    @Override
    public Object run() {
        taskManager.handleTaskList(tasks);
        return null;
    }
}
