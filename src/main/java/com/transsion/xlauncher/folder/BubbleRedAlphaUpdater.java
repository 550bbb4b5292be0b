/*
 * Animator listener that copies each animated value into one BubbleTextView's red alpha, then
 * invalidates the view so the new alpha is drawn.
 */
package com.transsion.xlauncher.folder;

import android.animation.ValueAnimator;

import com.android.launcher3.BubbleTextView;

public final class BubbleRedAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final BubbleTextView bubbleTextView;

    public BubbleRedAlphaUpdater(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BubbleTextView bubbleTextView = this.bubbleTextView;
        // The animator must produce Integer values, as ValueAnimator.ofInt does. A Float value
        // throws ClassCastException here.
        bubbleTextView.setRedAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
        bubbleTextView.invalidate();
    }
}
