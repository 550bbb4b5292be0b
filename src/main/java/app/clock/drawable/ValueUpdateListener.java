/*
 * Keeps the clock's roll offset in step with a float animator and redraws the drawable and any
 * callback view on each frame.
 */
package app.clock.drawable;

import android.animation.ValueAnimator;

class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DigitalClockDrawable clock;

    ValueUpdateListener(DigitalClockDrawable clock) {
        this.clock = clock;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator built with ofFloat, as DigitalClockDrawable builds it.
        clock.animatedOffset = (Float) valueAnimator.getAnimatedValue();

        clock.invalidateSelf();
        if (clock.callback != null && clock.callback.getView() != null) {
            clock.callback.getView().invalidate();
        }
    }
}
