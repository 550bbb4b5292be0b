package com.android.quickstep.src.com.android.quickstep.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Notes when SystemUI tells that the screen has turned on, so a gesture can tell a swipe made
 * while the screen wakes from one made on a screen that was already on.
 */
public class ScreenOnTracker {

    public static final ScreenOnTracker INSTANCE = new ScreenOnTracker();

    private long screenOnTimeMs = -1;

    private ScreenOnTracker() {
    }

    public void onScreenTurnedOn() {
        screenOnTimeMs = SystemClock.uptimeMillis();
        Log.d("ScreenOnTracker", "screen turned on at " + screenOnTimeMs);
    }
}
