/*
 * Static helpers that parse and serialize JSON through the shared Gson from GsonProvider, so every
 * call uses its tolerant number, boolean and string adapters.
 */
package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    public static <T> T fromJson(String json, Class<T> clz) {
        return getGson().fromJson(json, clz);
    }

    public static <T> T fromJsonType(String json, Type clz) {
        return getGson().fromJson(json, clz);
    }

    public static Gson getGson() {
        return GsonProvider.getInstance();
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }


}
