package com.android.launcher3;

import com.android.launcher3.util.Executors;
import com.android.quickstep.src.com.android.quickstep.util.RecentTaskUtils;
import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

import java.util.ArrayList;

/**
 * Builds the recent dock's list on a worker thread from the model's last recent tasks, then has
 * the launcher show it. With fetchGroupTasksAgain the recent tasks are asked for again first; the
 * answer runs this again.
 */
public class RecentTasksLoadRunnable implements Runnable {

    private final LauncherModel model;
    private final boolean fetchGroupTasksAgain;

    public RecentTasksLoadRunnable(LauncherModel model, boolean fetchGroupTasksAgain) {
        this.model = model;
        this.fetchGroupTasksAgain = fetchGroupTasksAgain;
    }

    @Override
    public void run() {
        if (fetchGroupTasksAgain) {
            Executors.MAIN_EXECUTOR.execute(model::startRequestRecentTaskList);
            return;
        }
        if (!(model.getCallbacks() instanceof Launcher)) {
            return;
        }
        final Launcher launcher = (Launcher) model.getCallbacks();
        RecentDockHelper helper = launcher.getRecentDockHelper();
        if (helper == null) {
            return;
        }
        ArrayList<RecentTaskUtils.GroupTaskInfo> infos = new ArrayList<>();
        for (TaskGroup group : model.getRecentTaskGroups()) {
            if (!RecentDockHelper.isIgnoreTask(group)) {
                infos.add(new RecentTaskUtils.GroupTaskInfo(group).loadThumbnails());
            }
        }
        helper.updateGroupTaskList(infos);
        launcher.runOnUiThread(helper::refreshRecentDock);
    }
}
