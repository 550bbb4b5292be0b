/*
 * Defers an app uninstall: when run, it asks the task's launcher to uninstall the task's package
 * for the task's user.
 */
package com.transsion.launcher;

class UninstallTaskRunnable implements Runnable {

    UninstallTask uninstallTask;

    UninstallTaskRunnable(UninstallTask uninstallTask) {
        this.uninstallTask = uninstallTask;
    }

    @Override
    public void run() {
        uninstallTask.launcher.uninstallApp(uninstallTask.packageName,
                uninstallTask.user);
    }
}
