/*
 * Keeps the recents view's scale-down-running flag true while an animation runs: it is set on
 * start and cleared on end.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;

import androidx.annotation.NonNull;

class TaskViewScaleDownListener implements Animator.AnimatorListener {
    final TaskView taskView;

    TaskViewScaleDownListener(TaskView taskView) {
        this.taskView = taskView;
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
        this.taskView.getRecentsView().setScaleDownRunning(true);
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // This also runs after a cancel, because Animator.cancel calls onAnimationEnd after
        // onAnimationCancel, so the flag does not stay set.
        this.taskView.getRecentsView().setScaleDownRunning(false);
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator mAnimator) {
    }
}
