package com.transsion.theme.ad;

import stats.EventTracker;

/**
 * Event counts of the store's screens, handed to the app's event tracker.
 */
public class ThemeAnalytics {

    public static void onEvent(String eventId) {
        EventTracker.postEvent(eventId);
    }
}
