/*
 * Completes a swipe-up-to-recents animation. Because it extends AnimationSuccessListener, this
 * code runs on a successful end rather than on a cancel. It sets the static
 * swipeUpAnimationFinished flag, ensures multi-window visibility, posts onSwipeUpAnimationFinished
 * to the RecentsView, updates the recents state with false, and notifies the activity interface.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;

class SwipeUpAnimationEndListener extends AnimationSuccessListener {
    final AbsSwipeUpHandler handler;

    SwipeUpAnimationEndListener(AbsSwipeUpHandler absSwipeUpHandler) {
        this.handler = absSwipeUpHandler;
    }

    @Override
    public void onAnimationSuccess(Animator animator) {
        RecentsView.swipeUpAnimationFinished = true;
        FrameworkInvoker.ensureMultiWindowVisible();
        RecentsView recentsView = this.handler.recentsView;
        if (recentsView != null) {
            // Posting runs the callback on a later pass of the view's message queue, not inside
            // this animator callback.
            recentsView.post(() -> recentsView.onSwipeUpAnimationFinished());
        }
        AbsSwipeUpHandler.updateRecentsState(this.handler, false);
        AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        absSwipeUpHandler.activityInterface.onSwipeUpToRecentsComplete(absSwipeUpHandler.deviceState);
    }
}
