package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Releases the windows of a remote animation when it ends. */
class RemoteAnimationEndListener extends AnimatorListenerAdapter {
    final RemoteAnimationTargets remoteAnimation;

    RemoteAnimationEndListener(RemoteAnimationTargets remoteAnimation) {
        this.remoteAnimation = remoteAnimation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        remoteAnimation.release();
    }
}
