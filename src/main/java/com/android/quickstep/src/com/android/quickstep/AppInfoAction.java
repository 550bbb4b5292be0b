package com.android.quickstep.src.com.android.quickstep;

import android.content.Intent;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.systemui.shared.recents.model.Task;
import com.transsion.xlauncher.popup.PopupShortcutItem;

/**
 * The task menu's store option: the store page of the task's app, offered when a store on the
 * device can show it.
 */
public final class AppInfoAction implements TaskMenuOption {
    public static final AppInfoAction INSTANCE = new AppInfoAction();

    private AppInfoAction() {
    }

    @Override
    public PopupShortcutItem createMenuItem(BaseDraggingActivity activity,
            TaskView.TaskContainer taskContainer) {
        Task task = taskContainer.getTask();
        if (task == null || task.key.getPackageName() == null) {
            return null;
        }
        Intent marketIntent = new PackageManagerHelper(activity)
                .getMarketIntent(task.key.getPackageName());
        if (marketIntent == null
                || marketIntent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return new PopupShortcutItem.AppInfoShortcut(activity, taskContainer.getItemInfo());
    }
}
