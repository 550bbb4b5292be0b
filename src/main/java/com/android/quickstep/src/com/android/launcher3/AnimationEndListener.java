/*
 * Turns the end of an animation into a completion call: when the animator ends, it calls the
 * stored callback's onComplete with null. The manager passed to the constructor is not kept.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.launcher3.AnimationEndCallback;

class AnimationEndListener extends AnimatorListenerAdapter {

    final AnimationEndCallback callback;

    AnimationEndListener(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, AnimationEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.callback.onComplete(null);
    }
}
