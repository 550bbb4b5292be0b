/*
 * Animator update listener for a RecentsView animation. It sets a system-UI flag state near the
 * end of the animation and plays a haptic tick each time progress crosses the halfway point. The
 * one-element array holds which side of 0.5 the last frame was on, and it is kept by whoever
 * created the listener.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.view.HapticFeedbackConstants;

public final class ThresholdHapticListener implements ValueAnimator.AnimatorUpdateListener {
    public final RecentsView recentsView;
    public final int hapticThreshold;
    public final boolean[] thresholdCrossed;

    public ThresholdHapticListener(RecentsView recentsView, int hapticThreshold, boolean[] thresholdCrossed) {
        this.recentsView = recentsView;
        this.hapticThreshold = hapticThreshold;
        this.thresholdCrossed = thresholdCrossed;
    }
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RecentsView recentsView = this.recentsView;
        int hapticThreshold = this.hapticThreshold;
        boolean[] thresholdCrossed = this.thresholdCrossed;
        if (valueAnimator.getAnimatedFraction() > 0.85f) {

            // Above 85% progress the flag gets hapticThreshold as its value. At or below 85% it is
            // set back to 0, so reversing the animation clears it.
            recentsView.activity.getSystemUiController().setFlagState(2, hapticThreshold);
        } else {
            recentsView.activity.getSystemUiController().setFlagState(2, 0);
        }

        boolean exceedThreshold = valueAnimator.getAnimatedFraction() >= 0.5f;
        // Only a change of side vibrates. Starting from false, frames at 0.4, 0.6 and 0.7 give one
        // tick at 0.6, and reversing to 0.3 gives another.
        if (exceedThreshold != thresholdCrossed[0]) {
            thresholdCrossed[0] = exceedThreshold;
            recentsView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }
}
