package com.android.launcher3.util;

import android.os.SystemClock;

/**
 * Simple class which is active for a set period of time
 */
public class TimedFlag {

    private boolean active;
    private long startTime;

    public void start() {
        active = true;
        startTime = SystemClock.uptimeMillis();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The flag expires only when this is called, once 200 ms of uptime have passed since start.
     * isActive does not check the time.
     */
    public void updateExpiry() {
        if ((SystemClock.uptimeMillis() - startTime) >= 200) {
            active = false;
        }
    }

    public void reset() {
        active = false;
        startTime = 0;
    }
}
