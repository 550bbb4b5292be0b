package io.branch.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the remote search, for the query as typed.
 */
public class RemoteRequest extends DiscoveryRequest<RemoteRequest> {
    public final String query;
    public final String normalizedQuery;

    public static RemoteRequest create(String query) {
        return new RemoteRequest(query);
    }

    public RemoteRequest(String query) {
        this.query = query;
        normalizedQuery = SearchTextNormalizer.normalize(query, true);
    }

    @Override
    public UnifiedVirtualRequestEntity createEvent(String guid, String type) {
        return new UnifiedVirtualRequestEntity(guid, System.currentTimeMillis(),
                type, query, normalizedQuery);
    }

    @Override
    public JSONObject toJson() {
        JSONObject ret = super.toJson();
        try {
            // Like the local request, the query leaves the device only while it is not redacted.
            boolean redactQuery = SdkInstance.getInstance().getConfig().shouldRedactQuery();
            if (!redactQuery) {
                ret.putOpt("user_query_len", query.length());
                ret.putOpt("user_query", (query.length() > 256) ? query.substring(0, 256) : query);
                ret.putOpt("user_query_norm", (normalizedQuery.length() > 256) ? normalizedQuery.substring(0, 256) : normalizedQuery);
            }
        } catch (JSONException e) {
            BranchLog.logException("BranchRemoteRequest.toJson", e);
        }
        return ret;
    }

    public String getNormalizedQuery() {
        return normalizedQuery;
    }

    public String getQuery() {
        return query;
    }
}
