/*
 * Overview state for a single task shown modally, with container type 6, 300 ms transitions, a
 * modal progress multiplier of 1 and a fixed flag value of 64. Its scale is the ratio of the task
 * view height to the normal page height. Launching the running task from this state goes back to
 * OVERVIEW and resets the modal visuals instead of opening the task.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import android.content.Context;
import android.graphics.Rect;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

public class OverviewModalState extends OverviewState {

    private static final int MODAL_FLAGS = LauncherState.FLAG_INPUT_PROXY | 2 | LauncherState.FLAG_DISPLAY_OVERVIEW;


    public OverviewModalState(int id) {
        super(id, 6, MODAL_FLAGS);
    }

    public static float[] getModalScales(BaseDraggingActivity activity) {
        Rect modalRect = new Rect();
        Rect normalRect = new Rect();

        ((RecentsView) activity.getOverviewPanel()).computePageBounds(normalRect);
        final int normalHeight = normalRect.height();
        ((RecentsView) activity.getOverviewPanel()).getTaskViewBounds(modalRect);
        final int modalHeight = modalRect.height();
        // Float division of the two heights, so task bounds 1200 px high against pages 1600 px
        // high give 0.75; the second scale entry is 0.
        final float modalScale = ((float) modalHeight) / normalHeight;

        return new float[] { modalScale, 0 };
    }

    @Override
    public int getTransitionDuration(Context context) {
        return 300;
    }

    @Override
    public float getModalProgressMultiplier() {
        return 1;
    }

    @Override
    public float[] getScales(Launcher launcher) {
        return getModalScales(launcher);
    }

    @Override
    public int getStateFlags(Launcher launcher) {
        // Fixed value that skips OverviewState's shelf checks; because bit 0x40 is set,
        // RecentsStateTransition shows the actions views in this state.
        return 64;
    }

    @Override
    public void launchRunningTask(Launcher launcher) {
        launcher.getStateManager().goToState(LauncherState.OVERVIEW);
        RecentsView rv = (RecentsView) launcher.getOverviewPanel();
        // Falls back to the superclass launch only when there is no overview panel.
        if (rv != null) {
            rv.resetModalVisuals();
        } else {
            super.launchRunningTask(launcher);
        }
    }
}
