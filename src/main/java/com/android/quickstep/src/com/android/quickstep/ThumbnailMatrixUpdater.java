/*
 * Rebuilds a thumbnail view's animation matrix and applies it each time it runs, by chaining a
 * start matrix, a scale matrix, the layout state's current transform and an offset matrix. The
 * output matrix is one reused field that each run overwrites.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Matrix;
import android.view.View;

import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;

public final class ThumbnailMatrixUpdater implements Runnable {
    public final Matrix offsetMatrix;
    public final Matrix scaleMatrix;
    public final Matrix startMatrix;
    public final TaskThumbnailView thumbnailView;
    public final Matrix animationMatrix;
    public final RecentsLayoutState transformSource;

    @Override
    public final void run() {
        Matrix matrix = this.startMatrix;
        Matrix matrix2 = this.scaleMatrix;
        RecentsLayoutState recentsLayoutState = this.transformSource;
        Matrix matrix3 = this.offsetMatrix;
        View view = this.thumbnailView;
        // set followed by postConcat applies start first, then scale, then the layout transform,
        // then offset. The order matters: with start translating by 10 and scale doubling, x=0
        // maps to 10 and then 20, while the reverse order gives 10.
        this.animationMatrix.set(matrix);
        this.animationMatrix.postConcat(matrix2);
        // Fetched on every run, so the next run picks up any change to the layout state.
        this.animationMatrix.postConcat(recentsLayoutState.getTransformMatrix());
        this.animationMatrix.postConcat(matrix3);
        view.setAnimationMatrix(this.animationMatrix);
    }

    /**
     * The arguments come in a different order from the fields: output matrix, start, scale, layout
     * state, offset, then view.
     */
    public ThumbnailMatrixUpdater(Matrix matrix, Matrix matrix2, Matrix matrix3, RecentsLayoutState recentsLayoutState, Matrix matrix4, TaskThumbnailView taskThumbnailView) {
        this.animationMatrix = matrix;
        this.startMatrix = matrix2;
        this.scaleMatrix = matrix3;
        this.transformSource = recentsLayoutState;
        this.offsetMatrix = matrix4;
        this.thumbnailView = taskThumbnailView;
    }
}
