/*
 * Bind step that, when applied to the callbacks, calls bindFolders with the folder data set and
 * force flag it was built with; ModelLoadController.bindFolders queues it.
 */
package com.android.launcher3.model;

import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherModel;

public final class BindFolderCallback implements CallbackDispatcher.BindStep {
    public final FolderDataSet folder;
    public final boolean flag;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl modelCallbacksImpl) {
        modelCallbacksImpl.bindFolders(folder, flag);
    }

    public BindFolderCallback(FolderDataSet folderDataSet, boolean isForceUpdate) {
        this.folder = folderDataSet;
        this.flag = isForceUpdate;
    }
}
