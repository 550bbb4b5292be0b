/*
 * Drives a SurfaceControl's alpha from a float animator, with one transaction per frame.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;

public final class SurfaceAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SurfaceControl.Transaction transaction;
    public final SurfaceControl surface;

    public SurfaceAlphaUpdater(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        this.transaction = transaction;
        this.surface = surface;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float. Applying on each update makes every alpha step take
        // effect at once rather than accumulating in the transaction.
        this.transaction.setAlpha(this.surface, (Float) valueAnimator.getAnimatedValue());
        this.transaction.apply();
    }
}
