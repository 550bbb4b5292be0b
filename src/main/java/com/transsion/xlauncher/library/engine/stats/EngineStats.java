package com.transsion.xlauncher.library.engine.stats;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

/**
 * Events of the instant apps, handed to the app's analytics tracker once it is set; until then,
 * or while disabled, they are dropped.
 */
public class EngineStats {
    private static final EngineStats INSTANCE = new EngineStats();
    private static AnalyticsTracker tracker;
    private static boolean disabled;

    private EngineStats() {
    }

    public static EngineStats getInstance() {
        return INSTANCE;
    }

    public static void setTracker(AnalyticsTracker analyticsTracker, boolean isDisabled) {
        tracker = analyticsTracker;
        disabled = isDisabled;
    }

    /** An event without parameters. */
    public void logEvent(String event) {
        if (tracker != null && !disabled) {
            tracker.postEvent(event, null);
        }
    }

    /** An Athena event of the given tracking id. */
    public void logAthenaEvent(int id, String event, Bundle params) {
        if (tracker != null && !disabled) {
            tracker.postAthenaEvent(id, event, params);
        }
    }
}
