/*
 * Task that, when run, asks a model callback to reload after the user unlocks; with a null
 * callback it does nothing.
 */
package com.android.launcher3.directboot;

import com.android.launcher3.LauncherModel;

public final class BindCallbackRunnable implements Runnable {
    private final LauncherModel.ModelCallbacksImpl callback;

    public BindCallbackRunnable(LauncherModel.ModelCallbacksImpl callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onUserUnlockReload();
        }
    }
}
