/*
 * When the animation ends, hands 1f and the shared index to startTranCurrentTask, then resets the
 * index to 0.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StateIndexResetListener extends AnimatorListenerAdapter {
    final  AbsSwipeUpHandler controller;
    final  int[] stateIndex;

    StateIndexResetListener(AbsSwipeUpHandler controller, int[] stateIndex) {
        this.controller = controller;
        this.stateIndex = stateIndex;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AbsSwipeUpHandler.startTranCurrentTask(controller, 1f, stateIndex[0]);
        // The array is shared with the creator; resetting after the call lets the call see the
        // pending value first.
        if (stateIndex[0] != 0) {
            stateIndex[0] = 0;
        }
    }
}
