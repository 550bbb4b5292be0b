package app.analytics2;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.AnalyticsTracker;

/**
 * An analytics tracker that reports no screens (the sinks the app hands its events to).
 */
public interface AnalyticsSink extends AnalyticsTracker {
    void postEvent(String event, Bundle info);
    void postAthenaEvent(int athenaTag, String event, Bundle bundle);
    void postAthenaCountEvent(int athenaTag, String eventName, String valueName, int valueData, int priority);
    void setUserProperty(String p, String v);

    @Override
    default void setCurrentScreen(Activity activity, String name, String className) {
    }
}
