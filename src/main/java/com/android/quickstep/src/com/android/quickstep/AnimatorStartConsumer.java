/*
 * Starts the ValueAnimator passed in as a plain Object. When endImmediately is set, it then ends
 * the animator at once, so the end values and end callbacks apply without a visible run.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

public final class AnimatorStartConsumer implements Consumer {
    public final boolean endImmediately;

    @Override // java.util.function.Consumer
    public final void accept(Object animator) {
        ValueAnimator valueAnimator = (ValueAnimator) animator;
        valueAnimator.start();
        if (this.endImmediately) {
            valueAnimator.end();
        }
    }

    public AnimatorStartConsumer(boolean endImmediately) {
        this.endImmediately = endImmediately;
    }
}
