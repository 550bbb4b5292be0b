/*
 * Listens to the folder pause dialog; only choice 1 has an effect. It calls notifyPageOpened for
 * the package on the thread pool, off the calling thread.
 */
package com.android.launcher3.model;

import com.android.launcher3.Utilities;

import app.folder.dialog.FolderPauseDialog;

public final class PageOpenedChoiceListener implements FolderPauseDialog.ChoiceListener {
    private final PalmStoreDownloadModel model;
    private final String packageName;

    public PageOpenedChoiceListener(PalmStoreDownloadModel model, String packageName) {
        this.model = model;
        this.packageName = packageName;
    }

    @Override
    public void onChoice(int which) {
        final PalmStoreDownloadModel model = this.model;
        final String packageName = this.packageName;
        // Any other choice value does nothing.
        if (which == 1) {
            Runnable runnable = () -> model.notifyPageOpened(packageName);
            Utilities.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }
}
