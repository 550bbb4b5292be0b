package com.transsion.theme.common.helper;

import android.app.Activity;
import android.os.SystemClock;

import java.util.WeakHashMap;

import stats.EventTracker;

/**
 * Time spent on the store's screens: tracking starts when a screen is created and the visit is
 * reported when it is destroyed.
 */
public class ThemeStatsHelper {
    private static final WeakHashMap<Activity, Long> START_TIMES = new WeakHashMap<>();

    public static void startTracking(Activity activity) {
        START_TIMES.put(activity, SystemClock.elapsedRealtime());
    }

    public static void stopTracking(Activity activity) {
        Long start = START_TIMES.remove(activity);
        if (start != null) {
            EventTracker.reportHomeVisit(activity.getClass().getSimpleName());
        }
    }
}
