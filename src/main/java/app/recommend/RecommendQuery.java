/*
 * Turns a response body into a list of field maps: a ResponseParser from RecommendFactory is fed
 * rules, parameter descriptions and the JSON, and its parsed data is then read.
 */
package app.recommend;

import android.content.Context;

import app.response.parse.ResponseParser;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendQuery {

    private final Context context;

    private final ResponseParser store;

    public RecommendQuery(Context context) {
        this.context = context.getApplicationContext();

        this.store = RecommendFactory.createStore(this.context);
    }

    public List<Map<String, Object>> query(Map<String, String> paramsKey, String responseJson, JSONObject rules) {
        // The inputs are set before getResponseData, so parsing sees this call's inputs. The same
        // parser serves every query.
        store.setRules(rules);
        store.setParameterDescriptions(paramsKey);
        store.setResponse(responseJson);
        return store.getResponseData();
    }
}
