/*
 * When the animator starts, hands a new StartFadeRunnable to launcher.postRunnable, so the fade
 * animator is built and started from that runnable rather than inside this start callback.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StartAnimationListener extends AnimatorListenerAdapter {
    final QuickstepAppTransitionManagerImpl manager;

    StartAnimationListener(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl) {
        manager = quickstepAppTransitionManagerImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        manager.launcher.postRunnable(new StartFadeRunnable(this));
    }
}
