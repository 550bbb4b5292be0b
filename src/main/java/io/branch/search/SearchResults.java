/*
 * Turns a remote search JSON response into a SearchResults batch. fromJson creates a
 * VirtualRequest from the response's request_id, and parseResults converts each entry of the
 * results array through SearchResult.fromJson. fromJson returns the batch and that request context
 * as a pair.
 */
package io.branch.search;

import com.google.android.gms.common.util.Strings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResults extends BatchResult<SearchResult> {
    public final RemoteRequest source;

    public SearchResults(List<SearchResult> results, String requestId, RemoteRequest query, String parsedQuery) {
        super(requestId, results);
        this.source = query;
    }

    /**
     * Returns an empty list when success is false or absent, or when results is missing. It skips
     * entries that are not objects and entries for which SearchResult.fromJson returns null. Each
     * result object is changed in place to carry request_id.
     */
    public static List<SearchResult> parseResults(VirtualRequest request, JSONObject results) {
        List<SearchResult> response = new ArrayList<>();

        if (results.optBoolean("success")) {
            JSONArray resultArray = results.optJSONArray("results");
            if (resultArray != null) {
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject result = resultArray.optJSONObject(i);

                    // protect against null or non-object results
                    if (result != null) {
                        // attach the request id so the result can be deserialized with it
                        try {
                            result.putOpt("request_id", request.requestId);
                        } catch (JSONException e) {
                            BranchLog.logException("BranchSearchResult.createFromJson", e);
                        }

                        SearchResult res = SearchResult.fromJson(request, result);
                        if (res != null) {
                            response.add(res);
                        }
                    }
                }
            }
        }
        return response;
    }

    public static Pair<SearchResults, VirtualRequest> fromJson(RemoteRequest rr, JSONObject json) {
        // optString yields "" when request_id is absent, so the request context may carry an empty
        // id.
        String requestId = json.optString("request_id");
        VirtualRequest requestContext = new VirtualRequest(rr, "search", "remote_app", "search", requestId);
        List<SearchResult> results = parseResults(requestContext, json);

        // An empty or missing search_query_string is passed as null.
        return new Pair<>(new SearchResults(results, requestContext.requestId, rr,
                Strings.emptyToNull(json.optString("search_query_string"))), requestContext);
    }

    public RemoteRequest getSource() {
        return source;
    }
}
