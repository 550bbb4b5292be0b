/*
 * Stand-in for the OkGo 2 HTTP library (com.lzy.okgo, not served): request parameters.
 */
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/** Request parameters: each key keeps its values in the order they were put. */
public class HttpParams {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    /** Replaces the values of the key. */
    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    /** Puts the value under the key; a first flag of false adds it to the key's values instead. */
    public void put(String key, long value, boolean... replace) {
        if (key == null) {
            return;
        }
        if (replace.length > 0 && !replace[0]) {
            urlParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(String.valueOf(value));
        } else {
            put(key, String.valueOf(value));
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
