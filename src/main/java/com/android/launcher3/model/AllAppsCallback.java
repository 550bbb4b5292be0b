package com.android.launcher3.model;

import com.android.launcher3.AppInfo;
import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

/**
 * Queued callback. When the queue runs it, bindAllApps receives the loaded apps and the keys of
 * the app list's items.
 */
public final class AllAppsCallback implements CallbackDispatcher.BindStep {
    public final ArrayList<AppInfo> apps;
    public final ArrayList<AppItem> appItems;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl modelCallbacksImpl) {
        modelCallbacksImpl.bindAllApps(apps, new ArrayList<ComponentKey>(appItems));
    }

    public AllAppsCallback(ArrayList<AppInfo> apps, ArrayList<AppItem> appItems) {
        this.apps = apps;
        this.appItems = appItems;
    }
}
