/*
 * Replays the owning layout's animation set after each pass until its repeat budget runs out,
 * clearing every emoji's checked state at each end; with remainingRepeats at 2 the set plays
 * twice.
 */
package com.transsion.xlauncher.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EmojiAnimatorEndListener extends AnimatorListenerAdapter {
    final EmojiRatingLayout layout;

    EmojiAnimatorEndListener(EmojiRatingLayout ratingLayout) {
        this.layout = ratingLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.clearChecked();
        layout.remainingRepeats--;
        if (layout.remainingRepeats > 0) {
            layout.animatorSet.start();
        }
    }
}
