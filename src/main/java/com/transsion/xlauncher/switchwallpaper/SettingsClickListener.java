/*
 * Positive-button handler of the permission dialog that opens this app's details page in system
 * settings. If that launch throws, it tries a second settings action that carries the package name
 * as an extra. If both fail, the second error is logged.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.transsion.launcher.Logger;

class SettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    SettingsClickListener(SwitchWallpaperWidget widget, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package scheme URI tells the details screen which app to show.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Second attempt, reached when the standard action cannot be started, e.g. when no
            // activity handles it.
            try {
                Intent intent = new Intent(
                        "com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                intent.putExtra("packagename", activity.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e2) {
                Logger.logErrorWithThrowable("showSettingDialog retry error.", e2);
            }
        }
    }
}
