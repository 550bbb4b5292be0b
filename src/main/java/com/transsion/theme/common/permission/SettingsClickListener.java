package com.transsion.theme.common.permission;

import android.app.Activity;
import android.content.DialogInterface;

import com.transsion.theme.common.utils.EnvironmentUtil;

/**
 * Dialog button handler that opens the app's permission settings. The helper marks the dialog as
 * shown, so the screen checks the permission again when it resumes.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;
    final Activity activity;

    SettingsClickListener(PermissionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.setDialogShown(true);
        EnvironmentUtil.gotoAppSetting(activity);
    }
}
