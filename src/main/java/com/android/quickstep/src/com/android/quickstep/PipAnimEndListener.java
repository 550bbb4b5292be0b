package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;

import com.android.launcher3.anim.AnimationSuccessListener;

/**
 * The window reached its picture-in-picture bounds: the end target's animation is done, unless
 * the recents animation was interrupted meanwhile.
 */
class PipAnimEndListener extends AnimationSuccessListener {
    final AbsSwipeUpHandler handler;

    PipAnimEndListener(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationSuccess(Animator animator) {
        if (handler.mRecentsAnimationController == null) {
            return;
        }
        handler.gestureState.setState(GestureState.STATE_END_TARGET_ANIMATION_FINISHED);
    }
}
