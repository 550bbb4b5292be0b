/*
 * Callback interface that receives a JSONObject to handle.
 */
package io.branch.search;

import org.json.JSONObject;

public interface JsonHandler {
    void handleJson(JSONObject json);
}
