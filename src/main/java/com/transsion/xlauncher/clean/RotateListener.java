package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Keeps the spinner turning until the clean result is marked pending; the next full turn then
 * ends the endless rotation, which lets the fades run.
 */
class RotateListener extends AnimatorListenerAdapter {
    final CleanDrawable drawable;
    final ValueAnimator animator;

    RotateListener(CleanDrawable drawable, ValueAnimator animator) {
        this.drawable = drawable;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        drawable.rotating = true;
        if (drawable.cleanListener != null) {
            drawable.cleanListener.applyParticleStyle(false, 0);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (drawable.pendingStart) {
            drawable.pendingStart = false;
            animator.setRepeatCount(0);
            animator.end();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.rotating = false;
        if (drawable.cleanListener != null) {
            drawable.cleanListener.applyParticleStyle(true, drawable.rotation);
        }
        drawable.rotation = 0;
        drawable.invalidateSelf();
    }
}
