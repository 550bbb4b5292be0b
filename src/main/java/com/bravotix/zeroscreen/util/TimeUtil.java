package com.bravotix.zeroscreen.util;

import android.os.SystemClock;

/**
 * Times how long something was on screen, in milliseconds, unaffected by clock changes.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long getStartTime() {
        return SystemClock.elapsedRealtime();
    }

    public static long getTimeDuration(long startTime) {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
