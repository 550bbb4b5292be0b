package com.android.quickstep.src.com.android.quickstep;

/**
 * Runs once the user is unlocked (at once when already unlocked): the service makes its recents
 * components then.
 */
public final class UserUnlockCallback implements Runnable {
    public final TouchInteractionService service;

    public UserUnlockCallback(TouchInteractionService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.onUserUnlocked();
    }
}
