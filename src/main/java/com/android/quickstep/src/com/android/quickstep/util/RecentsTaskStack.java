package com.android.quickstep.src.com.android.quickstep.util;

import android.util.FloatProperty;

import com.android.quickstep.src.com.android.quickstep.RemoteAnimationTargets;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.android.systemui.shared.system.TransactionCompat;

import java.util.ArrayList;

/**
 * The windows of one task during a gesture and how they are drawn now: the progress, the alpha
 * of the task's own windows and the corner radius. It builds the surface parameters of every
 * window of the target set and applies them (with the view's frame when an applier is set).
 */
public class RecentsTaskStack {

    /** Fills in the matrix, crop and radius of one of the task's windows. */
    public interface BuilderProxy {
        void onBuildTargetParams(SurfaceParams.Builder builder, RemoteAnimationTargetCompat app,
                RecentsTaskStack params);
    }

    private float progress = 0;
    private float targetAlpha = 1;
    private float cornerRadius = -1;
    private RemoteAnimationTargets targetSet;
    private SurfaceTransactionApplier syncTransactionApplier;

    public RecentsTaskStack setProgress(float progress) {
        this.progress = progress;
        return this;
    }

    public float getProgress() {
        return progress;
    }

    public RecentsTaskStack setTargetAlpha(float targetAlpha) {
        this.targetAlpha = targetAlpha;
        return this;
    }

    public float getTargetAlpha() {
        return targetAlpha;
    }

    public RecentsTaskStack setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public RecentsTaskStack setTargetSet(RemoteAnimationTargets targetSet) {
        this.targetSet = targetSet;
        return this;
    }

    public RemoteAnimationTargets getTargetSet() {
        return targetSet;
    }

    public RecentsTaskStack setSyncTransactionApplier(SurfaceTransactionApplier applier) {
        this.syncTransactionApplier = applier;
        return this;
    }

    /**
     * One parameter set per window: the task's own windows (the set's mode) get the alpha and
     * what the proxy builds; the others are hidden while the gesture runs.
     */
    public SurfaceParams[] createSurfaceParams(BuilderProxy proxy) {
        if (targetSet == null) {
            return new SurfaceParams[0];
        }
        ArrayList<SurfaceParams> params = new ArrayList<>();
        for (RemoteAnimationTargetCompat app : targetSet.unfilteredApps) {
            SurfaceParams.Builder builder = new SurfaceParams.Builder(app.leash);
            if (app.mode == targetSet.targetMode) {
                builder.withAlpha(targetAlpha).withLayer(Integer.MAX_VALUE - app.prefixOrderIndex);
                proxy.onBuildTargetParams(builder, app, this);
            } else {
                builder.withAlpha(0);
            }
            params.add(builder.build());
        }
        return params.toArray(new SurfaceParams[0]);
    }

    public void applySurfaceParams(SurfaceParams... params) {
        if (syncTransactionApplier != null) {
            syncTransactionApplier.scheduleApply(params);
        } else {
            TransactionCompat t = new TransactionCompat();
            for (SurfaceParams p : params) {
                SyncRtSurfaceTransactionApplierCompat.applyParams(t, p);
            }
            t.apply();
        }
    }

    public static final FloatProperty<RecentsTaskStack> PROGRESS =
            new FloatProperty<RecentsTaskStack>("progress") {
                @Override
                public void setValue(RecentsTaskStack stack, float progress) {
                    stack.setProgress(progress);
                }

                @Override
                public Float get(RecentsTaskStack stack) {
                    return stack.getProgress();
                }
            };
}
