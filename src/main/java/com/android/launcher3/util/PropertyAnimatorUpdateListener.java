/*
 * On every animation frame, takes the animator's fraction, which has already passed through the
 * animator's own interpolator. It maps that fraction through the SpringAnimBuilder and writes the
 * result to the property on the target via ViewAlphaUtils.
 */
package com.android.launcher3.util;

import android.animation.ValueAnimator;
import android.util.FloatProperty;

import com.android.launcher3.ViewAlphaUtils;

public final class PropertyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SpringAnimBuilder interpolator;
    public final Object target;
    public final FloatProperty property;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        SpringAnimBuilder interpolator = this.interpolator;
        Object target = this.target;
        FloatProperty property = this.property;
        ViewAlphaUtils.setPropertyValue(target, property, interpolator.getInterpolatedValue(animator.getAnimatedFraction()));
    }

    public PropertyAnimatorUpdateListener(SpringAnimBuilder springAnimBuilder, Object target, FloatProperty property) {
        this.interpolator = springAnimBuilder;
        this.target = target;
        this.property = property;
    }
}
