/*
 * Refreshes the launcher model's workspace and then marks the model clean, so the dirty flag is
 * cleared only after the refresh call returns.
 */
package com.android.launcher3;

public final class WorkspaceUpdateRunnable implements Runnable {
    public final LauncherModel.ModelCallback callback;
    @Override
    public final void run() {
        LauncherModel.ModelCallback modelCallback = this.callback;
        modelCallback.launcherModel.refreshWorkspace();
        modelCallback.launcherModel.setModelDirty(false);
    }

    public WorkspaceUpdateRunnable(LauncherModel.ModelCallback modelCallback) {
        this.callback = modelCallback;
    }
}
