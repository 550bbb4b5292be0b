/*
 * On each frame, moves a surface to the animator's current PointF and applies the transaction at
 * once. The animator must produce PointF values, or the cast throws.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.SurfaceControl;

public final class SurfacePositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SurfaceControl.Transaction transaction;

    public final SurfaceControl surfaceControl;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final SurfaceControl.Transaction transaction = this.transaction;
        final SurfaceControl surfaceControl = this.surfaceControl;
        PointF pointF = (PointF) valueAnimator.getAnimatedValue();
        transaction.setPosition(surfaceControl, pointF.x, pointF.y);
        // The same transaction object is applied on every frame, so anything else queued on it is
        // applied with each position change.
        transaction.apply();
    }

    public SurfacePositionUpdateListener(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        this.transaction = transaction;
        this.surfaceControl = surfaceControl;
    }
}
