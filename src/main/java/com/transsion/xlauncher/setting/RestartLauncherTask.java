/*
 * Runs on a worker thread and, only when a launcher instance exists, posts work to the main
 * executor. That work applies the big-folder mode choice, starts this app's own home activity and
 * finishes the settings activity. Posting keeps the mode change, the activity start and the finish
 * on the main thread.
 */
package com.transsion.xlauncher.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.BackgroundExecutor;

import java.util.Objects;

/**
 * 重启桌面任务
 */
class RestartLauncherTask implements Runnable {
    final BigFolderSettingsActivity activity;
    final boolean restartHome;

    RestartLauncherTask(BigFolderSettingsActivity activity, boolean restartHome) {
        this.activity = activity;
        this.restartHome = restartHome;
    }

    @Override
    public void run() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        // With no launcher state or no running launcher nothing happens, so the mode is not
        // applied either.
        if (appState != null && appState.getLauncher() != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BigFolderSettingsActivity.applyBigMode(activity, restartHome);
                    Objects.requireNonNull(activity);
                    Context appContext = LauncherAppState.getContext();
                    if (appContext != null) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        // Limiting the intent to this app's package makes the HOME intent resolve
                        // to this launcher and not to another home app.
                        intent.setPackage(appContext.getPackageName());
                        // Intent.FLAG_ACTIVITY_NEW_TASK is required when
                        // starting an activity from an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(intent);
                    }

                    // This check avoids finishing the settings screen again if it was already
                    // closed while the task waited.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            };
            ComponentName componentName = LauncherModel.COMPONENT_NAME;
            BackgroundExecutor.MAIN_EXECUTOR.execute(runnable);
        }
    }
}
