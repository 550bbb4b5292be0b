/*
 * Shrinks and fades closing remote windows during the first 80% of the progress, while all other
 * windows stay unscaled at full alpha. Every target is cropped to a copy of cropRect with zero
 * corner radius, and each frame's params are applied in one batch.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

class WindowCropUpdater extends AnimationUpdater {
    final SurfaceTransactionApplier applier;
    final Rect cropRect;
    final Matrix transformMatrix;
    final RemoteAnimationTargetCompat[] targets;
    final Rect tempCropRect = new Rect();

    WindowCropUpdater(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, RemoteAnimationTargetCompat[] targets, Matrix transformMatrix, Rect cropRect, SurfaceTransactionApplier applier) {
        this.targets = targets;
        this.transformMatrix = transformMatrix;
        this.cropRect = cropRect;
        this.applier = applier;
    }

    @Override
    public void applyProgress(float startProgress) {
        float translateProgress;
        // Example: progress 0.4 gives translateProgress 0.5, so the closing window has scale 1 −
        // 0.18 = 0.82 and alpha 0.5; from 0.8 on it holds scale 0.64 and alpha 0.
        if (startProgress < 0.8f) {
            translateProgress = startProgress / 0.8f;
        } else {
            translateProgress = 1f;
        }

        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[targets.length];
        for (int i = targets.length - 1; i >= 0; i--) {
            RemoteAnimationTargetCompat target = targets[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(target.leash);
            // The matrix is shared across targets, so it must be reset here; otherwise a closing
            // target's scale would stay on the next, non-closing target.
            transformMatrix.reset();
            float alpha = 1f;
            if (target.mode == RemoteAnimationTargetCompat.MODE_CLOSING) {
                alpha = 1f - translateProgress;
                final float scale = 1f - 0.36f * translateProgress;
                // Keep the window centered
                final float dx = cropRect.centerX();
                final float dy = cropRect.centerY();
                // On a reset matrix this order gives translate(dx, dy)·scale·translate(−dx, −dy),
                // which scales about the crop's center instead of the origin.
                transformMatrix.preTranslate(-dx, -dy);
                transformMatrix.postScale(scale, scale);
                transformMatrix.postTranslate(dx, dy);
            }
            // cropRect is copied into tempCropRect so the rect handed to the builder is this
            // updater's own instance, not the caller's.
            tempCropRect.set(cropRect);

            builder.withMatrix(transformMatrix)
                    .withWindowCrop(tempCropRect)
                    .withAlpha(alpha)
                    .withCornerRadius(0f);

            params[i] = builder.build();
        }
        // All targets are applied together in a single scheduled transaction.
        applier.scheduleApply(params);
    }
}
