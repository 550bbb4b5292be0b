/*
 * A deferred bind step that moves the receiver to a stored screen.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.CallbackDispatcher;

public final class SetCurrentScreenAction implements CallbackDispatcher.BindStep {
    public final int screenId;

    @Override
    public final void apply(LauncherModel.ModelCallbacksImpl receiver) {
        int n = this.screenId;
        // The value -1001 makes apply do nothing.
        if (n != -1001) {
            receiver.setCurrentScreen(n);
        }
    }

    public SetCurrentScreenAction(int screenId) {
        this.screenId = screenId;
    }
}
