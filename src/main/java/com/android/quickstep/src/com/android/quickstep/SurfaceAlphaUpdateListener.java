/*
 * Update listener that, on each animation frame, makes every valid SurfaceControl in the list
 * visible and sets its alpha to the animator's current value, all in one
 * SurfaceControl.Transaction applied at the end of the frame.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;

import java.util.List;

public final class SurfaceAlphaUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    public final List surfaces;

    public SurfaceAlphaUpdateListener(List list) {
        surfaces = list;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        List<SurfaceControl> list = surfaces;
        // A new transaction per frame. Surfaces that are no longer valid are skipped rather than
        // failing the whole batch.
        SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
        for (SurfaceControl surfaceControl : list) {
            if (surfaceControl.isValid()) {
                transaction.setVisibility(surfaceControl, true);
                // getAnimatedValue must return a Float, as with ValueAnimator.ofFloat; any other
                // animator type throws ClassCastException here.
                transaction.setAlpha(surfaceControl, (Float) valueAnimator.getAnimatedValue());
            }
        }
        transaction.apply();
    }
}
