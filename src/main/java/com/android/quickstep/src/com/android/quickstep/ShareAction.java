/*
 * Singleton task-menu option that builds a lock-app menu item for a recents task container.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.BaseDraggingActivity;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.transsion.xlauncher.popup.PopupShortcutItem;

import app.launcher.util.ItelUtils;

public final class ShareAction implements TaskMenuOption {
    public static final ShareAction INSTANCE = new ShareAction();

    private ShareAction() {
    }

    @Override // com.android.quickstep.src.com.android.quickstep.TaskMenuOption
    public final PopupShortcutItem createMenuItem(BaseDraggingActivity baseDraggingActivity, TaskView.TaskContainer taskContainer) {
        // Returns null, meaning no item, unless the SystemUiProxy for the activity is active, the
        // container has a task and the activity runs as the system user; the checks run in that
        // order.
        if (SystemUiProxy.INSTANCE.get(baseDraggingActivity).isActive()) {
        if (taskContainer.getTask() != null) {
            if (ItelUtils.isSystemUser(baseDraggingActivity)) {
                return new TaskMenuOption.LockAppMenuItem(baseDraggingActivity, taskContainer);
            }
            return null;
        }
        return null;
        }
        return null;
    }
}
