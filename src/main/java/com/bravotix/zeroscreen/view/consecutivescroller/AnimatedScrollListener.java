/*
 * Turns each frame of an integer ValueAnimator into one scroll step: the frame value goes to the
 * consumer first, then becomes the view's increment, the baseline for the next frame's delta.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.animation.ValueAnimator;

import java.util.function.IntConsumer;

public final class AnimatedScrollListener implements ValueAnimator.AnimatorUpdateListener {
    private final NestScrollingParent2 nestScrollView;
    private final IntConsumer scrollConsumer;

    public AnimatedScrollListener(NestScrollingParent2 nestScrollView, IntConsumer intConsumer) {
        this.nestScrollView = nestScrollView;
        this.scrollConsumer = intConsumer;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        this.scrollConsumer.accept(animatedValue);
        // Stored after accept so that the consumer still sees the previous frame's value.
        this.nestScrollView.increment = animatedValue;
    }
}
