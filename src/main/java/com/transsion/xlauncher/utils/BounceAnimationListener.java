/*
 * Releases the bounce-animation state held by a RunnableUtils when its AnimatorSet ends. It clears
 * and drops the animator collection, detaches all listeners from the set and drops it, and drops
 * the workspace reference.
 */
package com.transsion.xlauncher.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class BounceAnimationListener extends AnimatorListenerAdapter {

    final RunnableUtils utils;

    BounceAnimationListener(RunnableUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (utils.mBounceAnimators != null){
            utils.mBounceAnimators.clear();
            utils.mBounceAnimators = null;
        }
        utils.mAnimSet.removeAllListeners();
        utils.mAnimSet = null;
        utils.mWorkspace = null;
    }
}
