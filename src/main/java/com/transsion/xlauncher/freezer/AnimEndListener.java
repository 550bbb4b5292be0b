/*
 * Animator listener that runs endAction when an animation ends or is cancelled, so the follow-up
 * work happens either way. A null action is skipped, and start and repeat events are ignored.
 */
package com.transsion.xlauncher.freezer;

import android.animation.Animator;

class AnimEndListener implements Animator.AnimatorListener {
    final Runnable endAction;

    AnimEndListener(FreezerController freezer, Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
