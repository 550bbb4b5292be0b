package com.android.quickstep.src.com.android.quickstep.views;

import com.android.launcher3.anim.PendingAnimation;

/**
 * Finishes a recents animation as a success once it has played through.
 */
public final class PendingAnimationEndAction implements Runnable {
    public final PendingAnimation pendingAnimation;

    public PendingAnimationEndAction(PendingAnimation pendingAnimation) {
        this.pendingAnimation = pendingAnimation;
    }

    @Override
    public void run() {
        pendingAnimation.finish(true, 0);
    }
}
