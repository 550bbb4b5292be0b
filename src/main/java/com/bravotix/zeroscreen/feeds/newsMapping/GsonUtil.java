/*
 * Wraps one shared Gson instance behind static helpers that turn objects into JSON text and turn
 * JSON text back into objects, lists and maps. The instance is built once in the static
 * initializer, with an extra adapter registered for Map<String, Object>. Every helper logs its
 * errors instead of throwing and returns a fallback: an empty string for serialization, null for
 * fromJson, an empty or partly filled list, or an empty map.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bravotix.zeroscreen.util.ZLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc: GsonUtil
 */
public class GsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            // Gson matches registered adapters by exact type, so MapTypeAdapter applies only where
            // the requested type is exactly Map<String, Object>.
            gson = new GsonBuilder()
                    .registerTypeAdapter(
                            new TypeToken<Map<String, Object>>() {
                            }.getType(),
                            new MapTypeAdapter())
                    .create();
        }

    }

    public static <T> String toJsonList(List<T> list) {
        String jsonString = "";
        try {
            if (gson != null) {
                // Gson writes a null list as the text null; the empty string comes back only when
                // serialization throws.
                jsonString = gson.toJson(list);
            }
        } catch (Exception ex) {
            ZLog.e("GsonUtil", "Exception: " + ex);
        }
        return jsonString;
    }


    public static String toJson(Object obj) {
        String jsonString = "";
        try {
            if (gson != null) {
                jsonString = gson.toJson(obj);
            }
        } catch (Exception ex) {
            ZLog.e("GsonUtil", "Exception: " + ex);
        }
        return jsonString;
    }

    public static <T> T fromJson(String jsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                // Only JsonSyntaxException is caught here, so other runtime exceptions from Gson
                // reach the caller; null or empty input makes Gson return null without throwing.
                t = gson.fromJson(jsonString, cls);
            }
        } catch (JsonSyntaxException ex) {
            ZLog.e("GsonUtil", "Exception: " + ex);
        }
        return t;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            // A null string, or text whose root is not an array, throws here and the empty list is
            // returned. If one element fails to convert, the elements already added stay: for
            // "[{...},{...},\"x\"]" with a bean class, the list comes back with two entries.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        } catch (Exception ex) {
            ZLog.e("GsonUtil", "Exception: " + ex);
        }
        return list;
    }


    public static <T> Map<String, T> fromJsonMap(String jsonString) {
        Map<String, T> map = new HashMap<>();
        try {
            if (gson != null) {
                // On success the map Gson returns replaces the empty HashMap, so its concrete type
                // is Gson's choice; null or empty input makes Gson return null, and that null is
                // returned as is.
                map = gson.fromJson(jsonString, new TypeToken<Map<String, T>>() {
                }.getType());
            }
        } catch (Exception ex) {
            ZLog.e("GsonUtil", "Exception: " + ex);
        }
        return map;
    }

}
