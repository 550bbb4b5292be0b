/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * one recent task as recents shows it, keyed by its TaskKey and filled from the framework's
 * TaskInfo.
 */
package com.android.systemui.shared.recents.model;

import android.app.ActivityManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Objects;

public class Task {

    public static class TaskKey {
        public final int id;
        public final int windowingMode;
        public final Intent baseIntent;
        public final ComponentName sourceComponent;
        public final int userId;
        public long lastActiveTime;
        public int displayId;
        public final ComponentName topActivity;

        public TaskKey(int id, int windowingMode, Intent intent, ComponentName sourceComponent,
                int userId, long lastActiveTime) {
            this(id, windowingMode, intent, sourceComponent, userId, lastActiveTime, 0, null);
        }

        public TaskKey(int id, int windowingMode, Intent intent, ComponentName sourceComponent,
                int userId, long lastActiveTime, int displayId, ComponentName topActivity) {
            this.id = id;
            this.windowingMode = windowingMode;
            this.baseIntent = intent;
            this.sourceComponent = sourceComponent;
            this.userId = userId;
            this.lastActiveTime = lastActiveTime;
            this.displayId = displayId;
            this.topActivity = topActivity;
        }

        public TaskKey(TaskInfo t) {
            this(t.taskId, t.configuration.windowConfiguration.getWindowingMode(), t.baseIntent,
                    t.origActivity != null ? t.origActivity
                            : t.realActivity != null ? t.realActivity : t.baseIntent.getComponent(),
                    t.userId, t.lastActiveTime, t.displayId, t.topActivity);
        }

        public ComponentName getComponent() {
            return baseIntent.getComponent();
        }

        public String getPackageName() {
            if (baseIntent.getComponent() != null) {
                return baseIntent.getComponent().getPackageName();
            }
            return baseIntent.getPackage();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TaskKey)) {
                return false;
            }
            TaskKey k = (TaskKey) o;
            return id == k.id && windowingMode == k.windowingMode && userId == k.userId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, windowingMode, userId);
        }

        @Override
        public String toString() {
            return "id=" + id + " user=" + userId + " lastActiveTime=" + lastActiveTime;
        }
    }

    public TaskKey key;
    public Drawable icon;
    public String title;
    public String titleDescription;
    public ThumbnailData thumbnail;
    public int colorPrimary;
    public int colorBackground;
    public boolean isDockable;
    public boolean isLocked;
    public ActivityManager.TaskDescription taskDescription;
    public ComponentName topActivity;

    public Task() {
    }

    public Task(TaskKey key) {
        this.key = key;
        this.taskDescription = new ActivityManager.TaskDescription();
    }

    public static Task from(TaskKey key, TaskInfo taskInfo, boolean isLocked) {
        Task task = new Task(key);
        ActivityManager.TaskDescription td = taskInfo.taskDescription;
        if (td != null) {
            task.taskDescription = td;
            task.colorPrimary = td.getPrimaryColor();
            task.colorBackground = td.getBackgroundColor();
        }
        task.isDockable = taskInfo.supportsMultiWindow;
        task.isLocked = isLocked;
        task.topActivity = taskInfo.topActivity;
        return task;
    }

    public ComponentName getTopComponent() {
        return topActivity != null ? topActivity : key.baseIntent.getComponent();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Task && Objects.equals(key, ((Task) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "[" + key + "] " + title;
    }
}
