/*
 * Runs DirectBootHelper.backupCeTheme with the stored context on the executing thread.
 */
package com.android.launcher3.directboot;

import android.content.Context;

class ThemeBackupRunnable implements Runnable {
    final Context context;

    ThemeBackupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        DirectBootHelper.backupCeTheme(context);
    }
}
