/*
 * Positive-button handler that opens the app's system details page so the user can grant storage
 * permission. If that page cannot be started, it falls back to a second settings action carrying
 * the package name. returnedFromSettings is set only after a start succeeds, so FontApplyActivity
 * re-checks permission in onResume only when the user actually left for settings.
 */
package com.transsion.xlauncher.font;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.transsion.launcher.Logger;

class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final FontApplyActivity fontActivity;
    final Activity hostActivity;

    PermissionSettingsListener(FontApplyActivity fontActivity, Activity hostActivity) {
        this.fontActivity = fontActivity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent permissionIntent = new Intent();
            permissionIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI built from the host's package name selects this app's own details
            // page.
            permissionIntent.setData(Uri.fromParts("package", hostActivity.getPackageName(), null));
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hostActivity.startActivity(permissionIntent);
            fontActivity.returnedFromSettings = true;
        } catch (Exception e) {
            // Reached when the standard action fails to start; if the fallback fails too, the flag
            // stays false and the failure is only logged.
            try {
                Intent permissionIntent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                permissionIntent.putExtra("packagename", hostActivity.getPackageName());
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hostActivity.startActivity(permissionIntent);
                fontActivity.returnedFromSettings = true;
            } catch (Exception e1) {
                Logger.logErrorWithThrowable("showSettingDialog retry error." , e1);
            }
        }
    }
}
