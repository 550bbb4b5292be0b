/*
 * Matches RunningTaskInfo entries whose taskId equals the stored id and returns false for null
 * entries instead of throwing, as used with removeIf to drop a task from a collection.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;

import java.util.function.Predicate;

public final class NullSafeTaskIdPredicate implements Predicate {
    public final int taskId;

    @Override
    public final boolean test(Object taskInfo) {
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) taskInfo;
        return runningTaskInfo != null && runningTaskInfo.taskId == this.taskId;
    }

    public NullSafeTaskIdPredicate(int taskId) {
        this.taskId = taskId;
    }
}
