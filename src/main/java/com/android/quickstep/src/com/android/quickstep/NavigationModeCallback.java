package com.android.quickstep.src.com.android.quickstep;

/**
 * Runs when the navigation mode changes: the service takes a new input monitor for the new mode.
 */
public final class NavigationModeCallback implements Runnable {
    public final TouchInteractionService service;

    public NavigationModeCallback(TouchInteractionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        TouchInteractionService.onNavigationModeChanged(service);
    }
}
