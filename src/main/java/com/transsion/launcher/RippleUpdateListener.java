/*
 * Drives the wrapper's ripple, treating the animated value as elapsed milliseconds. The radius
 * grows linearly to maxRadius by 1360. Alpha climbs to 229 by 940 and fades to zero by 1360, and
 * both stay zero for the rest of the cycle.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;

class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    float progress;
    final PromptWrapper wrapper;
    final float maxRadius;

    RippleUpdateListener(PromptWrapper wrapper, float maxRadius) {
        this.wrapper = wrapper;
        this.maxRadius = maxRadius;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();

        float ANIM_DURATION_ALPHA_APPEAR = 940;
        float ANIM_DURATION_ALPHA_DISAPPEAR = 420;
        float ANIM_DURATION_RADIUS_GROW = 1360;
        double ALPHA_MAX = 229.5;
        // At 680, alpha is 680 × 229.5 / 940 = 166 and the radius is half of maxRadius. At 1150,
        // alpha is 210 × 229.5 / 420 = 114.
        if (progress < ANIM_DURATION_ALPHA_APPEAR) {
            wrapper.circleAlpha = (int) (progress * ALPHA_MAX / ANIM_DURATION_ALPHA_APPEAR);
        } else if (progress < ANIM_DURATION_RADIUS_GROW) {
            wrapper.circleAlpha = (int) ((ANIM_DURATION_RADIUS_GROW - progress) * ALPHA_MAX / ANIM_DURATION_ALPHA_DISAPPEAR);
        } else {
            wrapper.circleAlpha = 0;
        }

        if (progress < ANIM_DURATION_RADIUS_GROW) {
            wrapper.circleRadius = maxRadius * progress / ANIM_DURATION_RADIUS_GROW;
        } else {
            wrapper.circleRadius = 0;
        }
        wrapper.invalidate();
    }
}
