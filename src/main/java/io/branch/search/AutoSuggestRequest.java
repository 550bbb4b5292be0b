/*
 * Carries a user's partial query for an auto-suggest call. toJson adds the query and an optional
 * limit to the base request JSON. createEvent turns the query into a UnifiedVirtualRequestEntity
 * stamped with the current time.
 */
package io.branch.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters for a Branch SDK auto suggest request
 */
public class AutoSuggestRequest extends DiscoveryRequest<AutoSuggestRequest> {
    public final String userQuery;
    /**
     * Only values above 0 reach the JSON, so the default of 0 or a negative value sends no limit.
     */
    public int limit = 0;

    public AutoSuggestRequest(String userQuery) {
        this.userQuery = userQuery;
    }

    /**
     * Creates a new #BranchAutoSuggestRequest instance
     *
     * @param userQuery The query to suggest
     * @return new instance
     */
    public static AutoSuggestRequest create(String userQuery) {
        return new AutoSuggestRequest(userQuery);
    }

    @Override
    public UnifiedVirtualRequestEntity createEvent(String token, String ssid) {
        // Both the raw query and its normalized form are kept.
        return new UnifiedVirtualRequestEntity(
                token, System.currentTimeMillis(), ssid, userQuery,
                SearchTextNormalizer.normalize(userQuery, true));
    }

    @Override
    public JSONObject toJson() {
        JSONObject req = super.toJson();
        try {
            // putOpt skips a null value, so a request built with a null query has no user_query
            // key.
            req.putOpt("user_query", userQuery);
            if (limit > 0) {
                req.putOpt("limit", limit);
            }
        } catch (JSONException e) {
            BranchLog.logException("BranchAutoSuggestRequest.toJson", e);
        }
        return req;
    }

    public String getUserQuery() {
        return userQuery;
    }
}
