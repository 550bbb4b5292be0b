/*
 * Moves a SurfaceControl along the points produced by a PointF-valued animator, applying each
 * position as soon as it arrives.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.SurfaceControl;

public final class SurfacePositionUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final SurfaceControl.Transaction transaction;
    public final SurfaceControl surface;

    public SurfacePositionUpdater(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        this.transaction = transaction;
        this.surface = surface;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator needs a PointF evaluator. A value of (10.5, 40) places the surface at x
        // 10.5, y 40 in its parent's coordinates.
        PointF pointF = (PointF) valueAnimator.getAnimatedValue();
        this.transaction.setPosition(this.surface, pointF.x, pointF.y);
        this.transaction.apply();
    }
}
