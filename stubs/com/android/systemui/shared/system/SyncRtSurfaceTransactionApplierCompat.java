/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the surface parameters an animation frame sets, and their application to a transaction.
 */
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

public class SyncRtSurfaceTransactionApplierCompat {

    /** Puts one surface's parameters into the transaction; what the builder left unset stays. */
    public static void applyParams(TransactionCompat t, SurfaceParams params) {
        if (params.matrix != null) {
            t.setMatrix(params.surface, params.matrix);
        }
        if (params.windowCrop != null) {
            t.setWindowCrop(params.surface, params.windowCrop);
        }
        if (params.alpha >= 0) {
            t.setAlpha(params.surface, params.alpha);
        }
        if (params.layer != Integer.MIN_VALUE) {
            t.setLayer(params.surface, params.layer);
        }
        if (params.cornerRadius >= 0) {
            t.setCornerRadius(params.surface, params.cornerRadius);
        }
        if (params.visible != null) {
            t.setVisible(params.surface, params.visible);
        }
    }

    public static class SurfaceParams {

        public final SurfaceControlCompat surface;
        public final float alpha;
        public final Matrix matrix;
        public final Rect windowCrop;
        public final int layer;
        public final float cornerRadius;
        public final Boolean visible;

        SurfaceParams(Builder b) {
            surface = b.surface;
            alpha = b.alpha;
            matrix = b.matrix;
            windowCrop = b.windowCrop;
            layer = b.layer;
            cornerRadius = b.cornerRadius;
            visible = b.visible;
        }

        public static class Builder {
            final SurfaceControlCompat surface;
            float alpha = -1;
            Matrix matrix;
            Rect windowCrop;
            int layer = Integer.MIN_VALUE;
            float cornerRadius = -1;
            Boolean visible;

            public Builder(SurfaceControlCompat surface) {
                this.surface = surface;
            }

            public Builder(SurfaceControl surface) {
                this(new SurfaceControlCompat(surface));
            }

            public Builder withAlpha(float alpha) {
                this.alpha = alpha;
                return this;
            }

            public Builder withMatrix(Matrix matrix) {
                this.matrix = new Matrix(matrix);
                return this;
            }

            public Builder withWindowCrop(Rect windowCrop) {
                this.windowCrop = windowCrop == null ? null : new Rect(windowCrop);
                return this;
            }

            public Builder withLayer(int layer) {
                this.layer = layer;
                return this;
            }

            public Builder withCornerRadius(float radius) {
                this.cornerRadius = radius;
                return this;
            }

            public Builder withVisibility(boolean visible) {
                this.visible = visible;
                return this;
            }

            public SurfaceParams build() {
                return new SurfaceParams(this);
            }
        }
    }
}
