/*
 * Fades a GradientDrawable's fill between two fixed colors as a float animator runs.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class GradientColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final GradientDrawable background;

    public GradientColorUpdater(GradientDrawable background) {
        this.background = background;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float fraction. ArgbEvaluator blends each channel, alpha
        // included, so 0 gives the first parsed color, 1 gives the second and 0.5 gives the
        // midpoint of every channel.
        this.background.setColor(((Integer) new ArgbEvaluator().evaluate(((Float) valueAnimator.getAnimatedValue()).floatValue(), Integer.valueOf(Color.parseColor("#b3ffffff")), Integer.valueOf(Color.parseColor("#1affffff")))).intValue());
    }
}
