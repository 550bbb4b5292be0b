/*
 * Binding callback that hands its single AppInfo to bindApp when the model applies it to the
 * callbacks.
 */
package com.android.launcher3.model;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherModel;

/**
 * Binds a single app item.
 */
public final class ItemCallback implements LauncherModel.BindCallback {

    public final AppInfo item;

    public ItemCallback(AppInfo app) {
        item = app;
    }

    @Override
    public void apply(LauncherModel.ModelCallbacksImpl callbacks) {
        callbacks.bindApp(item);
    }
}
