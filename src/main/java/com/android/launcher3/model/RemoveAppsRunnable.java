/*
 * Deletes from the model's appItems every entry whose component and user match one of the given
 * apps, packaged as a Runnable that can be posted to run later.
 */
package com.android.launcher3.model;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Removes the app items matching the given apps for a user from the model.
 */
public final class RemoveAppsRunnable implements Runnable {

    public final BgDataModel model;
    public final ArrayList<AppInfo> apps;
    public final UserHandleCompat user;

    public RemoveAppsRunnable(BgDataModel model, ArrayList<AppInfo> apps, UserHandleCompat user) {
        this.model = model;
        this.apps = apps;
        this.user = user;
    }

    @Override
    public void run() {
        final BgDataModel model = this.model;
        final ArrayList<AppInfo> apps = this.apps;
        final UserHandleCompat user = this.user;
        // With no app items there is nothing to match, so the scan is skipped.
        if (model.appItems.isEmpty()) {
            return;
        }
        // Null apps and apps without a component name are skipped, since they cannot match any
        // entry.
        for (AppInfo info : apps) {
            if (info != null && info.componentName != null) {
                // Removal goes through the iterator so the scan can continue past a removed entry,
                // and every matching entry is removed, not just the first.
                for (Iterator iterator = model.appItems.iterator(); iterator.hasNext();) {
                    AppItem app = (AppItem) iterator.next();
                    if (app.matches(info.componentName, user)) {
                        Logger.logDebug("removeAppsComponents:" + app);
                        iterator.remove();
                    }
                }
            }
        }
    }
}
