/*
 * Clears the wrapper's ripple to zero radius and alpha and redraws at the start and each repeat of
 * its animation, so every ripple cycle begins from nothing.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetAnimatorListener extends AnimatorListenerAdapter {
    final PromptWrapper wrapper;

    ResetAnimatorListener(PromptWrapper wrapper) {
        this.wrapper = wrapper;
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        wrapper.circleAlpha = 0;
        wrapper.circleRadius = 0;
        wrapper.invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        wrapper.circleAlpha = 0;
        wrapper.circleRadius = 0;
        wrapper.invalidate();
    }
}
