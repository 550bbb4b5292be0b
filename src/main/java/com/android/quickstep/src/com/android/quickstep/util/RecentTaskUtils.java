package com.android.quickstep.src.com.android.quickstep.util;

import android.app.ActivityOptions;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.HashMap;

/**
 * Recent tasks for the recent dock: a loaded task group with its thumbnails, and the start of a
 * group from a dock view.
 */
public class RecentTaskUtils {

    /**
     * A task group of the recents list with the thumbnails of its tasks, under "thumbnail1" and
     * "thumbnail2".
     */
    public static class GroupTaskInfo {
        private final TaskGroup groupTask;
        private final HashMap<String, ThumbnailData> thumbnails = new HashMap<>();

        public GroupTaskInfo(TaskGroup groupTask) {
            this.groupTask = groupTask;
        }

        public TaskGroup getGroupTask() {
            return groupTask;
        }

        public HashMap<String, ThumbnailData> getThumbnails() {
            return thumbnails;
        }

        /**
         * Reads the thumbnails of the group's tasks from the system; worker thread only.
         */
        public GroupTaskInfo loadThumbnails() {
            putThumbnail("thumbnail1", groupTask.task1);
            putThumbnail("thumbnail2", groupTask.task2);
            return this;
        }

        private void putThumbnail(String name, Task task) {
            if (task != null && task.key != null) {
                ThumbnailData data = ActivityManagerWrapper.getInstance().getTaskThumbnail(task.key.id, true);
                if (data != null) {
                    thumbnails.put(name, data);
                }
            }
        }
    }

    /**
     * Brings the tasks of the group back to the front, the second (of a split pair) last. Without
     * options the start scales up from the view.
     */
    public static void launchTaskWrapper(Launcher launcher, View v, TaskGroup taskGroup, ActivityOptions options) {
        if (taskGroup == null || taskGroup.task1 == null) {
            return;
        }
        if (options == null && v != null) {
            options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
        }
        ActivityManagerWrapper am = ActivityManagerWrapper.getInstance();
        am.startActivityFromRecents(taskGroup.task1.key, options);
        if (taskGroup.task2 != null) {
            am.startActivityFromRecents(taskGroup.task2.key, null);
        }
    }
}
