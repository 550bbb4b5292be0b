/*
 * Animator update listener whose callback does nothing on any frame.
 */
package com.transsion.launcher;

import android.animation.ValueAnimator;

class EmptyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
