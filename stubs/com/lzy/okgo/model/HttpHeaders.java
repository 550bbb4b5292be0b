/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): request headers.
 */
package com.lzy.okgo.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers in the order they were put; a later put of a name replaces its value. */
public class HttpHeaders {

    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
            // keys are never null here
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "HttpHeaders{" + "headersMap=" + headersMap + '}';
    }
}
