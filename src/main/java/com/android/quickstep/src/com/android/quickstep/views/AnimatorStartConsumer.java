/*
 * A stateless singleton consumer that starts a ValueAnimator and ends it at once, so the animator
 * jumps to its final value and runs its end callbacks right away.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

public final class AnimatorStartConsumer implements Consumer {
    public static final AnimatorStartConsumer INSTANCE = new AnimatorStartConsumer();

    private AnimatorStartConsumer() {}

    @Override
    public final void accept(Object obj) {
        final ValueAnimator valueAnimator = (ValueAnimator) obj;
        valueAnimator.start();
        valueAnimator.end();
    }
}
