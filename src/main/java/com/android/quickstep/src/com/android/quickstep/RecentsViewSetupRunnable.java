package com.android.quickstep.src.com.android.quickstep;

/**
 * Hands recents the running animation and its windows once both it and the launcher are ready.
 */
public final class RecentsViewSetupRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;

    public RecentsViewSetupRunnable(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.mRecentsView != null) {
            handler.mRecentsView.setRecentsAnimationTargets(handler.mRecentsAnimationController,
                    handler.mRecentsAnimationTargets);
        }
    }
}
