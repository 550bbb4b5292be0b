package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener to ensure that the animator is nulled out when the animation has ended.
 */
class PopupAnimatorListener extends AnimatorListenerAdapter {
    final PopupContainer mContainer;

    PopupAnimatorListener(PopupContainer container) {
        mContainer = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also runs after a cancel, so a cancelled animation is cleared as well.
        mContainer.openCloseAnimator = null;
    }
}
