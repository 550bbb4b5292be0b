/*
 * Drives the split-shortcut holder around a drag animation. On start it appends an empty pair and
 * schedules SplitShortcutAddRunnable 250 ms later. On end it swaps the holder's cover background,
 * makes the task view visible and opaque, and sets the dragged surface's alpha to 0. On cancel it
 * sets item add state 2 and ends the drag action.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.view.SurfaceControl;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.ViewAlphaUtils;
import com.transsion.itel.launcher.R;

class SplitDragAnimatorListener implements Animator.AnimatorListener {
    final TaskView taskView;
    final RecentsView recentsView;
    final SurfaceControl.Transaction transaction;
    final SurfaceControl surfaceControl;
    SplitDragAnimatorListener(RecentsView recentsView, TaskView taskView, SurfaceControl.Transaction transaction, SurfaceControl surfaceControl){
        this.recentsView = recentsView;
        this.taskView = taskView;
        this.transaction = transaction;
        this.surfaceControl = surfaceControl;
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animator) {
        // A cancelled Android animator also receives onAnimationEnd, so these cancel steps run
        // first and the end steps still follow.
        if(recentsView.splitShortcutHolderView !=null) {
            recentsView.splitShortcutHolderView.setItemAddState(2);
            recentsView.splitShortcutHolderView.onDragActionEnded();
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animator) {
        recentsView.splitShortcutHolderView.coverView.setBackground(recentsView.getContext().getDrawable(R.drawable.ic_recent_split_shortcut_background_drag_cover));
        taskView.setVisibility(View.VISIBLE);
        ViewAlphaUtils.setViewAlpha(taskView,1);
        // The dragged surface becomes fully transparent in the same callback that makes the task
        // view visible at alpha 1. It takes effect only once the transaction is applied on the
        // next line.
        transaction.setAlpha(surfaceControl,0);
        transaction.apply();
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animator) {
    }

    @Override
    public void onAnimationStart(@NonNull Animator animator) {
        recentsView.splitShortcutHolderView.appendEmptyPair();
        // The delayed runnable receives this listener, so it can reach the same views and
        // surfaces. It runs on the view's handler 250 ms after start, whether or not the animation
        // has ended by then.
        recentsView.getHandler().postDelayed(new SplitShortcutAddRunnable(this),250);
    }
}
