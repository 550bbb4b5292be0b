/*
 * Tags messages with "MappingLog " and forwards them to UtilLog's debug or error log.
 */
package app.utils;

import app.log.UtilLog;

public class MappingLog {
    public static void logInfo(String log) {
        UtilLog.debug("MappingLog " + log);
    }

    public static void logError(String log) {
        UtilLog.error("MappingLog " + log);
    }
}
