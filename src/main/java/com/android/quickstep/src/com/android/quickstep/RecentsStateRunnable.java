/*
 * Reports the gesture's end target and the recents animation targets to the activity's state
 * manager; both are read from the handler when the runnable runs, not when it is built.
 */
package com.android.quickstep.src.com.android.quickstep;

public final class RecentsStateRunnable implements Runnable {
    public final AbsSwipeUpHandler controller;

    public RecentsStateRunnable(AbsSwipeUpHandler controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.mActivity.getStateManager()
                .onEndTargetReached(this.controller.gestureState.getEndTarget(), this.controller.mRecentsAnimationTargets);
    }
}
