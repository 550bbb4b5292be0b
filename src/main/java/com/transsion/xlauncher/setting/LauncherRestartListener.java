/*
 * Dialog button handler on the big-folder settings screen. It hands a RestartLauncherTask,
 * carrying the activity and the restart flag, to the background worker executor, so the dialog
 * click returns at once and the button pressed is not consulted.
 */
package com.transsion.xlauncher.setting;

import android.content.ComponentName;
import android.content.DialogInterface;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.BackgroundExecutor;

import java.util.Objects;

/**
 * 重启桌面的监听器
 */
public final class LauncherRestartListener implements DialogInterface.OnClickListener {
    public final BigFolderSettingsActivity activity;
    public final boolean restartHome;

    public LauncherRestartListener(BigFolderSettingsActivity activity, boolean restartHome) {
        this.activity = activity;
        this.restartHome = restartHome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BigFolderSettingsActivity settingsActivity = this.activity;
        boolean restart = this.restartHome;
        // Fails fast with NullPointerException if the listener was built without an activity.
        Objects.requireNonNull(settingsActivity);
        RestartLauncherTask task = new RestartLauncherTask(settingsActivity, restart);
        ComponentName componentName = LauncherModel.COMPONENT_NAME;
        BackgroundExecutor.WORKER_EXECUTOR.execute(task);
    }
}
