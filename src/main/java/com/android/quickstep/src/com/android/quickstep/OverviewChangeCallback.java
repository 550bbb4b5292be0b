package com.android.quickstep.src.com.android.quickstep;

import java.util.function.Consumer;

/**
 * Told when the overview target changes (home and overview become the same activity or stop
 * being it): the gestures then need a new input monitor.
 */
public final class OverviewChangeCallback implements Consumer<Boolean> {
    public final TouchInteractionService service;

    public OverviewChangeCallback(TouchInteractionService service) {
        this.service = service;
    }

    @Override
    public void accept(Boolean isHomeAndOverviewSame) {
        TouchInteractionService.onNavigationModeChanged(service);
    }
}
