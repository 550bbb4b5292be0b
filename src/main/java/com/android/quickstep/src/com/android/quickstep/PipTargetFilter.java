package com.android.quickstep.src.com.android.quickstep;

import android.view.RemoteAnimationTarget;

import java.util.function.Predicate;

/**
 * Picks, among the windows that appeared, the task the gesture last started.
 */
public final class PipTargetFilter implements Predicate<RemoteAnimationTarget> {
    public final AbsSwipeUpHandler handler;

    public PipTargetFilter(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean test(RemoteAnimationTarget target) {
        return target.taskId == handler.gestureState.getLastStartedTaskId();
    }
}
