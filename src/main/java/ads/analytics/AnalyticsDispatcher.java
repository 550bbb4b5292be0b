/*
 * Static front that sends events and user properties through one AnalyticsTracker installed by
 * setSink. Each method returns silently while no sink is set or the disabled flag is true;
 * otherwise it forwards to the sink. reportAthenaEvent, reportDefaultEvent and
 * reportAthenaCountDefault all use id 1034. The sink is replaced in place, so calls made before
 * setSink are lost, and the sink set last receives everything afterwards.
 */
package ads.analytics;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;

public class AnalyticsDispatcher {
    private static AnalyticsTracker sink = null;
    private static boolean disabled = false;

    public static void reportAthenaEvent(String action, Bundle extras) {
        reportAthenaEventWithId(1034, action, extras);
    }

    public static void reportAthenaCount(int id, String action) {
        if (sink == null || disabled) {
            return;
        }

        // A count always posts the value "cnt" with count 1 and type 1.
        sink.postAthenaCountEvent(id, action, "cnt", 1, 1);
    }

    public static void reportAthenaCountDefault(String action) {
        reportAthenaCount(1034, action);
    }

    public static void reportAthenaEventWithId(int id, String action, Bundle extras) {
        if (sink == null || disabled) {
            return;
        }

        sink.postAthenaEvent(id, action, extras);
    }

    public static void reportDefaultEvent(String action, Bundle extras) {
        reportAthenaEventWithId(1034, action, extras);
    }

    public static void reportFbEvent(String action, Bundle extras) {
        if (sink == null || disabled) {
            return;
        }

        sink.postEvent(action, extras);
    }

    public static void setSink(AnalyticsTracker sink, boolean disabled) {
        AnalyticsDispatcher.sink = sink;
        AnalyticsDispatcher.disabled = disabled;
    }

    public static void setUserProperty(String key, String value) {
        if (sink == null || disabled) {
            return;
        }

        sink.setUserProperty(key, value);
    }
}
