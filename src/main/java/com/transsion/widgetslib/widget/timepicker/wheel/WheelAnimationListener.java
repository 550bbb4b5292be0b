/*
 * Feeds each animator frame into the wheel. A Float animated value is stored as the wheel's
 * animationProgress and then applied at once, and a value of any other type is ignored.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.animation.ValueAnimator;

class WheelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final WheelView wheel;

    WheelAnimationListener(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            this.wheel.animationProgress = ((Float) animatedValue).floatValue();
            this.wheel.applyAnimationProgress();
        }
    }
}
