package com.transsion.xlauncher.recentlyuninstall;

import android.content.DialogInterface;

/** The close dialog's cancel: recording stays on. */
class CloseCancelListener implements DialogInterface.OnClickListener {
    private final RecentlyUninstallActivity activity;

    CloseCancelListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.switchButton.setChecked(true);
    }
}
