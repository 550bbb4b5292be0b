package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;

import java.util.function.Predicate;

/**
 * Matches RunningTaskInfo entries by task id. Null entries never match, and other types throw
 * ClassCastException.
 */
public final class NullSafeTaskIdPredicate implements Predicate {
    public final int taskId;

    @Override
    public final boolean test(Object obj) {
        int i = this.taskId;
        ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) obj;
        return runningTaskInfo != null && runningTaskInfo.taskId == i;
    }

    public NullSafeTaskIdPredicate(int i) {
        this.taskId = i;
    }
}
