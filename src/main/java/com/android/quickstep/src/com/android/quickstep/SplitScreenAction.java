package com.android.quickstep.src.com.android.quickstep;

import android.provider.Settings;

import com.android.launcher3.BaseDraggingActivity;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.transsion.xlauncher.popup.PopupShortcutItem;

import java.util.List;

/**
 * The task menu's pin option: offered while SystemUI is connected and screen pinning is turned
 * on, for a task whose app is not on the pin blacklist.
 */
public final class SplitScreenAction implements TaskMenuOption {
    public static final SplitScreenAction INSTANCE = new SplitScreenAction();

    private SplitScreenAction() {
    }

    @Override
    public PopupShortcutItem createMenuItem(BaseDraggingActivity activity,
            TaskView.TaskContainer taskContainer) {
        Task task = taskContainer.getTask();
        if (task == null || !SystemUiProxy.INSTANCE.get(activity).isActive()) {
            return null;
        }
        if (Settings.System.getInt(activity.getContentResolver(), "lock_to_app_enabled", 0) == 0) {
            return null;
        }
        List<String> blackList = RecentTasksController.INSTANCE.get(activity).getPinBlackList();
        if (blackList != null && blackList.contains(task.key.getPackageName())) {
            return null;
        }
        return new TaskMenuOption.PinMenuItem(activity, taskContainer);
    }
}
