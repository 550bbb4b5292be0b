package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the first home spring animation. When it ends, the handler applies its current shift
 * again, so the target leashes take the scale of the settled progress.
 */
class TargetLeashScaleListener extends AnimatorListenerAdapter {
    final AbsSwipeUpHandler handler;

    TargetLeashScaleListener(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handler.applyShift();
    }
}
