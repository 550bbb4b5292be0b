package io.branch.search;

import org.json.JSONObject;

/**
 * Records analytics event JSON tagged with an event type, for either a ResultEntity or a
 * SearchEntity.
 */
public interface AnalyticsSink {
    void start();
    void record(ResultEntity<?> resultEntity, String eventType, JSONObject eventJson);
    void recordWithId(io.branch.search.internal.SearchEntity searchEntity, String eventType, JSONObject eventJson);
    void flush();
    void setListener(SdkAction.OnStop.SessionImpressions listener);
    void setCallback(AnalyticsCallback callback);
}
