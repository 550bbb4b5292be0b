/*
 * Runnable that calls onUserUnlocked on the captured touch interaction service, so that unlock
 * handling can be posted to run later.
 */
package com.android.quickstep.src.com.android.quickstep;

public final /* synthetic */ class TouchServiceRunnable implements Runnable {
    public final /* synthetic */ TouchInteractionService service;

    public /* synthetic */ TouchServiceRunnable(TouchInteractionService touchInteractionService) {
        this.service = touchInteractionService;
    }

    @Override
    public final void run() {
        this.service.onUserUnlocked();
    }
}
