/*
 * Predicate that matches a running-task record by task id. It casts each argument to
 * ActivityManager.RunningTaskInfo, so any other type throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;

import java.util.function.Predicate;

public final /* synthetic */ class TaskIdPredicate implements Predicate {
    public final /* synthetic */ int taskId;

    public /* synthetic */ TaskIdPredicate(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final boolean test(Object taskInfo) {
        return ((ActivityManager.RunningTaskInfo) taskInfo).taskId == this.taskId;
    }
}
