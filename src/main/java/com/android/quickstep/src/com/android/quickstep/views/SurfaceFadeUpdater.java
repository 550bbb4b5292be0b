/*
 * Sets a SurfaceControl's alpha on each float animator frame, applying the shared transaction
 * right away.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;

public final class SurfaceFadeUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SurfaceControl.Transaction transaction;
    public final SurfaceControl surface;

    public SurfaceFadeUpdater(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        this.transaction = transaction;
        this.surface = surface;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Unboxing throws if the animator does not produce Float values. The one transaction can
        // be reused because apply clears its pending state.
        this.transaction.setAlpha(this.surface, (Float) valueAnimator.getAnimatedValue());
        this.transaction.apply();
    }
}
