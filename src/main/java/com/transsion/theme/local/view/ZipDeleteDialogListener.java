/*
 * Dialog button handler that loads the zip theme file at the activity's selected index and then
 * dismisses the dialog. When the index is negative, it does nothing and the dialog stays open.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;

import java.io.File;

class ZipDeleteDialogListener implements DialogInterface.OnClickListener {
    final DIYZipActivity activity;

    ZipDeleteDialogListener(DIYZipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.selectedIndex >= 0) {
            DIYZipActivity.checkAndLoadZipTheme(activity, activity.zipFiles.get(activity.selectedIndex));
            dialog.dismiss();
        }
    }
}
