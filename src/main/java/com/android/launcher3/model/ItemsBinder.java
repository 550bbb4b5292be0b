/*
 * Bind step that holds items, widgets and folders without copying them and passes all of them,
 * with the restoring flag, in a single bindItems call.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;

import java.util.ArrayList;

public final class ItemsBinder implements CallbackDispatcher.BindStep {

    private final ArrayList items;
    private final ArrayList widgets;
    private final ArrayList folders;
    private final boolean restoring;

    public ItemsBinder(ArrayList items, ArrayList widgets,
                       ArrayList folders, boolean restoring) {
        this.items = items;
        this.widgets = widgets;
        this.folders = folders;
        this.restoring = restoring;
    }

    @Override
    public void apply(LauncherModel.ModelCallbacksImpl callbacks) {
        callbacks.bindItems(items, widgets, folders, restoring);
    }
}
