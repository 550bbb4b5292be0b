/*
 * Sets one fixed SurfaceTransactionApplier as the sync transaction applier on the task stack of
 * each RecentsLoader.TaskAnimationTargetHolder passed in, which lets it be applied across a
 * collection with forEach.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

import java.util.function.Consumer;

public final class BindConsumer implements Consumer {
    public final SurfaceTransactionApplier target;

    @Override
    public final void accept(Object targetHolder) {
        SurfaceTransactionApplier recentsStateListener = this.target;
        ((RecentsLoader.TaskAnimationTargetHolder) targetHolder).getTaskStack().setSyncTransactionApplier(recentsStateListener);
    }

    public BindConsumer(SurfaceTransactionApplier recentsStateListener) {
        this.target = recentsStateListener;
    }
}
