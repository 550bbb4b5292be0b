/*
 * Dialog button handler that opens the system screen where this package can be granted permission
 * to modify system settings, identified by a "package:" URI, and starts it for a result with
 * request code 1.
 */
package com.transsion.theme.videoshow.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.util.CommonUtils;

class WriteSettingsClickListener implements DialogInterface.OnClickListener {

    final ResourceDetailActivity activity;

    WriteSettingsClickListener(ResourceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        Uri uri = Uri.parse(CommonUtils.newBuilderWithString("package:").append(activity.getPackageName()).toString());
        intent.setData(uri);
        activity.startActivityForResult(intent, 1);
    }
}
