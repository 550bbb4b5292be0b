/*
 * Passes its list to bindItems through a raw List cast, so the callbacks receive this same list
 * object rather than a copy.
 */
package com.android.launcher3.model;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherModel;

import java.util.List;

/**
 * Binds a list of items.
 */
public final class ItemListCallback implements LauncherModel.BindCallback {

    public final List<ItemInfo> items;

    public ItemListCallback(List<ItemInfo> items) {
        this.items = items;
    }

    @Override
    public void apply(LauncherModel.ModelCallbacksImpl callbacks) {
        callbacks.bindItems((List) items);
    }
}
