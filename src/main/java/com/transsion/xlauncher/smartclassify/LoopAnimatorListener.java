/*
 * Restarts an animator 700 ms after each end, so it loops with a pause between runs. The loop
 * stops once the owner clears cancelPending and calls cancelPendingCallbacks to drop any restart
 * still queued.
 */
package com.transsion.xlauncher.smartclassify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

public class LoopAnimatorListener extends AnimatorListenerAdapter {
    boolean cancelPending = true;
    private Handler handler = new Handler();

    void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        if (cancelPending) {
            // Removing earlier posts first keeps at most one restart queued when ends arrive close
            // together.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 700L);
        }
    }
}
