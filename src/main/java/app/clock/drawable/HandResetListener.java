package app.clock.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Zeroes the wink state at both start and end, so each run begins and finishes at rest. winkScale 0
 * lies below the 1.1 the update listener starts from.
 */
class HandResetListener extends AnimatorListenerAdapter {
    final CameraWinkDrawable target;

    HandResetListener(CameraWinkDrawable t) {
        super();
        target = t;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        target.rotation = 0;
        target.overlayAlpha = 0;
        target.winkScale = 0.0f;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        target.rotation = 0;
        target.overlayAlpha = 0;
        target.winkScale = 0.0f;
    }
}
