package com.transsion.xlauncher.recentlyuninstall;

import android.content.DialogInterface;

/** The close dialog's confirm: the switch goes off, so removed apps are no longer recorded. */
class CloseConfirmListener implements DialogInterface.OnClickListener {
    private final RecentlyUninstallActivity activity;

    CloseConfirmListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.switchButton.setChecked(false);
    }
}
