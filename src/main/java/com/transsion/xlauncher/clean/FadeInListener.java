package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Leaves the drawable fully opaque after the fade in, also when it was cut short.
 */
class FadeInListener extends AnimatorListenerAdapter {
    final CleanDrawable drawable;

    FadeInListener(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.setAlpha(255);
        drawable.invalidateSelf();
    }
}
