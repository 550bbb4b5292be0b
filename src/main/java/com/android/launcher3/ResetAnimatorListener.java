package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tells the paged view when the animation that puts a dragged page back has ended, which is one
 * of the two things its settled callback waits for.
 */
public class ResetAnimatorListener extends AnimatorListenerAdapter {

    private final ScreenPage page;

    public ResetAnimatorListener(ScreenPage page) {
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        page.onPendingCallbackDone();
    }
}
