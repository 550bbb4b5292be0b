/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the calls recents makes on the activity task manager, handed on to the framework's IActivityTaskManager.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.IRecentsAnimationController;
import android.view.IRecentsAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class ActivityManagerWrapper {

    private static final String TAG = "ActivityManagerWrapper";
    private static final ActivityManagerWrapper INSTANCE = new ActivityManagerWrapper();

    public static ActivityManagerWrapper getInstance() {
        return INSTANCE;
    }

    /** The top running task, or null. */
    public ActivityManager.RunningTaskInfo getRunningTask() {
        return getRunningTask(false);
    }

    public ActivityManager.RunningTaskInfo getRunningTask(boolean filterOnlyVisibleRecents) {
        ActivityManager.RunningTaskInfo[] tasks = getRunningTasks(filterOnlyVisibleRecents);
        return tasks == null || tasks.length == 0 ? null : tasks[0];
    }

    /** The running tasks, most recent first, or null when the framework can't say. */
    public ActivityManager.RunningTaskInfo[] getRunningTasks(boolean filterOnlyVisibleRecents) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getService()
                    .getTasks(Integer.MAX_VALUE, filterOnlyVisibleRecents, false, -1);
            return tasks == null ? null : tasks.toArray(new ActivityManager.RunningTaskInfo[0]);
        } catch (Exception e) {
            Log.w(TAG, "Failed to get running tasks", e);
            return null;
        }
    }

    public ThumbnailData getTaskThumbnail(int taskId, boolean isLowResolution) {
        TaskSnapshot snapshot = null;
        try {
            snapshot = ActivityTaskManager.getService().getTaskSnapshot(taskId, isLowResolution);
        } catch (Exception e) {
            Log.w(TAG, "Failed to retrieve task snapshot", e);
        }
        return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
    }

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        TaskStackChangeListeners.getInstance().registerTaskStackListener(listener);
    }

    public void unregisterTaskStackListener(TaskStackChangeListener listener) {
        TaskStackChangeListeners.getInstance().unregisterTaskStackListener(listener);
    }

    public void removeTask(int taskId) {
        try {
            ActivityTaskManager.getService().removeTask(taskId);
        } catch (Exception e) {
            Log.w(TAG, "Failed to remove task=" + taskId, e);
        }
    }

    public void closeSystemWindows(String reason) {
        try {
            ActivityManager.getService().closeSystemDialogs(reason);
        } catch (Exception e) {
            Log.w(TAG, "Failed to close system windows", e);
        }
    }

    public boolean startActivityFromRecents(Task.TaskKey taskKey, ActivityOptions options) {
        return startActivityFromRecents(taskKey.id, options);
    }

    /** Brings the task back to the front; true when the framework started it. */
    public boolean startActivityFromRecents(int taskId, ActivityOptions options) {
        try {
            Bundle bundle = options == null ? null : options.toBundle();
            int result = ActivityTaskManager.getService().startActivityFromRecents(taskId, bundle);
            return result >= 0;
        } catch (Exception e) {
            Log.w(TAG, "Failed to start task=" + taskId, e);
            return false;
        }
    }

    /**
     * Starts the recents activity; the window manager's recents animation goes to animationHandler
     * (when given), the result to resultCallback on resultHandler.
     */
    public void startRecentsActivity(Intent intent, long eventTime,
            RecentsAnimationListener animationHandler, Consumer<Boolean> resultCallback,
            android.os.Handler resultHandler) {
        boolean result;
        try {
            IRecentsAnimationRunner runner = animationHandler == null ? null
                    : new IRecentsAnimationRunner.Stub() {
                        @Override
                        public void onAnimationStart(IRecentsAnimationController controller,
                                RemoteAnimationTarget[] apps, RemoteAnimationTarget[] wallpapers,
                                Rect homeContentInsets, Rect minimizedHomeBounds, Bundle extras) {
                            animationHandler.onAnimationStart(controller, wrap(apps),
                                    wrap(wallpapers), homeContentInsets, minimizedHomeBounds);
                        }

                        @Override
                        public void onAnimationCanceled(int[] taskIds,
                                TaskSnapshot[] taskSnapshots) {
                            HashMap<Integer, ThumbnailData> thumbnails = new HashMap<>();
                            for (int i = 0; taskIds != null && i < taskIds.length; i++) {
                                thumbnails.put(taskIds[i], new ThumbnailData(taskSnapshots[i]));
                            }
                            animationHandler.onAnimationCanceled(thumbnails);
                        }

                        @Override
                        public void onTasksAppeared(RemoteAnimationTarget[] apps) {
                            animationHandler.onTasksAppeared(wrap(apps));
                        }
                    };
            ActivityTaskManager.getService().startRecentsActivity(intent,
                    eventTime == 0 ? SystemClock.uptimeMillis() : eventTime, runner);
            result = true;
        } catch (Exception e) {
            Log.w(TAG, "Failed to start recents", e);
            result = false;
        }
        if (resultCallback != null) {
            boolean r = result;
            if (resultHandler != null) {
                resultHandler.post(() -> resultCallback.accept(r));
            } else {
                resultCallback.accept(r);
            }
        }
    }

    private static RemoteAnimationTargetCompat[] wrap(RemoteAnimationTarget[] targets) {
        RemoteAnimationTargetCompat[] wrapped =
                new RemoteAnimationTargetCompat[targets == null ? 0 : targets.length];
        for (int i = 0; i < wrapped.length; i++) {
            wrapped[i] = new RemoteAnimationTargetCompat(targets[i]);
        }
        return wrapped;
    }

    public boolean supportsFreeformMultiWindow(Context context) {
        boolean freeformDevOption = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_ENABLE_FREEFORM_WINDOWS_SUPPORT, 0) != 0;
        return ActivityTaskManager.supportsMultiWindow(context)
                && (context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT) || freeformDevOption);
    }

}
