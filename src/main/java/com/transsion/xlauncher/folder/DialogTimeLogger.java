/*
 * Runnable that logs, through the dialog's own logger, the elapsed time TraceLog reports at the
 * moment it runs.
 */
package com.transsion.xlauncher.folder;

import app.launcher.util.TraceLog;

class DialogTimeLogger implements Runnable {
    final FolderSelectDialog dialog;

    @Override
    public void run() {
        this.dialog.logMessage("start dialog time spnet=" + TraceLog.getElapsedTime());
    }

    DialogTimeLogger(final FolderSelectDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
