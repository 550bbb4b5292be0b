package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.LazyHolder;

/**
 * Whether recents offers task locks: a locked task is kept when recents is cleared, which only
 * an activity manager that keeps a clean-protect list can do.
 */
public class TaskLockConfig {

    public static final LazyHolder<TaskLockConfig> INSTANCE = new LazyHolder<>(TaskLockConfig::new);

    private final boolean taskLockEnabled;

    private TaskLockConfig(Context context) {
        boolean enabled;
        try {
            Class.forName("android.app.IActivityManager").getMethod("getCleanProtectList");
            enabled = true;
        } catch (ReflectiveOperationException | LinkageError e) {
            enabled = false;
        }
        taskLockEnabled = enabled;
    }

    public boolean isTaskLockEnabled() {
        return taskLockEnabled;
    }
}
