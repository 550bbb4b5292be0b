/*
 * Runnable that captures a controller and a target LauncherState. When run, it applies that
 * state's stateFlags through the launcher's state applier, reaching the launcher via the field the
 * controller inherits from LauncherStateHandler.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import com.android.launcher3.LauncherState;

public final class StateApplyRunnable implements Runnable {
        public final TranRecentsViewStateController owner;
        public final LauncherState targetState;
        
        public StateApplyRunnable(TranRecentsViewStateController recentsViewStateController, final LauncherState targetState) {
                this.owner = recentsViewStateController;
                this.targetState = targetState;
        }

        @Override
        public final void run() {
                LauncherStateHandler recentsViewStateController = this.owner;
                LauncherState launcherState = this.targetState;
                recentsViewStateController.launcher.getStateApplier().applyState(launcherState.stateFlags);
        }
}
