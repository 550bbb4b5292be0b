/*
 * Links an Animator's lifecycle to an optional StateAnimation and the swipe handler. Start is
 * forwarded as dispatchOnStart. The first end finishes the StateAnimation's player and moves the
 * gesture state to STATE_RECENTS_ANIMATION_ENDED. After that first end, later start and end
 * callbacks do nothing.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.launcher3.anim.StateAnimation;

class RecentsAnimationEndListener extends AnimatorListenerAdapter {
    /**
     * Set by the first onAnimationEnd, so a repeated end callback cannot end the player again or
     * set the gesture state a second time.
     */
    private boolean ended;
    final StateAnimation animationController;
    final AbsSwipeUpHandler handler;

    RecentsAnimationEndListener(AbsSwipeUpHandler absSwipeUpHandler, StateAnimation animationController) {
        this.handler = absSwipeUpHandler;
        this.animationController = animationController;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (this.ended) {
            return;
        }
        StateAnimation animationController = this.animationController;
        if (animationController != null) {
            animationController.dispatchOnStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.ended) {
            return;
        }
        this.ended = true;
        StateAnimation stateAnimationController = this.animationController;
        if (stateAnimationController != null) {
            stateAnimationController.getAnimationPlayer().end();
        }
        AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        // The gesture state changes only while the handler still holds a recents animation
        // controller. Without one, the player is ended but the state is left as is.
        if (absSwipeUpHandler.mRecentsAnimationController == null) {
            return;
        }
        absSwipeUpHandler.gestureState.setState(GestureState.STATE_RECENTS_ANIMATION_ENDED);
    }
}
