package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;

import java.util.function.Consumer;

/**
 * Recents got its surface applier: the handler hands it to the tasks' windows.
 */
public final class ApplierCreatedCallback implements Consumer<SurfaceTransactionApplier> {
    public final AbsSwipeUpHandler handler;

    public ApplierCreatedCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(SurfaceTransactionApplier applier) {
        handler.setSurfaceApplier(applier);
    }
}
