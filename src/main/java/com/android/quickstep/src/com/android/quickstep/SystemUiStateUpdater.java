package com.android.quickstep.src.com.android.quickstep;

/**
 * Stores SystemUI's new state flags in the device state, then lets the service react to them.
 */
public final class SystemUiStateUpdater implements Runnable {
    public final TouchInteractionService.OverviewProxy owner;
    public final int flags;

    public SystemUiStateUpdater(TouchInteractionService.OverviewProxy owner, int flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public void run() {
        owner.service.mDeviceState.setSystemUiFlags(flags);
        owner.service.onSystemUiFlagsChanged(flags);
    }
}
