/*
 * Serializes and parses JSON through one shared Gson built at class load, with MapTypeAdapter
 * registered for Map<String, Object> values. Both methods log failures instead of throwing: toJson
 * falls back to an empty string and fromJson to null.
 */
package com.android.launcher3.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import app.log.AppLog;

import java.util.Map;
import com.bravotix.zeroscreen.feeds.newsMapping.MapTypeAdapter;

public class GsonUtil {
    private static Gson gson;

    static {
        if (0 == 0) {
            gson = new GsonBuilder().registerTypeAdapter(
                    new TypeToken<Map<String, Object>>() {}.getType(),
                    new MapTypeAdapter()).create();
        }
    }

    public static String toJson(Object src) {
        String json = "";
        // Any exception during serialization, not only Gson's own, leaves the result as the empty
        // string.
        try {
            if (gson != null) {
                json = gson.toJson(src);
            }
        } catch (Exception e) {
            AppLog.error("GsonUtil Exception: " + e);
        }
        return json;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Only JsonSyntaxException is caught here; any other exception from Gson reaches the
        // caller.
        try {
            if (gson != null) {
                return gson.fromJson(json,classOfT);
            }
        } catch (JsonSyntaxException e) {
            AppLog.error("GsonUtil Exception: " + e);
        }
        return null;
    }
}
