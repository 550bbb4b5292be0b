/*
 * Main-thread step that, when the batch of freeze items is non-empty, puts the freezer into its
 * loading state and refreshes it with -1. An empty batch or a missing callback does nothing.
 */
package com.transsion.xlauncher.freezer;

import com.android.launcher3.LauncherModel;

import java.util.ArrayList;

class RefreshFolderRunnable implements Runnable {
    final LauncherModel model;
    final ArrayList infos;

    RefreshFolderRunnable(FreezerController freezer, LauncherModel launcherModel,
                          ArrayList freezeItems) {
        this.model = launcherModel;
        this.infos = freezeItems;
    }

    @Override
    public void run() {
        LauncherModel.ModelCallbacksImpl callbacks = model.getCallback();
        if (callbacks == null) {
            return;
        }
        if (infos.size() > 0) {
            callbacks.setFreezerLoading(true, true);
            callbacks.refreshFreezer(-1);
        }
    }
}
