/*
 * Bind step that calls setFlag on the callbacks with the boolean given at construction;
 * ModelLoadController queues it when loading finishes.
 */
package com.android.launcher3.model;

import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.LauncherModel;

public final class SetFlagCallback implements CallbackDispatcher.BindStep {
    public final boolean flag;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl modelCallbacksImpl) {
        modelCallbacksImpl.setFlag(flag);
    }

    public SetFlagCallback(boolean flag) {
        this.flag = flag;
    }
}
