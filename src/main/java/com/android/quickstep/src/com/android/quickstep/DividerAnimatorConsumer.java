package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

/**
 * Plays the split divider's fade; an immediate change jumps to its end.
 */
public final class DividerAnimatorConsumer implements Consumer<ValueAnimator> {
    public final boolean immediate;

    public DividerAnimatorConsumer(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public final void accept(ValueAnimator animator) {
        animator.start();
        if (immediate) {
            animator.end();
        }
    }
}
