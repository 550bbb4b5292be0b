/*
 * Contract for an analytics receiver that is started and resumed, and that takes result events,
 * id-tagged entity records, session impressions and tracked entity containers.
 */
package io.branch.search;

import org.json.JSONObject;

public interface AnalyticsSink {
    void start();
    void sendAppEvent(BaseSearchResult<?> resultEntity, String eventType, JSONObject eventJson);
    void recordWithId(io.branch.search.internal.SearchEntity searchEntity, String eventType, JSONObject eventJson);
    void resume();
    void sendImpressions(SdkAction.OnStop.SessionImpressions impressions);
    void trackEntity(AnalyticsEntityContainer entity);
}
