package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.util.SplitScreenBounds;

/**
 * Hands the secondary split window's new bounds to the shared split bounds.
 */
public final class SplitBoundsUpdater implements Runnable {
    public final SplitScreenBounds bounds;

    public SplitBoundsUpdater(SplitScreenBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    public void run() {
        SplitScreenBounds.INSTANCE.setSecondaryWindowBounds(bounds);
    }
}
