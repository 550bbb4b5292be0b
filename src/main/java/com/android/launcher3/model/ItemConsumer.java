package com.android.launcher3.model;

import com.android.launcher3.AppInfo;

import java.util.function.Consumer;

/**
 * Used by {@link BaseModelUpdateTask} to bind an item
 */
public final class ItemConsumer implements Consumer {
    public final BaseModelUpdateTask owner;

    public ItemConsumer(BaseModelUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object app) {
        // Posts one ItemCallback per app. Elements that are not AppInfo throw ClassCastException.
        owner.postCallback(new ItemCallback((AppInfo) app));
    }
}
