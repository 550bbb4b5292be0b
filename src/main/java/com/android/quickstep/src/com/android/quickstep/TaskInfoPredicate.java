package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;

import java.util.function.Predicate;

/**
 * Matches the running-task entries of the same task as the given one.
 */
public final class TaskInfoPredicate implements Predicate<ActivityManager.RunningTaskInfo> {
    public final ActivityManager.RunningTaskInfo taskInfo;

    public TaskInfoPredicate(ActivityManager.RunningTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    @Override
    public boolean test(ActivityManager.RunningTaskInfo info) {
        return info != null && info.taskId == taskInfo.taskId;
    }
}
