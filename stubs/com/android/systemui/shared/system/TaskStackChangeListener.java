/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * callbacks for changes of the task stack, all optional, and the check that an event is for this user.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.android.systemui.shared.recents.model.ThumbnailData;

public interface TaskStackChangeListener {

    /** Called on a background thread before the main-thread call. */
    default void onTaskStackChangedBackground() { }

    default void onTaskStackChanged() { }

    /** Returns whether the snapshot was used. */
    default boolean onTaskSnapshotChanged(int taskId, ThumbnailData snapshot) {
        return false;
    }

    default void onActivityPinned(String packageName, int userId, int taskId, int stackId) { }

    default void onActivityUnpinned() { }

    default void onActivityRestartAttempt(ActivityManager.RunningTaskInfo task,
            boolean homeTaskVisible, boolean clearedTask, boolean wasVisible) { }

    default void onTaskCreated(int taskId, ComponentName componentName) { }

    default void onTaskRemoved(int taskId) { }

    default void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) { }

    /** Whether the user is this process's user or one of its managed (work) profiles. */
    default boolean checkCurrentOrManagedUserId(int userId, Context context) {
        if (userId == Process.myUserHandle().getIdentifier()) {
            return true;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            return false;
        }
        for (UserHandle profile : userManager.getUserProfiles()) {
            if (profile.getIdentifier() == userId) {
                return true;
            }
        }
        return false;
    }
}
