/*
 * Animator update listener that stretches a task surface horizontally. On each frame it scales the
 * surface's x axis by the animated scale divided by a fixed base scale, keeps y at 1, and applies
 * the transaction at once.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;

public final class SurfaceScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final TaskView taskView;
    public final float scaleBase;
    public final SurfaceControl.Transaction transaction;
    public final SurfaceControl surface;

    public SurfaceScaleListener(TaskView taskView, float scaleBase, SurfaceControl.Transaction transaction, SurfaceControl surface) {
        this.taskView = taskView;
        this.scaleBase = scaleBase;
        this.transaction = transaction;
        this.surface = surface;
    }
    public final void onAnimationUpdate(ValueAnimator currentPlayTime) {
        TaskView taskView = this.taskView;
        float scaleBase = this.scaleBase;
        SurfaceControl.Transaction transaction = this.transaction;
        SurfaceControl surface = this.surface;
        int doubleIconPadding = TaskView.doubleIconPadding;

        float currentScale = (float) currentPlayTime.getAnimatedValue();
        // The view width cancels out, so the x scale is currentScale / scaleBase. For example, 0.9
        // over a base of 0.75 gives 1.2. A zero width or a zero base makes the ratio NaN or
        // infinite.
        float animatedWidth = currentScale * taskView.getWidth();
        float baseWidth = scaleBase * taskView.getWidth();
        transaction.setScale(surface, animatedWidth / baseWidth, 1.0f);
        transaction.apply();
    }
}
