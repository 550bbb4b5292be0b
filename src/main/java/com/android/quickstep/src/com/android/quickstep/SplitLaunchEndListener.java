package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.function.Consumer;

/** Tells the split launch's caller that its animation is over (as the path without one does, with 0). */
class SplitLaunchEndListener extends AnimatorListenerAdapter {
    final Consumer<Long> callBack;

    SplitLaunchEndListener(Consumer<Long> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callBack.accept(0L);
    }
}
