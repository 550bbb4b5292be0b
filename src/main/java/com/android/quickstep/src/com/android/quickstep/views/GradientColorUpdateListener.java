/*
 * Animator update listener that recolors a GradientDrawable on each frame. It blends two fixed
 * ARGB colors, using the animator's Float value as the blend fraction.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class GradientColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final GradientDrawable drawable;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        GradientDrawable gradientDrawable = this.drawable;
            // A value of 0 gives the first color and 1 gives the second. A new ArgbEvaluator is
            // created and both colors are parsed again on every frame.
            gradientDrawable.setColor(((Integer) new ArgbEvaluator().evaluate(
            (Float) valueAnimator.getAnimatedValue(),
            Integer.valueOf(Color.parseColor("#1affffff")),
            Integer.valueOf(Color.parseColor("#b3ffffff")))).intValue()
        );
    }

    public GradientColorUpdateListener(GradientDrawable drawable) {
        this.drawable = drawable;
    }
}
