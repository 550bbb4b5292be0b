/*
 * Finishes a digit roll on DigitalClockDrawable by committing the target digits, zeroing the roll
 * offset, clearing the pending-preview flag and requesting redraws.
 */
package app.clock.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final DigitalClockDrawable clock;

    AnimationEndListener(DigitalClockDrawable clock) {
        this.clock = clock;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Committing the digits and zeroing the offset together keeps draw from showing a shifted
        // column once the roll is over.
        clock.currentDigits.copyFrom(clock.targetDigits);
        clock.animatedOffset = 0.0F;
        clock.hasUnfinished = false;
        if (clock.callback != null) {
            clock.callback.invalidateView(false);
        }
        clock.invalidateSelf();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
    }
}
