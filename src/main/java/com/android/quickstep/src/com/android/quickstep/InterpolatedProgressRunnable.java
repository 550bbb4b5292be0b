/*
 * Runnable that settles the launcher on one of two states once a state animation stops, choosing
 * by how far that animation had progressed. It reads the interpolated progress of the
 * StateAnimation and asks the activity's StateManager to go to the holder's target state or its
 * background state, logging both candidates and the current state first.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.anim.StateAnimation;
import com.transsion.launcher.Logger;

import java.util.Objects;

public final class InterpolatedProgressRunnable implements Runnable {
    public final ActiveTaskHolder.StateTransition targetState;
    public final StateAnimation progressState;

    public InterpolatedProgressRunnable(
            ActiveTaskHolder.StateTransition transition,
            StateAnimation progress) {
        targetState = transition;
        progressState = progress;
    }

    @Override
    public final void run() {
        ActiveTaskHolder.StateTransition targetState = this.targetState;
        StateAnimation progressState = this.progressState;
        // A null transition fails here with NullPointerException, before anything is logged or any
        // state changes.
        Objects.requireNonNull(targetState);
        Logger.logDebug(
                " getInterpolatedProgress = " + progressState.getInterpolatedProgress()
                        + "---mTargetState = " + targetState.holder.targetState + "---mBackgroundState = "
                        + targetState.holder.backgroundState + "---currentState = " + targetState.activity.getStateManager()
                        .getState());
        // The test is strictly greater than 0.5: progress 0.6 picks targetState, while exactly 0.5
        // or 0.3 picks backgroundState.
        targetState.activity.getStateManager().goToState(
                (com.android.launcher3.statemanager.BaseState) (progressState.getInterpolatedProgress() > 0.5 ? targetState.holder.targetState : targetState.holder.backgroundState), false);
    }
}
