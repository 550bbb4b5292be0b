package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

/**
 * Releases the launch's windows when the animation ends; the applier that draws them holds the
 * release back until its last frame is applied.
 */
class HolderReleaseListener extends AnimatorListenerAdapter {
    final RemoteAnimationTargets remoteAnimation;
    final SurfaceTransactionApplier applier;

    HolderReleaseListener(RemoteAnimationTargets remoteAnimation, SurfaceTransactionApplier applier) {
        this.remoteAnimation = remoteAnimation;
        this.applier = applier;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        remoteAnimation.release();
    }
}
