/*
 * Runnable that hands its stored Region to the owning overview proxy's service device state as the
 * deferred gesture region. The update takes effect on whichever thread runs it.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Region;

public final class TouchRegionUpdater implements Runnable {
    public final TouchInteractionService.OverviewProxy owner;
    public final Region region;

    @Override
    public final void run() {
        TouchInteractionService.OverviewProxy owner = this.owner;
        Region region = this.region;
        owner.service.mDeviceState.setDeferredGestureRegion(region);
    }

    public TouchRegionUpdater(TouchInteractionService.OverviewProxy owner, Region region) {
        this.owner = owner;
        this.region = region;
    }
}
