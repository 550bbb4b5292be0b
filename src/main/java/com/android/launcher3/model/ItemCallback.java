package com.android.launcher3.model;

import com.android.launcher3.AppInfo2;
import com.android.launcher3.LauncherModel;

/**
 * Binds a single app item.
 */
public final class ItemCallback implements LauncherModel.BindCallback {

    public final AppInfo2 item;

    public ItemCallback(AppInfo2 app) {
        item = app;
    }

    @Override
    public void apply(LauncherModel.ModelCallbacksImpl callbacks) {
        // Binds a single app. ItemConsumer posts one of these per updated app.
        callbacks.bindApp(item);
    }
}
