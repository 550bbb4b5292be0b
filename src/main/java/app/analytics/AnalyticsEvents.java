/*
 * Forwards tracking events, tagged with the fixed id 9461, to a sink stored by configure.
 * trackEvent drops the event when no sink is set or when the flag passed to configure is true.
 */
package app.analytics;

import android.os.Bundle;

import app.analytics2.AnalyticsSink;

public class AnalyticsEvents {

    private static AnalyticsSink listener;
    private static boolean enabled;

    public static void trackEvent(String type, Bundle data) {
        // 将事件类型和数据传递给 listener 进行事件跟踪
        if (listener != null && !enabled) {
            listener.postAthenaEvent(9461, type, data);
        }
    }

    public static void configure(AnalyticsSink target, boolean debugEnabled) {
        AnalyticsEvents.listener = target;
        enabled = debugEnabled;
    }

}
