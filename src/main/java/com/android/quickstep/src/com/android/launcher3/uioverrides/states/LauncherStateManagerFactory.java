package com.android.quickstep.src.com.android.launcher3.uioverrides.states;

import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.launcher3.uioverrides.TranRecentsViewStateController;
import com.android.quickstep.src.com.android.quickstep.RecentsUtils;

/**
 * The state handlers of the launcher with recents: the recents view follows each launcher state
 * when recents is supported; otherwise no handler is added.
 */
public class LauncherStateManagerFactory implements StateManager.StateHandlerFactory {

    private final BaseQuickstepLauncher mLauncher;

    public LauncherStateManagerFactory(BaseQuickstepLauncher launcher) {
        mLauncher = launcher;
    }

    @Override
    public StateManager.StateHandler[] getStateHandlers() {
        if (RecentsUtils.isNotSupported()) {
            return new StateManager.StateHandler[0];
        }
        return new StateManager.StateHandler[] {new TranRecentsViewStateController(mLauncher)};
    }
}
