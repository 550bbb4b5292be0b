/*
 * Clears the animation matrix on every thumbnail view it was given when the animation ends, so the
 * views draw without the animated transform afterwards.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;

class ThumbnailMatrixResetListener extends AnimatorListenerAdapter {

    final TaskThumbnailView[] thumbnailViews;

    ThumbnailMatrixResetListener(TaskThumbnailView[] views) {
        thumbnailViews = views;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (TaskThumbnailView thumbnailView : thumbnailViews) {
            thumbnailView.setAnimationMatrix(null);
        }
    }

}
