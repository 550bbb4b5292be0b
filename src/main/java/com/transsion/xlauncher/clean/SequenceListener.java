package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a clean run of the drawable: spinner stopped, text shown, ready for the next start.
 */
class SequenceListener extends AnimatorListenerAdapter {
    final CleanDrawable drawable;
    private boolean cancelled;

    SequenceListener(CleanDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.animating = false;
        drawable.rotating = false;
        drawable.textHidden = false;
        drawable.invalidateSelf();
        if (drawable.cleanListener != null) {
            drawable.cleanListener.onComplete(!cancelled);
        }
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }
}
