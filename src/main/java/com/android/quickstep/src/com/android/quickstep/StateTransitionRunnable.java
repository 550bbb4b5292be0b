/*
 * Runnable that moves the StateManager given at construction to LauncherState.NORMAL, passing
 * false as the second argument of goToState. It can be posted or handed to any API that takes a
 * Runnable.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;

public final class StateTransitionRunnable implements Runnable {
    public final StateManager stateManager;

    public StateTransitionRunnable(StateManager stateManager) {
        this.stateManager = stateManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.stateManager.goToState(LauncherState.NORMAL, false);
    }
}
