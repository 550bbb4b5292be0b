package com.android.quickstep.src.com.android.launcher3;

import android.os.Bundle;

import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.statemanager.StateManager;

/**
 * The launcher with recents: its state manager gets the handlers that move recents (and the
 * views around it) with the launcher's states, from the factory the subclass makes.
 */
public abstract class BaseQuickstepLauncher extends Launcher {

    private final HomeTransition homeTransition = new HomeTransition();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getStateManager().setStateHandlerFactory(createStateManagerFactory());
    }

    @Override
    public DragLayer getRootView() {
        return getDragLayer();
    }

    /** The swipe home in progress. */
    public HomeTransition getHomeTransition() {
        return homeTransition;
    }

    /** The factory of the handlers that each launcher state is applied through. */
    public abstract StateManager.StateHandlerFactory createStateManagerFactory();
}
