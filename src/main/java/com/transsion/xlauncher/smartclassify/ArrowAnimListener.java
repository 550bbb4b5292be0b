/*
 * Restarts a finished animator 700 ms after each end while repeating is true, giving a loop with a
 * pause between runs. All pending restarts go through one Handler, which is bound to the Looper of
 * the thread that creates the listener.
 */
package com.transsion.xlauncher.smartclassify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

public class ArrowAnimListener extends AnimatorListenerAdapter {
    boolean repeating = true;
    private Handler handler = new Handler();

    /**
     * The posted restart does not check repeating, so stopping the loop also needs this call to
     * drop a restart that is already queued.
     */
    void cancelScheduledRestart() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (repeating) {
            // Clearing first means several end events leave only one restart queued.
            cancelScheduledRestart();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 700);
        }
    }
}
