/*
 * Supplies per-transition interpolators and one extra atomic animation for the launcher's state
 * changes. prepareForAtomicAnimation checks the from/to pair against four cases: OVERVIEW to
 * NORMAL, OVERVIEW_PEEK to NORMAL, NORMAL to OVERVIEW_PEEK, and NORMAL or HINT_STATE to OVERVIEW.
 * For a match it writes interpolators into the given config by index, and any other pair leaves
 * the config untouched. Each matched case also writes a log line. createAnimation builds id 3
 * itself as a 300 ms atomic animation from the current stable state to OVERVIEW, and passes every
 * other id to the superclass.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.QuickstepLauncher;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util.RecentsAtomicAnimationFactory;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.SysUINavigationMode;
import com.transsion.launcher.LauncherLog;

public class QuickstepAtomicAnimationFactory extends RecentsAtomicAnimationFactory<Launcher, LauncherState> {

    public QuickstepAtomicAnimationFactory(QuickstepLauncher l) {
        super(l, 2);
    }

    @Override
    public void prepareForAtomicAnimation(LauncherState fromState,
                                          LauncherState toState, StateAnimationConfig config) {
        if (toState == LauncherState.NORMAL && fromState == LauncherState.OVERVIEW) {
            LauncherLog.log("prepareForAtomicAnimation toState == NORMAL && fromState == OVERVIEW");

            // Indices 1 and 7 decelerate, 3 and 10 accelerate, 6 accelerates but is clamped to
            // finish at 90% of the progress, and 9 uses DEACCEL_1_7.
            Interpolator fadeInterpolator = Interpolators.DEACCEL;
            config.setInterpolator(1, fadeInterpolator);
            Interpolator leftRightInterpolator = Interpolators.ACCEL;
            config.setInterpolator(3, leftRightInterpolator);
            config.setInterpolator(10, leftRightInterpolator);
            config.setInterpolator(6, Interpolators.clampToProgress(leftRightInterpolator, 0f, 0.9f));
            config.setInterpolator(7, fadeInterpolator);
            config.setInterpolator(9, Interpolators.DEACCEL_1_7);

            // Shrink the workspace when its current page is not showing.
            Workspace ws = activity.getWorkspace();
            // Stays true only while the workspace is visible and its current page, if present, is
            // visible with children alpha above 0. A null page leaves it true.
            boolean noOverlappingCellLayout = ws.getVisibility() == View.VISIBLE;
            if (noOverlappingCellLayout) {
                CellLayout chl = (CellLayout) ws.getChildAt(ws.getCurrentPage());
                if (chl != null) {
                    noOverlappingCellLayout = chl.getVisibility() == View.VISIBLE &&
                            chl.getShortcutsAndWidgets().getAlpha() > 0;
                }
            }
            // A hidden workspace or a hidden or transparent current page pre-scales the whole
            // workspace to 0.92. The scale is set directly on the view rather than through config,
            // and only while the workspace is in its NORMAL state.
            if (!noOverlappingCellLayout && ws.getState() == WorkspaceScreenPage.State.NORMAL) {
                ws.setScaleX(0.92f);
                ws.setScaleY(0.92f);
            }

            // Arrange Hotseat
            FrameLayout hotseatFrameLayout = activity.getHotseatContainer();
            // The hotseat container gets the same 0.92 pre-scale whenever it is hidden or fully
            // transparent, with no workspace state check.
            boolean noOverlappingView = hotseatFrameLayout.getVisibility() == View.VISIBLE
                    && hotseatFrameLayout.getAlpha() > 0;
            if (!noOverlappingView) {
                hotseatFrameLayout.setScaleX(0.92f);
                hotseatFrameLayout.setScaleY(0.92f);
            }
        } else if (toState == LauncherState.NORMAL && fromState == LauncherState.OVERVIEW_PEEK) {
            LauncherLog.log("prepareForAtomicAnimation toState == NORMAL && fromState == OVERVIEW_PEEK");

            // Only index 9 is set, to FINAL_FRAME.
            config.setInterpolator(9, Interpolators.FINAL_FRAME);
        } else if (toState == LauncherState.OVERVIEW_PEEK && fromState == LauncherState.NORMAL) {
            LauncherLog.log("prepareForAtomicAnimation toState == OVERVIEW_PEEK && fromState == NORMAL");

            // Index 9 jumps instantly, index 7 overshoots and index 11 decelerates.
            config.setInterpolator(9, Interpolators.INSTANT);
            config.setInterpolator(7, Interpolators.OVERSHOOT_1_7);
            config.setInterpolator(11, Interpolators.DEACCEL);
        } else if ((fromState == LauncherState.NORMAL || fromState == LauncherState.HINT_STATE)
                && toState == LauncherState.OVERVIEW) {
            LauncherLog.log("prepareForAtomicAnimation " +
                    "(fromState == NORMAL || fromState == HINT_STATE) && toState == OVERVIEW");

            if (SysUINavigationMode.getMode(activity)
                    == SysUINavigationMode.Mode.NO_BUTTON) {
                // With no-button navigation, index 1 accelerates when coming from NORMAL and
                // overshoots when coming from HINT_STATE, and index 2 accelerates. In other
                // navigation modes, index 1 always overshoots.
                Interpolator lrInterpolator = (fromState == LauncherState.NORMAL)
                        ? Interpolators.ACCEL : Interpolators.OVERSHOOT_1_2;
                config.setInterpolator(1, lrInterpolator);
                config.setInterpolator(2, Interpolators.ACCEL);
            } else {
                config.setInterpolator(1, Interpolators.OVERSHOOT_1_2);
                RecentsView rv = (RecentsView) activity.getOverviewPanel();
            }

            // These settings apply in any navigation mode, and indices 6, 9, 10 and 14 all share
            // OVERSHOOT_1_2.
            config.setInterpolator(3, Interpolators.WORKSPACE_FADE_TO_OVERVIEW);
            final Interpolator left_right = Interpolators.OVERSHOOT_1_2;
            config.setInterpolator(10, left_right);
            config.setInterpolator(6, left_right);
            config.setInterpolator(14, left_right);

            // Indices 7 and 8 use OVERVIEW_TRANSLATE_NO_SHELF when the shelf is removed from
            // overview, and OVERSHOOT_1_7 otherwise.
            final Interpolator fadeOutIn = SysUINavigationMode.removeShelfFromOverview(activity)
                    ? Interpolators.OVERVIEW_TRANSLATE_NO_SHELF : Interpolators.OVERSHOOT_1_7;
            config.setInterpolator(7, fadeOutIn);
            config.setInterpolator(8, fadeOutIn);
            config.setInterpolator(9, left_right);

        }
    }

    @Override
    public Animator createAnimation(int id, float... values) {
        // Id 3 is the only animation built here, with its own config rather than one passed in.
        if (id == 3) {
            LauncherLog.log("QuickstepAtomicAnimationFactory:INDEX_PAUSE_TO_OVERVIEW_ANIM");
            StateAnimationConfig config = new StateAnimationConfig();
            config.duration = 300;
            Interpolator quickScrubProgressInterpolator = Interpolators.OVERSHOOT_1_2;
            config.setInterpolator(0, quickScrubProgressInterpolator);
            config.setInterpolator(10, Interpolators.PAUSE_TO_OVERVIEW_FADE);
            // Indices 4 and 5 get the same overshoot only when OVERVIEW's flags, read at call
            // time, have bit 1 set.
            if ((LauncherState.OVERVIEW.getStateFlags(activity)
                    & 1) != 0) {
                config.setInterpolator(4, quickScrubProgressInterpolator);
                config.setInterpolator(5, quickScrubProgressInterpolator);
            }

            StateManager<LauncherState> stateManager = ((Launcher) activity).getStateManager();

            // Starts from the state manager's current stable state rather than a fixed state, so
            // the animation begins wherever the launcher has settled.
            return stateManager.createAtomicAnimation(
                    stateManager.getCurrentStableState(), LauncherState.OVERVIEW, config);
        } else {
            return super.createAnimation(id, values);
        }
    }

}
