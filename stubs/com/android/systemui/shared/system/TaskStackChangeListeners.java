/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * one framework task-stack listener that hands each change on to the registered listeners on the main thread.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.ArrayList;
import java.util.List;

public class TaskStackChangeListeners {

    private static final String TAG = "TaskStackChangeListeners";
    private static final TaskStackChangeListeners INSTANCE = new TaskStackChangeListeners();

    private final List<TaskStackChangeListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mRegistered;

    private final TaskStackListener mImpl = new TaskStackListener() {
        @Override
        public void onTaskStackChanged() {
            for (TaskStackChangeListener l : snapshot()) {
                l.onTaskStackChangedBackground();
            }
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onTaskStackChanged();
                }
            });
        }

        @Override
        public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onActivityPinned(packageName, userId, taskId, stackId);
                }
            });
        }

        @Override
        public void onActivityUnpinned() {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onActivityUnpinned();
                }
            });
        }

        @Override
        public void onActivityRestartAttempt(ActivityManager.RunningTaskInfo task,
                boolean homeTaskVisible, boolean clearedTask, boolean wasVisible) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onActivityRestartAttempt(task, homeTaskVisible, clearedTask, wasVisible);
                }
            });
        }

        @Override
        public void onTaskCreated(int taskId, ComponentName componentName) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onTaskCreated(taskId, componentName);
                }
            });
        }

        @Override
        public void onTaskRemoved(int taskId) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onTaskRemoved(taskId);
                }
            });
        }

        @Override
        public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onTaskMovedToFront(taskInfo);
                }
            });
        }

        @Override
        public void onTaskSnapshotChanged(int taskId, TaskSnapshot snapshot) {
            ThumbnailData data = new ThumbnailData(snapshot);
            mMainHandler.post(() -> {
                for (TaskStackChangeListener l : snapshot()) {
                    l.onTaskSnapshotChanged(taskId, data);
                }
            });
        }
    };

    public static TaskStackChangeListeners getInstance() {
        return INSTANCE;
    }

    private synchronized List<TaskStackChangeListener> snapshot() {
        return new ArrayList<>(mListeners);
    }

    public synchronized void registerTaskStackListener(TaskStackChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (!mRegistered) {
            try {
                ActivityTaskManager.getService().registerTaskStackListener(mImpl);
                mRegistered = true;
            } catch (Exception e) {
                Log.w(TAG, "Failed to register task stack listener", e);
            }
        }
    }

    public synchronized void unregisterTaskStackListener(TaskStackChangeListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mRegistered) {
            try {
                ActivityTaskManager.getService().unregisterTaskStackListener(mImpl);
            } catch (Exception e) {
                Log.w(TAG, "Failed to unregister task stack listener", e);
            }
            mRegistered = false;
        }
    }
}
