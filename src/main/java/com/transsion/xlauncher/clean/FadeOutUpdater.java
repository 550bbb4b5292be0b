package com.transsion.xlauncher.clean;

import android.animation.ValueAnimator;

/**
 * Fades the percentage out before the new value is shown.
 */
class FadeOutUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CleanDrawable drawable;

    FadeOutUpdater(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.setAlpha((Integer) animation.getAnimatedValue());
        drawable.invalidateSelf();
    }
}
