/*
 * Deferred update that stores a progress value in the service's device state and then refreshes
 * the overview state, in that order.
 */
package com.android.quickstep.src.com.android.quickstep;

public final /* synthetic */ class ProgressUpdateRunnable implements Runnable {
    public final /* synthetic */ TouchInteractionService.OverviewProxy proxy;
    public final /* synthetic */ float progress;

    /**
     * The proxy and progress are captured here, so the values are fixed when the runnable runs
     * later.
     */
    public /* synthetic */ ProgressUpdateRunnable(TouchInteractionService.OverviewProxy overviewProxy, float f) {
        this.proxy = overviewProxy;
        this.progress = f;
    }

    @Override
    public final void run() {
        TouchInteractionService.OverviewProxy overviewProxy = this.proxy;
        float f = this.progress;
        overviewProxy.service.mDeviceState.setProgress(f);
        overviewProxy.service.refreshOverviewState();
    }
}
