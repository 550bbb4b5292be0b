/*
 * Prepares launch target surfaces when the animation starts: onAnimationStart builds one surface
 * parameter set per target, each fully opaque, cropped to the target's screen-space bounds and
 * rounded by the fixed corner radius, then schedules them on the applier as one batch. The manager
 * passed to the constructor is not stored.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;

class SurfaceStartListener extends AnimatorListenerAdapter {
    final RemoteAnimationTargetCompat[] targets;
    final float cornerRadius;
    final SurfaceTransactionApplier applier;

    SurfaceStartListener(QuickstepAppTransitionManagerImpl quickstepAppTransitionManagerImpl,
                         RemoteAnimationTargetCompat[] targets, float cornerRadius, SurfaceTransactionApplier applier) {
        this.targets = targets;
        this.cornerRadius = cornerRadius;
        this.applier = applier;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] params =
                new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[targets.length];
        for (int i = targets.length - 1; i >= 0; i--) {
            RemoteAnimationTargetCompat app = this.targets[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder =
                    new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(app.leash);
            // Every target gets the same alpha and radius; only the leash and the crop differ.
            builder.withAlpha(1f).withWindowCrop(app.screenSpaceBounds).withCornerRadius(cornerRadius);
            params[i] = builder.build();
        }
        applier.scheduleApply(params);
    }
}
