/*
 * Animator update listener that rebuilds a task's drag shadow on each frame. It passes the
 * animator's current Float value together with two translations fixed at construction to
 * ScaledDragShadowBuilder. Once RecentsView reports the drag finished, frames are ignored.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;

public final class DragShadowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TaskView taskView;

    public final TaskThumbnailView thumbnailView;

    public final float translationX;

    public final float translationY;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final TaskView taskView = this.taskView;
        final TaskThumbnailView taskThumbnailView = this.thumbnailView;
        final float translationX = this.translationX;
        final float translationY = this.translationY;
        // After the drag has ended, a late frame returns here and no longer replaces the shadow.
        if (taskView.getRecentsView().isDragFinished()) {
            return;
        }
        // The animated value is cast to Float, so the animator driving this listener must produce
        // floats. The shadow source is the snapshot container of the thumbnail's own task view.
        taskView.updateDragShadow(new ScaledDragShadowBuilder(taskThumbnailView.getTaskView().snapshotContainer, (Float) valueAnimator.getAnimatedValue(),translationX,translationY));
    }

    public DragShadowUpdateListener(
            TaskView taskView,
            TaskThumbnailView taskThumbnailView,
            float translationX,
            float translationY) {
        this.taskView = taskView;
        this.thumbnailView = taskThumbnailView;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}
