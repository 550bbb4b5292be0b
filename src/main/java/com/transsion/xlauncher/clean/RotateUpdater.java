package com.transsion.xlauncher.clean;

import android.animation.ValueAnimator;

/**
 * Turns the drawable's spinner to the animated angle.
 */
class RotateUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CleanDrawable drawable;

    RotateUpdater(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.rotation = (Float) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
