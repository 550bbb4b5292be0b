/*
 * A deferred bind step that, when the dispatcher applies it, hands its fixed boolean to the
 * receiver's setFlag.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;

public final class SetBooleanAction implements CallbackDispatcher.BindStep {
    public final boolean value;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl receiver) {
        receiver.setFlag(value);
    }

    public SetBooleanAction(boolean value) {
        this.value = value;
    }
}
