package com.transsion.xlauncher.recentlyuninstall;

import android.content.DialogInterface;

import com.android.launcher3.LauncherAppState;

import java.util.List;

/** The clear dialog's confirm: drops the selected apps, or all of them when none is selected. */
class ClearConfirmListener implements DialogInterface.OnClickListener {
    private final RecentlyUninstallActivity activity;

    ClearConfirmListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecentlyUninstallAdapter adapter = activity.adapter;
        List<UninstallItem> cleared = adapter.hasSelectedItems() ? adapter.getSelectedItems() : adapter.getItems();
        adapter.handleBackPress();
        LauncherAppState.getInstance().getComponent().removeItems(cleared);
    }
}
