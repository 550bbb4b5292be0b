/*
 * Jumps each ValueAnimator it is given straight to its end values by starting it and ending it at
 * once; one shared instance serves every caller because it holds no state.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

public final class AnimatorStartEndConsumer implements Consumer {
    public static final AnimatorStartEndConsumer INSTANCE = new AnimatorStartEndConsumer();

    @Override
    public final void accept(Object obj) {
        ValueAnimator valueAnimator = (ValueAnimator) obj;
        valueAnimator.start();
        valueAnimator.end();
    }

    private AnimatorStartEndConsumer() {
    }
}
