package com.transsion.xlauncher.recentlyuninstall;

import android.content.DialogInterface;

/** The clear dialog's cancel: the list and any selection stay as they are. */
class ClearCancelListener implements DialogInterface.OnClickListener {
    private final RecentlyUninstallActivity activity;

    ClearCancelListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
