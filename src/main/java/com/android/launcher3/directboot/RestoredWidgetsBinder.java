/*
 * Bind step that rebinds folders and restored widgets in one pass after unlock. The widget list is
 * the snapshot UserUnlockRunnable copies under the model lock.
 */
package com.android.launcher3.directboot;

import android.util.Log;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.CallbackDispatcher;

import java.util.ArrayList;

public final class RestoredWidgetsBinder implements CallbackDispatcher.BindStep {
    private final FolderDataSet model;
    private final ArrayList widgets;

    public RestoredWidgetsBinder(FolderDataSet model, ArrayList widgets) {
        this.model = model;
        this.widgets = widgets;
    }

    @Override
    public void apply(LauncherModel.ModelCallbacksImpl callbacks) {
        FolderDataSet model = this.model;
        ArrayList widgets = this.widgets;
        // The order matters: binding starts, folders bind before widgets, and finishBindingItems
        // closes the pass.
        callbacks.startBinding();
        callbacks.bindFolders(model, false);
        Log.d("SampleLauncher", "DirectBootHelper -- updateWhenUserUnLocked -> bindWidgetsRestored");
        callbacks.bindWidgetsRestored(widgets);
        callbacks.finishBindingItems();
    }
}
