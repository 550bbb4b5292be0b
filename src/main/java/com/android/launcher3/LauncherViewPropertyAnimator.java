package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animates a view's alpha and scale to the given values, as an Animator that can be played in an
 * AnimatorSet. The start values are the view's own when the first frame runs.
 */
public class LauncherViewPropertyAnimator extends ValueAnimator {
    private static final int ALPHA = 0;
    private static final int SCALE_X = 1;
    private static final int SCALE_Y = 2;

    private final View target;
    private final boolean[] animated = new boolean[3];
    private final float[] to = new float[3];
    private final float[] from = new float[3];
    private boolean started;

    public LauncherViewPropertyAnimator(View target) {
        this.target = target;
        setFloatValues(0f, 1f);
        addUpdateListener(animation -> {
            if (!started) {
                started = true;
                from[ALPHA] = target.getAlpha();
                from[SCALE_X] = target.getScaleX();
                from[SCALE_Y] = target.getScaleY();
            }
            float fraction = animation.getAnimatedFraction();
            if (animated[ALPHA]) {
                target.setAlpha(value(ALPHA, fraction));
            }
            if (animated[SCALE_X]) {
                target.setScaleX(value(SCALE_X, fraction));
            }
            if (animated[SCALE_Y]) {
                target.setScaleY(value(SCALE_Y, fraction));
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                started = false;
            }
        });
    }

    private float value(int property, float fraction) {
        return from[property] + (to[property] - from[property]) * fraction;
    }

    private LauncherViewPropertyAnimator animate(int property, float value) {
        animated[property] = true;
        to[property] = value;
        return this;
    }

    public LauncherViewPropertyAnimator alpha(float value) {
        return animate(ALPHA, value);
    }

    public LauncherViewPropertyAnimator scaleX(float value) {
        return animate(SCALE_X, value);
    }

    public LauncherViewPropertyAnimator scaleY(float value) {
        return animate(SCALE_Y, value);
    }
}
