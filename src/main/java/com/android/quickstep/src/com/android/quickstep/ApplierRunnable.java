package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

/**
 * The animation's windows are released only after the applier has put through its last frame.
 */
public final class ApplierRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;
    public final SurfaceTransactionApplier applier;

    public ApplierRunnable(AbsSwipeUpHandler handler, SurfaceTransactionApplier applier) {
        this.handler = handler;
        this.applier = applier;
    }

    @Override
    public final void run() {
        handler.mRecentsAnimationTargets.addReleaseCheck(applier);
    }
}
