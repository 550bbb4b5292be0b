/*
 * Disables the held StateManager each time it runs, wrapping that call as a Runnable that can be
 * posted or deferred.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.statemanager.StateManager;

public final class StateResetRunnable implements Runnable {
    public final StateManager stateManager;

    @Override
    public final void run() {
        this.stateManager.setEnabled(false);
    }

    public StateResetRunnable(StateManager stateManager) {
        this.stateManager = stateManager;
    }
}
