package com.transsion.hubsdk.api.app;

/**
 * Told when the foreground user is being switched, and when the switch is done.
 */
public abstract class TranUserSwitchObserver {

    public abstract void onUserSwitching(int userId);

    public abstract void onUserSwitchComplete(int userId);
}
