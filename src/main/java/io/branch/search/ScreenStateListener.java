package io.branch.search;

/**
 * Notified when the screen turns off and on.
 */
public interface ScreenStateListener {

    void onScreenOff();

    void onScreenOn();
}
