/*
 * Predicate over RunningTaskInfo objects that matches those whose taskId equals the id fixed at
 * construction. Any other argument type throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.app.ActivityManager;

import java.util.function.Predicate;

public final class TaskIdPredicate implements Predicate {

    public final int taskId;

    @Override
    public final boolean test(Object taskInfo) {
        final ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) taskInfo;
        return runningTaskInfo.taskId == this.taskId;
    }

    public TaskIdPredicate(int taskId) {
        this.taskId = taskId;
    }
}
