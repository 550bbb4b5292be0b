/*
 * Mirrors an animator's lifetime into RecentsView's scale-down flag: true on start and false on
 * end. RecentsView is looked up through the task view on each callback.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;

import androidx.annotation.NonNull;

class ScaleDownAnimatorListener implements Animator.AnimatorListener {
    final TaskView taskView;
    ScaleDownAnimatorListener(TaskView taskView){
        this.taskView = taskView;
    }

    /**
     * Nothing is needed here, because a cancelled Android animator also receives onAnimationEnd,
     * which clears the flag.
     */
    @Override
    public void onAnimationCancel(@NonNull Animator animator) {

    }

    @Override
    public void onAnimationEnd(@NonNull Animator animator) {
        taskView.getRecentsView().setScaleDownRunning(false);
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animator) {

    }

    @Override
    public void onAnimationStart(@NonNull Animator animator) {
        taskView.getRecentsView().setScaleDownRunning(true);
    }
}
