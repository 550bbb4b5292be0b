package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once faded out, the drawable takes the value reached by the clean and shows its text again.
 */
class FadeOutListener extends AnimatorListenerAdapter {
    final CleanDrawable drawable;

    FadeOutListener(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.setProgress(drawable.progressCopy);
        drawable.textHidden = false;
        drawable.invalidateSelf();
    }
}
