/*
 * Owns one RatingDialog and the auto-show bookkeeping around it. When the stored version code is
 * lower than the current one, or absent (-1), construction schedules auto-show, records the new
 * version and resets the resume time, then loads the timestamps. autoShow sets the preference flag
 * to true once the dialog is dismissed, while show removes that listener, so dismissing after show
 * writes nothing.
 */
package com.transsion.xlauncher.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.android.launcher3.Launcher;
import com.transsion.launcher.Logger;

import app.systembar.DeviceUtils;

public class RatingDialogManager {
    private RatingDialog dialog;
    private boolean cancelled;
    private RatingBehavior callback;
    private Context context;

    public RatingDialogManager(Context context) {
        this.context = context;
        int oldVersionCode = RatingConfig.getPrefs(context)
                .getInt("old_version_code_sp_key", -1);
        if (DeviceUtils.getVersionCode(context) > oldVersionCode) {
            RatingConfig.scheduleAutoShow(context);
            String versionName = DeviceUtils.getVersionName(context);
            int versionCode = DeviceUtils.getVersionCode(context);
            SharedPreferences.Editor editor = RatingConfig.getPrefs(context).edit();
            editor.putString("old_version_name_sp_key", versionName);
            editor.putInt("old_version_code_sp_key", versionCode);
            editor.putLong("total_resume_time_sp_key", 0L);
            editor.apply();
        }
        RatingConfig.loadTimestamps(context);
        dialog = new RatingDialog(context);
        callback = new RatingBehavior(this);
    }

    /**
     * cancel() also dismisses the dialog, so a dismiss listener left by autoShow still runs.
     * cancelled stays true until the next autoShow.
     */
    void dismissDialog() {
        if (dialog != null) {
            cancelled = true;
            dialog.cancel();
        }
    }

    public RatingBehavior getCallback() {
        return callback;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void autoShow() {
        if (dialog != null && !dialog.isShowing()) {
            // When the context is a Launcher, showing goes ahead only if isReadyToShowDialog() is true.
            if (context instanceof Launcher && !((Launcher) context).isReadyToShowDialog()) {
                Logger.logDebug("startAutoShow canceld.");
                return;
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RatingConfig.getPrefs(context).edit()
                            .putBoolean("auto_show_rating_dialog_sp_key", true)
                            .apply();
                }
            });
            // Reset here and not in show, so a manual show keeps an earlier cancelled value.
            cancelled = false;
            dialog.show();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // The listener is cleared after show(), which drops any one left by an earlier
            // autoShow.
            dialog.setOnDismissListener(null);
        }
    }
}
