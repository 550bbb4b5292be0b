package com.android.quickstep.src.com.android.quickstep;

import java.util.function.BooleanSupplier;

/**
 * Whether the gesture was cancelled, so a frame that shows the new thumbnail no longer counts.
 */
public final class ThumbnailUpdateCallback implements BooleanSupplier {
    public final AbsSwipeUpHandler handler;

    public ThumbnailUpdateCallback(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean getAsBoolean() {
        return handler.mCanceled;
    }
}
