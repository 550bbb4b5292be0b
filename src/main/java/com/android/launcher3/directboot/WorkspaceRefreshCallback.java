/*
 * Singleton bind step that calls refreshWorkspace on the model callbacks it is given; it reads
 * waitingUserUnlock but that does not change the call.
 */
package com.android.launcher3.directboot;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;

public final class WorkspaceRefreshCallback implements CallbackDispatcher.BindStep {

    public static final WorkspaceRefreshCallback INSTANCE = new WorkspaceRefreshCallback();

    private WorkspaceRefreshCallback() {

    }

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl callback) {
        boolean sWaitUserUnlocked;
        sWaitUserUnlocked = DirectBootHelper.waitingUserUnlock;
        callback.refreshWorkspace();
    }
}
