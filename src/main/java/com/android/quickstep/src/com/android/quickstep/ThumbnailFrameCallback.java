package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Matrix;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;

/**
 * At each frame, each thumbnail of the launching task follows its window: its start matrix, then
 * the inverse of the window's start matrix and the window's current one, back into the view.
 */
class ThumbnailFrameCallback implements Runnable {
    final ThumbnailMatrixUpdater[] updaters;
    final RecentsView recentsView;

    ThumbnailFrameCallback(RecentsLoader.TaskAnimationTargetHolder[] holders,
            TaskThumbnailView[] thumbnails, Matrix[] initMatrix, Matrix tempMatrix,
            Matrix[] inverseStartMatrix, Matrix[] initMatrixInverse, RecentsView recentsView) {
        updaters = new ThumbnailMatrixUpdater[initMatrix.length];
        for (int i = 0; i < initMatrix.length; i++) {
            updaters[i] = new ThumbnailMatrixUpdater(tempMatrix, initMatrix[i],
                    inverseStartMatrix[i], holders[i].getLayoutState(), initMatrixInverse[i],
                    thumbnails[i]);
        }
        this.recentsView = recentsView;
    }

    @Override
    public void run() {
        for (ThumbnailMatrixUpdater updater : updaters) {
            updater.run();
        }
    }
}
