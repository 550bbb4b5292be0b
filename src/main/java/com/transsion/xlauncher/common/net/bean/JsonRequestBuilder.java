/*
 * Builds an OkHttp JSON request body from a key-value map. Callers must call ensureParams before
 * addParam, and toRequestBody serializes whatever map exists.
 */
package com.transsion.xlauncher.common.net.bean;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonRequestBuilder {
    private HashMap<String, Object> params;

    public RequestBody toRequestBody() {
        // With no map, the body is an empty string rather than an empty JSON object.
        String content = "";
        if (params != null) {
            JSONObject jsonObject = new JSONObject(params);
            content = jsonObject.toString();
        }
        return RequestBody.create(content, MediaType.parse("application/json;charset=utf-8"));
    }

    public JsonRequestBuilder ensureParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return this;
    }

    public JsonRequestBuilder addParam(String key, Object value) {
        // Without a prior ensureParams call, the pair is dropped silently.
        if (params != null) {
            params.put(key, value);
        }
        return this;
    }
}
