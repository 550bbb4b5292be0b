/*
 * Links the animator set's lifecycle to the loading view and an optional caller listener: start
 * shows the loading view and reports start, and end reports finish unless the view has marked the
 * run cancelled.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.animation.Animator;

class FirstLoadingAnimatorListener implements Animator.AnimatorListener {
    final ZsFirstLoadingView.FirstLoadingListener listener;
    final ZsFirstLoadingView firstLoadingView;

    FirstLoadingAnimatorListener(ZsFirstLoadingView firstLoadingView, ZsFirstLoadingView.FirstLoadingListener listener) {
        this.firstLoadingView = firstLoadingView;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        firstLoadingView.showLoadingView();
        if (listener != null) {
            listener.onFLStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // cancelAnim sets the flag before cancelling, and a cancelled set still calls
        // onAnimationEnd, so this check keeps a cancelled run from reporting finish.
        if ((listener != null) && (!firstLoadingView.cancelled)) {
            listener.onFLFinish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
