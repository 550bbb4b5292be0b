package com.android.quickstep.src.com.android.quickstep;

/**
 * Runs once the recents animation is initialized: from then on the gesture has windows to hand
 * over, so the end target is reported to the state manager once its animation has finished.
 */
public final class RecentsAnimationInitializedRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public RecentsAnimationInitializedRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.gestureState.runOnceAtState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED,
                new RecentsStateRunnable(handler));
    }
}
