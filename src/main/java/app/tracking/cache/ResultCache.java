/*
 * Process-wide map from string keys to Integer values, with two public on and off constants;
 * getCached returns null for any key not stored, including every key after clearCache.
 */
package app.tracking.cache;

import java.util.HashMap;

/**
 * Static map of integer values keyed by string.
 */
public class ResultCache {

    public static Integer STATE_ON = 1;
    public static Integer STATE_OFF = 2;

    private static final HashMap<String, Integer> cache = new HashMap<>();

    public static void clearCache() {
        cache.clear();
    }

    public static Integer getCached(String type) {
        return cache.get(type);
    }

    public static void putCached(String type, Integer value) {
        cache.put(type, value);
    }
}
