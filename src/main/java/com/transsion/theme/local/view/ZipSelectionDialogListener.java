/*
 * Dialog item handler that records the tapped position as the activity's selected index and
 * enables the import dialog's positive button. The later load then uses that index to pick a file
 * from the activity's zip list.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;

import app.util.CommonUtils;

import com.transsion.theme.common.util2.DebugConfig;

class ZipSelectionDialogListener implements DialogInterface.OnClickListener {
    final DIYZipActivity activity;

    ZipSelectionDialogListener(DIYZipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugWithTag("which =", which, "DIYZipActivity");
        }
        activity.selectedIndex = which;
        activity.importDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
}
