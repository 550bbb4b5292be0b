/*
 * On each frame, scales the last remote animation target's leash by the animated fraction, kept
 * centered on screen, and sets its alpha to the same fraction. The result is handed to the given
 * applier through scheduleApply rather than applied directly.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

public final class SurfaceScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final RecentsView recentsView;
    public final RemoteAnimationTargetCompat[] targets;
    public final SurfaceTransactionApplier recentsStateListener;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        final RecentsView recentsView = this.recentsView;
        final RemoteAnimationTargetCompat[] targets = this.targets;
        final SurfaceTransactionApplier recentsStateListener = this.recentsStateListener;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(targets[targets.length - 1].leash);
        Matrix matrix = new Matrix();
        // The scale equals the fraction, so the surface is at zero size at fraction 0 and full
        // size at fraction 1.
        matrix.postScale(animatedFraction, animatedFraction);
        // Keep the scaled surface centered on screen
        float width = recentsView.pagedOrientedState.getDeviceProfile().widthPx;
        float remaining = 1.0F - animatedFraction;
        // Shifts the surface by half the unused width and height. For width 1080 at fraction 0.5,
        // the shift is 1080*0.5/2 = 270, leaving 270 + 540 + 270 = 1080.
        matrix.postTranslate(width * remaining / 2.0F,
                recentsView.pagedOrientedState.getDeviceProfile().heightPx * remaining / 2.0F);
        // Alpha tracks the same fraction, so the surface is invisible at 0 and opaque at 1.
        builder.withAlpha(animatedFraction).withMatrix(matrix);
        recentsStateListener.scheduleApply(builder.build());
    }

    public SurfaceScaleUpdateListener(
            RecentsView recentsView,
            RemoteAnimationTargetCompat[] targets,
            SurfaceTransactionApplier recentsStateListener) {
        this.recentsView = recentsView;
        this.targets = targets;
        this.recentsStateListener = recentsStateListener;
    }
}
