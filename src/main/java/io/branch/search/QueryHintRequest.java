/*
 * Builds a discovery request that can also ask for a number of query hints, added to the parent's
 * JSON.
 */
package io.branch.search;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryHintRequest extends DiscoveryRequest<QueryHintRequest> {

    public int hintCount = 0;

    public static QueryHintRequest create() {
        return new QueryHintRequest();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // A count of 0 or less leaves the num key out.
            if (hintCount > 0) {
                json.putOpt("num", hintCount);
            }
        } catch (JSONException e) {
            BranchLog.logException("BranchQueryHintRequest.toJson",e);
        }
        return json;
    }
}
