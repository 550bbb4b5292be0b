/*
 * Runnable that asks the LauncherModel to load one package for one user, passing true as the third
 * argument of loadPackage.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserHandleCompat;

public final class PackageLoadTask implements Runnable {
    public final LauncherModel launcherModel;
    public final String packageName;
    public final UserHandleCompat user;

    @Override
    public final void run() {
        launcherModel.loadPackage(packageName, user, true);
    }

    public PackageLoadTask(LauncherModel launcherModel, String packageName, UserHandleCompat user) {
        this.launcherModel = launcherModel;
        this.packageName = packageName;
        this.user = user;
    }
}
