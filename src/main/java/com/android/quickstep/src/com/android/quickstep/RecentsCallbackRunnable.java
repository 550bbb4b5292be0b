/*
 * When run, registers the given surface transaction applier as a release check on the handler's
 * current recents animation targets.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

public final class RecentsCallbackRunnable implements Runnable {

    public final AbsSwipeUpHandler handler;
    public final SurfaceTransactionApplier listener;

    @Override
    public final void run() {
        AbsSwipeUpHandler swipeHandler = handler;
        SurfaceTransactionApplier stateListener = listener;
        // The targets are read when the runnable runs, not when it is built, so they must be set
        // by then.
        swipeHandler.mRecentsAnimationTargets.addReleaseCheck(stateListener);
    }

    public RecentsCallbackRunnable(AbsSwipeUpHandler absSwipeUpHandler, SurfaceTransactionApplier recentsStateListener) {
        this.handler = absSwipeUpHandler;
        this.listener = recentsStateListener;
    }
}
