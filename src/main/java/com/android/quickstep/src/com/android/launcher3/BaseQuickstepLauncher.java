package com.android.quickstep.src.com.android.launcher3;

import android.os.Bundle;

import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;

/**
 * The launcher with recents: its state manager gets the handlers that move recents (and the
 * views around it) with the launcher's states, from the factory the subclass makes.
 */
public abstract class BaseQuickstepLauncher extends Launcher {

    private final HomeTransition homeTransition = new HomeTransition();
    private final OverviewVisibilityTracker overviewVisibilityTracker = new OverviewVisibilityTracker();
    private final StateApplier stateApplier = new StateApplier();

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

    /** Keeps the overview-visible activity flag in step with the launcher's state. */
    public OverviewVisibilityTracker getOverviewVisibilityTracker() {
        return overviewVisibilityTracker;
    }

    /** Marks whether recents shows (ACTIVITY_STATE_OVERVIEW_VISIBLE, read by the keep-clear area). */
    public final class OverviewVisibilityTracker {
        public void setOverviewVisible(boolean visible) {
            setOverviewVisibleFlag(visible);
        }
    }

    /** Applies a state's flags once an animated change into it succeeded. */
    public StateApplier getStateApplier() {
        return stateApplier;
    }

    /** Applies LauncherState flags to the launcher: FLAG_OVERVIEW_UI marks recents as shown. */
    public final class StateApplier {
        public void applyState(int stateFlags) {
            overviewVisibilityTracker.setOverviewVisible(
                    (stateFlags & LauncherState.FLAG_OVERVIEW_UI) != 0);
        }
    }

    /** The factory of the handlers that each launcher state is applied through. */
    public abstract StateManager.StateHandlerFactory createStateManagerFactory();
}
