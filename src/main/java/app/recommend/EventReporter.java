/*
 * Forwards named analytics events and their parameters to the AnalyticsTracker given to init,
 * tagged with GPLinkReport.reportVersion.
 */
package app.recommend;

import android.os.Bundle;

import app.analytics.AnalyticsTracker;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.GPLinkReport;

public class EventReporter {

    private static AnalyticsTracker tracker;
    private static boolean disabled;

    public static void reportEvent(String name, Bundle params) {
        // Events are dropped silently until init supplies a tracker, and while init was called
        // with disabled true.
        if (tracker == null || disabled) {
            return;
        }
        tracker.postAthenaEvent(GPLinkReport.reportVersion, name, params);
    }

    public static void init(AnalyticsTracker tracker, boolean disabled) {
        EventReporter.tracker = tracker;
        EventReporter.disabled = disabled;
    }
}
