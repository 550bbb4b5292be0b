/*
 * Defers a drag-to-combine step until an animator finishes: the constructor captures every
 * argument, and onAnimationEnd passes them unchanged to TaskView.animateDragToCombine with two
 * extra true flags.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.view.DragEvent;

import androidx.annotation.NonNull;

class DragAnimationEndListener implements Animator.AnimatorListener {
    final TaskView taskView;
    final TaskView firstView;
    final TaskView secondView;
    final DragEvent event;
    final float startX;
    final float startY;
    final boolean animated;
    final float scale;
    DragAnimationEndListener(TaskView taskView, TaskView firstView, TaskView secondView, DragEvent event, float startX, float startY, boolean animated, float scale) {
        this.taskView = taskView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.event = event;
        this.startX = startX;
        this.startY = startY;
        this.animated = animated;
        this.scale = scale;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // This also runs after a cancel, because Animator.cancel calls onAnimationCancel and then
        // onAnimationEnd. The event, start point and scale are the values captured at
        // construction, not current ones.
        taskView.animateDragToCombine(firstView, secondView, event, startX, startY, animated, true, true, scale);
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }
}
