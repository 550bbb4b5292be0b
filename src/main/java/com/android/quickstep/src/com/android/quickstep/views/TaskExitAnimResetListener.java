/*
 * Clears RecentsView's taskExitAnimRunning flag when the animation ends or is cancelled. Either
 * way, the flag is false once the animation stops.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TaskExitAnimResetListener extends AnimatorListenerAdapter {
    final RecentsView recentsView;

    TaskExitAnimResetListener(RecentsView recentsView){
        this.recentsView = recentsView;
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel is followed by onAnimationEnd on Android, so the flag is just cleared twice.
        recentsView.taskExitAnimRunning= false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        recentsView.taskExitAnimRunning = false;
    }
}
