package com.android.quickstep.src.com.android.quickstep.util;

import android.view.View;
import android.view.ViewRootImpl;

import com.android.quickstep.src.com.android.quickstep.RemoteAnimationTargets;

import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat.SurfaceParams;
import com.android.systemui.shared.system.TransactionCompat;

import java.util.function.Consumer;

/**
 * Applies surface parameters in step with the drawing of a view: the transaction goes with the
 * view's next frame, so the windows move together with what the view draws. The windows it moves
 * are not released while a frame of it is pending.
 */
public class SurfaceTransactionApplier extends RemoteAnimationTargets.ReleaseCheck {

    private final View targetView;
    private int lastSequenceNumber = 0;

    public SurfaceTransactionApplier(View targetView) {
        this.targetView = targetView;
        setCanRelease(true);
    }

    /** Applies the parameters with the target view's next frame (at once when it has no window). */
    public void scheduleApply(SurfaceParams... params) {
        TransactionCompat t = new TransactionCompat();
        for (SurfaceParams p : params) {
            SyncRtSurfaceTransactionApplierCompat.applyParams(t, p);
        }
        ViewRootImpl viewRoot = targetView.getViewRootImpl();
        if (viewRoot != null && targetView.isAttachedToWindow()) {
            final int toApplySeqNo = ++lastSequenceNumber;
            setCanRelease(false);
            targetView.post(() -> {
                t.apply();
                if (lastSequenceNumber == toApplySeqNo) {
                    setCanRelease(true);
                }
            });
            targetView.invalidate();
        } else {
            t.apply();
            setCanRelease(true);
        }
    }

    public void scheduleApply(SurfaceTransaction transaction) {
        scheduleApply(transaction.getParams());
    }

    /** Hands an applier for the view to the callback once the view is attached to a window. */
    public static void create(View targetView, Consumer<SurfaceTransactionApplier> callback) {
        if (targetView == null) {
            return;
        }
        if (targetView.isAttachedToWindow()) {
            callback.accept(new SurfaceTransactionApplier(targetView));
            return;
        }
        targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                targetView.removeOnAttachStateChangeListener(this);
                callback.accept(new SurfaceTransactionApplier(targetView));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
