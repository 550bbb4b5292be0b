package com.android.quickstep.src.com.android.launcher3;

import android.os.Bundle;

import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.launcher3.statehandlers.DepthController;
import com.android.quickstep.src.com.android.quickstep.views.ClearLayout;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.transsion.itel.launcher.R;

/**
 * The launcher with recents: its state manager gets the handlers that move recents (and the
 * views around it) with the launcher's states, from the factory the subclass makes.
 */
public abstract class BaseQuickstepLauncher extends Launcher {

    private final HomeTransition homeTransition = new HomeTransition();
    private final OverviewVisibilityTracker overviewVisibilityTracker = new OverviewVisibilityTracker();
    private final StateApplier stateApplier = new StateApplier();
    private DepthController depthController;
    private QuickstepAppTransitionManagerImpl appTransitionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRecentsViews();
        getStateManager().setStateHandlerFactory(createStateManagerFactory());
    }

    /**
     * The recents view gets its action views (laid over the drag layer), and the launcher its
     * depth controller and app transition manager, once the layout is in place.
     */
    private void setupRecentsViews() {
        DragLayer dragLayer = getDragLayer();
        depthController = new DepthController(dragLayer);
        RecentsView recentsView = getOverviewPanel();
        if (recentsView != null) {
            getLayoutInflater().inflate(R.layout.overview_actions, dragLayer);
            ClearLayout actionsView = dragLayer.findViewById(R.id.overview_actions_view);
            ClearLayout clearLayout = dragLayer.findViewById(R.id.clear_all_layout);
            recentsView.setActionViews(actionsView, clearLayout);
        }
        appTransitionManager = new RecentsAppTransitionManager(this);
    }

    @Override
    public QuickstepAppTransitionManagerImpl getAppTransitionManager() {
        return appTransitionManager;
    }

    /** The depth of the launcher's content over the wallpaper. */
    public DepthController getDepthController() {
        return depthController;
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
