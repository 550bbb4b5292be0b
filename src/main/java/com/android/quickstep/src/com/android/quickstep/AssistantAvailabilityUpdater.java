package com.android.quickstep.src.com.android.quickstep;

/**
 * Stores whether the assistant can be started, then refreshes the overview state.
 */
public final class AssistantAvailabilityUpdater implements Runnable {
    public final TouchInteractionService.OverviewProxy owner;
    public final boolean available;

    public AssistantAvailabilityUpdater(TouchInteractionService.OverviewProxy owner, boolean available) {
        this.owner = owner;
        this.available = available;
    }

    @Override
    public void run() {
        owner.service.mDeviceState.setAssistantAvailable(available);
        owner.service.refreshOverviewState();
    }
}
