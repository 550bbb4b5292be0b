/*
 * Moves remote app windows vertically during a transition: closing windows slide from 0 toward
 * startOffset while fading out, and all other windows settle from endOffset back to 0 while fading
 * in. Each frame reads the four animators' current values, builds one translate-and-alpha param
 * per target, and applies them in one batch.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.graphics.Matrix;

import com.android.quickstep.src.com.android.quickstep.util.AnimationUpdater;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.launcher3.anim.Interpolators;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

class SurfaceTranslationUpdater extends AnimationUpdater {

    final RemoteAnimationTargetCompat[] targets;
    final float startOffset, endOffset;
    final Matrix transformMatrix;
    final SurfaceTransactionApplier applier;
    AnimatedFloat translateAnimator;
    AnimatedFloat alphaAnimator;
    AnimatedFloat settleAnimator;
    AnimatedFloat fadeAnimator;

    SurfaceTranslationUpdater(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl, float startOffset, float endOffset, RemoteAnimationTargetCompat[] targets,
            Matrix transformMatrix, SurfaceTransactionApplier applier) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.targets = targets;
        this.transformMatrix = transformMatrix;
        this.applier = applier;
        // The closing window slides over 300 while its alpha drops from 1 to 0 within the first
        // 116, so it is gone well before the slide ends.
        translateAnimator = new AnimatedFloat(0, startOffset, 0, 300, Interpolators.WINDOW_TRANSLATE);
        alphaAnimator = new AnimatedFloat(1, 0, 0, 116, Interpolators.WINDOW_FADE);
        // The settle runs 300 from endOffset to 0, and the fade-in waits 100 and then lasts 200,
        // so both finish together at 300.
        settleAnimator = new AnimatedFloat(endOffset, 0f, 0f, 300, Interpolators.WINDOW_FADE);
        fadeAnimator = new AnimatedFloat(0, 1, 100, 200, Interpolators.WINDOW_FADE);
    }

    @Override
    public void applyProgress(float progress) {
        float translation = translateAnimator.value;
        float alpha = alphaAnimator.value;
        float settle = settleAnimator.value;
        float fade = fadeAnimator.value;

        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[targets.length];
        // Targets are visited last to first, and each result is stored at the same index in
        // params.
        for (int i = targets.length - 1; i >= 0; i--) {
            RemoteAnimationTargetCompat target = targets[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(target.leash);
            float dy;
            float a;
            if (target.mode == RemoteAnimationTargetCompat.MODE_CLOSING) {
                dy = translation;
                a = alpha;
            } else {
                dy = settle;
                a = fade;
            }
            // setTranslate replaces the whole matrix, so nothing carries over from the previous
            // target or frame.
            transformMatrix.setTranslate(0, dy);
            builder.withMatrix(transformMatrix).withAlpha(a);
            params[i] = builder.build();
        }
        // All targets are applied together in a single scheduled transaction.
        applier.scheduleApply(params);
    }
}
