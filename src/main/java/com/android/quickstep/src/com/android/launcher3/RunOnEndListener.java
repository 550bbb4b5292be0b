/*
 * Animator listener that, when the animation ends, runs the Runnable stored as the second element
 * of the given pair; the cast throws if that element is not a Runnable.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Pair;

class RunOnEndListener extends AnimatorListenerAdapter {
    final Pair endAction;

    RunOnEndListener(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, Pair endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((Runnable) endAction.second).run();
    }
}
