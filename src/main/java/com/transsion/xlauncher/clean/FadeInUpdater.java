package com.transsion.xlauncher.clean;

import android.animation.ValueAnimator;

/**
 * Fades the new percentage in.
 */
class FadeInUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CleanDrawable drawable;

    FadeInUpdater(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        drawable.setAlpha((Integer) animation.getAnimatedValue());
        drawable.invalidateSelf();
    }
}
