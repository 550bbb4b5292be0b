package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

import java.util.function.Consumer;

/**
 * The windows of a task are moved in step with recents' frames through the applier.
 */
public final class SetApplierAction implements Consumer<RecentsLoader.TaskAnimationTargetHolder> {
    public final SurfaceTransactionApplier applier;

    public SetApplierAction(SurfaceTransactionApplier applier) {
        this.applier = applier;
    }

    @Override
    public final void accept(RecentsLoader.TaskAnimationTargetHolder holder) {
        holder.getTaskStack().setSyncTransactionApplier(applier);
    }
}
