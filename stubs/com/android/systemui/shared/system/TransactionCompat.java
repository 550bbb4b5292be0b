/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * a framework SurfaceControl.Transaction that takes SurfaceControlCompat surfaces.
 */
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

public class TransactionCompat {

    final SurfaceControl.Transaction mTransaction;
    final float[] mTmpValues = new float[9];

    public TransactionCompat() {
        mTransaction = new SurfaceControl.Transaction();
    }

    public void apply() {
        mTransaction.apply();
    }

    public TransactionCompat setAlpha(SurfaceControlCompat surface, float alpha) {
        mTransaction.setAlpha(surface.mSurfaceControl, alpha);
        return this;
    }

    public TransactionCompat setMatrix(SurfaceControlCompat surface, Matrix matrix) {
        mTransaction.setMatrix(surface.mSurfaceControl, matrix, mTmpValues);
        return this;
    }

    public TransactionCompat setWindowCrop(SurfaceControlCompat surface, Rect crop) {
        mTransaction.setWindowCrop(surface.mSurfaceControl, crop);
        return this;
    }

    public TransactionCompat setLayer(SurfaceControlCompat surface, int z) {
        mTransaction.setLayer(surface.mSurfaceControl, z);
        return this;
    }

    public TransactionCompat setCornerRadius(SurfaceControlCompat surface, float radius) {
        mTransaction.setCornerRadius(surface.mSurfaceControl, radius);
        return this;
    }

    public TransactionCompat setVisible(SurfaceControlCompat surface, boolean visible) {
        mTransaction.setVisibility(surface.mSurfaceControl, visible);
        return this;
    }
}
