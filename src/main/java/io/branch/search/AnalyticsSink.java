package io.branch.search;

import org.json.JSONObject;

/**
 * Records analytics event JSON tagged with an event type, for either a ResultEntity or a
 * SearchEntity.
 */
public interface AnalyticsSink {
    void start();
    void sendAppEvent(BaseSearchResult<?> resultEntity, String eventType, JSONObject eventJson);
    void recordWithId(io.branch.search.internal.SearchEntity searchEntity, String eventType, JSONObject eventJson);
    void flush();
    void sendImpressions(SdkAction.OnStop.SessionImpressions impressions);
    void setCallback(AnalyticsEntityContainer callback);
}
