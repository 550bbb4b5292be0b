/*
 * On each frame, moves a surface to the animator's current PointF and shrinks it as the animation
 * progresses. The shared transaction is applied at once.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.SurfaceControl;

public final class SurfacePositionScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SurfaceControl.Transaction transaction;

    public final SurfaceControl surfaceControl;


    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final SurfaceControl.Transaction transaction = this.transaction;
        final SurfaceControl surfaceControl = this.surfaceControl;
        PointF pointF = (PointF) valueAnimator.getAnimatedValue();
        transaction.setPosition(surfaceControl, pointF.x, pointF.y);
        // Scale is 1 minus the animated fraction: a fraction of 0.25 gives scale 0.75, and the
        // surface reaches scale 0 at fraction 1. Position and scale go out in the same apply.
        transaction.setScale(surfaceControl, 1f - valueAnimator.getAnimatedFraction(), 1f - valueAnimator.getAnimatedFraction());
        transaction.apply();
    }

    public SurfacePositionScaleUpdateListener(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        this.transaction = transaction;
        this.surfaceControl = surfaceControl;
    }
}
