package com.android.quickstep.src.com.android.quickstep.views;

import android.app.ActivityManager;

import java.util.function.Predicate;

/**
 * Matches a RunningTaskInfo whose taskId equals the stored id. Any other argument type makes the
 * cast throw.
 */
public final class TaskIdPredicate implements Predicate {

    public final int taskId;

    @Override
    public final boolean test(Object obj) {
        final int i = this.taskId;
        final ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) obj;
        return runningTaskInfo.taskId == i;
    }

    public TaskIdPredicate(int taskId) {
        this.taskId = taskId;
    }
}
