/*
 * Adapts a platform Animator to SpringAnimHelper.AnimationHandle, passing end and cancel straight
 * through to the wrapped animator.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;

class AnimatorHandle implements SpringAnimHelper.AnimationHandle {
    final Animator animator;

    AnimatorHandle(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void end() {
        animator.end();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
