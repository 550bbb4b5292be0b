/*
 * Dialog button listener that finishes the activity it was built with, whichever dialog or button
 * triggers the click.
 */
package com.transsion.theme.common.permission;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishClickListener(PermissionHelper helper, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
