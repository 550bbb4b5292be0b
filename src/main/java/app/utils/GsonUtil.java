/*
 * Turns JSON text into Java objects with one shared Gson instance, built when the class loads,
 * that has MapTypeAdapter registered for Map<String, Object>. Both entry points catch any
 * exception, log it through UtilLog and return what they hold so far instead of throwing.
 */
package app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import app.log.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravotix.zeroscreen.feeds.newsMapping.MapTypeAdapter;

public class GsonUtil {

    private static Gson gson;

    static {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>(){}.getType(),
                    new MapTypeAdapter());
            gson = gsonBuilder.create();
        }
    }

    public static <T> List<T> fromJsonArray(String text, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonArray jsonArray = new JsonParser().parse(text).getAsJsonArray();
            for (JsonElement elem : jsonArray) {
                // Each element is converted on its own, so a failure on a later element still
                // returns the earlier ones already added; text that is not an array fails at
                // getAsJsonArray and yields an empty list.
                list.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            UtilLog.error("GsonUtil Exception: " + e);
        }
        return list;
    }

    public static <T> Map<String, T> fromJsonToMap(String text) {
        Map<String, T> map = new HashMap<>();
        try {
            if (null != gson) {
                map = gson.fromJson(text, new TypeToken<Map<String, T>>(){}.getType());
            }
        } catch (Exception e) {
            UtilLog.error("GsonUtil Exception: " + e);
        }
        return map;
    }
}
