/*
 * Builds the task-lock entry for a recent task's menu. A LockManageMenuItem comes back only when
 * task locking is enabled for this activity, the container holds a task and the current user is
 * the system user; every other case returns null.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.BaseDraggingActivity;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.transsion.xlauncher.popup.PopupShortcutItem;
import app.launcher.util.ItelUtils;

public final /* synthetic */ class DefaultPopupFactory implements TaskMenuOption {
    /**
     * This is the single shared instance; it holds no state, and the private constructor keeps it
     * the only one.
     */
    public static final /* synthetic */ DefaultPopupFactory INSTANCE = new DefaultPopupFactory();

    private /* synthetic */ DefaultPopupFactory() {
    }

    @Override
    public final PopupShortcutItem createMenuItem(BaseDraggingActivity baseDraggingActivity,
            TaskView.TaskContainer taskContainer) {
        if (TaskLockConfig.INSTANCE.get(baseDraggingActivity).isTaskLockEnabled()) {
            if (taskContainer.getTask() == null) {
                return null;
            }
            if (ItelUtils.isSystemUser(baseDraggingActivity)) {
                return new LockManageMenuItem(baseDraggingActivity, taskContainer);
            }
        }
        return null;
    }
}
