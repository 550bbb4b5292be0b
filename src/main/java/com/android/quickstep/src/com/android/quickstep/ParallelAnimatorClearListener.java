package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Drops the handler's hold on the launcher's parallel animation once it has ended.
 */
class ParallelAnimatorClearListener extends AnimatorListenerAdapter {
    final AbsSwipeUpHandler handler;

    ParallelAnimatorClearListener(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AbsSwipeUpHandler.clearSwipeAnimator(handler, animation);
    }
}
