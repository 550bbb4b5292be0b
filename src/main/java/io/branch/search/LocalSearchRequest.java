/*
 * Search request that carries the raw query and a normalized form computed once at construction.
 * It builds a stored request event stamped with the current time. To the parent JSON it adds the
 * query source and, unless the SDK config asks for redaction, the query length and the first 256
 * characters of both the raw and the normalized query.
 */
package io.branch.search;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalSearchRequest extends DiscoveryRequest<LocalSearchRequest> {
    public final String query;
    public final String normalizedQuery;
    public SearchResultType querySource = SearchResultType.UNSPECIFIED;

    public static LocalSearchRequest create(String query) {
        return new LocalSearchRequest(query);
    }

    public LocalSearchRequest(String query) {
        this.query = query;
        // Normalized in the true mode, the same mode used for the normalized_name column of local
        // packages.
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
            ret.put("query_source", querySource);
            // Read from the SDK singleton each time the request is serialized, so a config change
            // affects later calls.
            boolean redactQuery = SdkInstance.getInstance().getConfig().shouldRedactQuery();
            if (!redactQuery) {
                // The reported length is that of the full query before truncation. For example, a
                // 300-character query reports 300 but sends only its first 256 characters.
                ret.putOpt("user_query_len", query.length());
                ret.putOpt("user_query", (query.length() > 256) ? query.substring(0, 256) : query);
                ret.putOpt("user_query_norm", (normalizedQuery.length() > 256) ? normalizedQuery.substring(0, 256) : normalizedQuery);
            }
        } catch (JSONException e) {
            // A JSON error is logged, and the partly filled object is still returned.
            BranchLog.logException("BranchLocalSearchRequest.toJson", e);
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
