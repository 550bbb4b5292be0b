/*
 * Animator listener that sets a View float property to a fixed value when the animation ends,
 * which includes ends after a cancel, since onAnimationEnd also fires then. It casts the animation
 * to ObjectAnimator and its target to View, so it works only on ObjectAnimators that animate a
 * View.
 */
package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class PropertyEndSetter extends AnimatorListenerAdapter {
    private Property<View, Float> property;
    private float endValue;

    public PropertyEndSetter(Property<View, Float> property, float endValue) {
        this.property = property;
        this.endValue = endValue;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        property.set((View) ((ObjectAnimator) animation).getTarget(), endValue);
    }
}
