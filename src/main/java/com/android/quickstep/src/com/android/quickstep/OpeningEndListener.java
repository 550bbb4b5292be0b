package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Runs the end action of the opening animation when it ends (or is cancelled). */
class OpeningEndListener extends AnimatorListenerAdapter {
    final Runnable endRunnable;

    OpeningEndListener(Runnable endRunnable) {
        this.endRunnable = endRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        endRunnable.run();
    }
}
