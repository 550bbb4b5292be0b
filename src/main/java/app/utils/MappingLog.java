package app.utils;

import app.log.LogUtil2;

/**
 * Every message gets the "MappingLog " prefix, so these entries can be filtered out of the shared
 * log.
 */
public class MappingLog {
    public static void logInfo(String log) {
        LogUtil2.debug("MappingLog " + log);
    }

    public static void logError(String log) {
        LogUtil2.error("MappingLog " + log);
    }
}
