/*
 * Turns a set of remote animation targets, plus a progress and target alpha, into surface
 * parameters for each target and applies them. buildSurfaceParams makes one SurfaceParams per app
 * target. Targets outside targetMode go through defaultUpdater, matching activityType 2 targets
 * through activityUpdater, and other matching targets get an alpha and then the caller's
 * BuilderProxy. applySurfaceParams either hands the array to the callback or applies it in one
 * transaction. Setters return this for chaining, and setRemoteTargets must run before
 * buildSurfaceParams.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util;

import android.util.FloatProperty;
import android.view.SurfaceControl;

import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.quickstep.src.com.android.quickstep.RemoteAnimationTargets;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.TransactionCompat;

public class SurfaceAnimator {
    /**
     * Lets an animator drive progress by name; setValue only stores the value, so surfaces change
     * on the next buildSurfaceParams and applySurfaceParams pass.
     */
    public static FloatProperty<SurfaceAnimator> PROGRESS_PROPERTY = new FloatProperty<SurfaceAnimator>("progress") {
        @Override
        public Float get(SurfaceAnimator surfaceAnimator) {
            return surfaceAnimator.getProgress();
        }

        @Override
        public void setValue(SurfaceAnimator surfaceAnimator, float f) {
            surfaceAnimator.setProgress(f);
        }
    };
    /**
     * Same for targetAlpha, which buildSurfaceParams gives to matching targets that are not faded
     * out by progress.
     */
    public static FloatProperty<SurfaceAnimator> TARGET_ALPHA_PROPERTY = new FloatProperty<SurfaceAnimator>("targetAlpha") {
        @Override
        public Float get(SurfaceAnimator surfaceAnimator) {
            return surfaceAnimator.getTargetAlpha();
        }

        @Override
        public void setValue(SurfaceAnimator surfaceAnimator, float f) {
            surfaceAnimator.setTargetAlpha(f);
        }
    };
    private RemoteAnimationTargets remoteTargets;
    /**
     * When non-null, applySurfaceParams hands every batch to it and applies nothing itself.
     */
    private SurfaceCallback callback;
    /**
     * Both updaters start as FULL_ALPHA, so until replaced, those targets are only set to alpha 1.
     */
    private SurfaceAnimator.BuilderProxy defaultUpdater = BuilderProxy.FULL_ALPHA;
    private SurfaceAnimator.BuilderProxy activityUpdater = BuilderProxy.FULL_ALPHA;
    private float progress = 0.0f;
    private float targetAlpha = 1.0f;
    /**
     * Only stored and returned here; stays -1 until setStartScale is called.
     */
    private float startScale = -1;

    // Surface of the first target outside the target mode, or of the first home target within it.
    private static SurfaceControl getSurfaceForTargets(final RemoteAnimationTargets remoteAnimationTargetsCompat) {
        // Returns on the first qualifying target in array order; null when apps is empty or
        // nothing qualifies.
        for (int index = 0; index < remoteAnimationTargetsCompat.apps.length; ++index) {
            RemoteAnimationTargetCompat remoteAnimationTargetCompat = remoteAnimationTargetsCompat.apps[index];
            if (remoteAnimationTargetCompat.mode != remoteAnimationTargetsCompat.targetMode) {
                return remoteAnimationTargetCompat.leash.getSurfaceControl();
            }
            if (remoteAnimationTargetCompat.activityType == 3) {
                return remoteAnimationTargetCompat.leash.getSurfaceControl();
            }
        }

        return null;
    }

    public void applySurfaceParams(SyncRtSurfaceTransactionApplierCompat.SurfaceParams... surfaceParamsArr) {
        // Read once into a local so the null check and the call use the same reference.
        SurfaceCallback surfaceCallback = this.callback;
        if (surfaceCallback != null) {
            surfaceCallback.scheduleApply(surfaceParamsArr);
            return;
        }
        // Fallback path: all usable params go into one transaction applied once, so targets update
        // together; a null entry, null surface or invalid surface is skipped instead of failing
        // the batch.
        TransactionCompat transactionCompat = new TransactionCompat();
        for (SyncRtSurfaceTransactionApplierCompat.SurfaceParams surfaceParams : surfaceParamsArr) {
            if (surfaceParams != null && surfaceParams.surface != null && surfaceParams.surface.isValid()) {
                SyncRtSurfaceTransactionApplierCompat.applyParams(transactionCompat, surfaceParams);
            }
        }
        transactionCompat.apply();
    }

    public SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] buildSurfaceParams(BuilderProxy builderProxy) {
        RemoteAnimationTargets remoteAnimationTargetsCompat = this.remoteTargets;
        // One slot per app target, in the same order, and every slot is filled below.
        SyncRtSurfaceTransactionApplierCompat.SurfaceParams[] surfaceParamsArr = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams[remoteAnimationTargetsCompat.apps.length];
        getSurfaceForTargets(remoteAnimationTargetsCompat);
        for (int i = 0; i < remoteAnimationTargetsCompat.apps.length; i++) {
            RemoteAnimationTargetCompat remoteAnimationTargetCompat = remoteAnimationTargetsCompat.apps[i];
            SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder = new SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder(remoteAnimationTargetCompat.leash);
            // Targets whose mode differs from targetMode only get defaultUpdater; the alpha and
            // the caller's proxy apply just to matching targets.
            if (remoteAnimationTargetCompat.mode == remoteAnimationTargetsCompat.targetMode) {
                if (remoteAnimationTargetCompat.activityType == 2) {
                    this.activityUpdater.applyToBuilder(builder, remoteAnimationTargetCompat, this);
                } else {
                    if (remoteAnimationTargetCompat.activityType == 4 && remoteAnimationTargetCompat.isNotInRecents) {
                        // Fade by clamped progress: progress 1.7 clamps to 1, so alpha is 1 minus
                        // FADE_INTERPOLATOR at 1; progress -0.2 uses the value at 0.
                        builder.withAlpha(1.0f - Interpolators.FADE_INTERPOLATOR.getInterpolation(Utilities.boundToRange(getProgress(), 0.0f, 1.0f)));
                    } else {
                        builder.withAlpha(getTargetAlpha());
                    }
                    // The caller's proxy runs after the alpha is set, so it adds matrix, crop or
                    // other values on top.
                    builderProxy.applyToBuilder(builder, remoteAnimationTargetCompat, this);
                }
            } else {
                this.defaultUpdater.applyToBuilder(builder, remoteAnimationTargetCompat, this);
            }
            surfaceParamsArr[i] = builder.build();
        }
        return surfaceParamsArr;
    }

    public float getProgress() {
        return this.progress;
    }

    public float getTargetAlpha() {
        return this.targetAlpha;
    }

    public RemoteAnimationTargets getRemoteTargets() {
        return this.remoteTargets;
    }

    public SurfaceAnimator setDefaultUpdater(BuilderProxy builderProxy) {
        this.defaultUpdater = builderProxy;
        return this;
    }

    public SurfaceAnimator setActivityUpdater(BuilderProxy builderProxy) {
        this.activityUpdater = builderProxy;
        return this;
    }

    public SurfaceAnimator setProgress(float progress) {
        this.progress = progress;
        return this;
    }

    public SurfaceAnimator setTargetAlpha(float targetAlpha) {
        this.targetAlpha = targetAlpha;
        return this;
    }

    public SurfaceAnimator setRemoteTargets(RemoteAnimationTargets remoteAnimationTargetsCompat) {
        this.remoteTargets = remoteAnimationTargetsCompat;
        return this;
    }

    public SurfaceAnimator setCallback(SurfaceCallback surfaceAnimatorCallback) {
        this.callback = surfaceAnimatorCallback;
        return this;
    }

    public float getStartScale() {
        return startScale;
    }

    public SurfaceAnimator setStartScale(float startScale) {
        this.startScale = startScale;
        return this;
    }

    @FunctionalInterface
    public interface BuilderProxy {
        /**
         * NO_OP leaves the builder unchanged; FULL_ALPHA only sets alpha to 1.
         */
        public static final BuilderProxy NO_OP = (builder, compat, surfaceAnimator) -> {
        };
        public static final BuilderProxy FULL_ALPHA = (builder, compat, surfaceAnimator) -> {
            builder.withAlpha(1.0f);
        };

        public abstract void applyToBuilder(SyncRtSurfaceTransactionApplierCompat.SurfaceParams.Builder builder, RemoteAnimationTargetCompat remoteAnimationTargetCompat, SurfaceAnimator surfaceAnimator);
    }
}
