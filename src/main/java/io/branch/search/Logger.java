/*
 * Logging sink for info, error and warning messages, and for JSON payloads flagged as redacted or
 * not.
 */
package io.branch.search;

import org.json.JSONObject;

public interface Logger {
    void info(String tag, String text);

    void error(String tag, String text, Throwable throwable);

    void warn(String tag, Throwable throwable);

    void debugJson(String tag, JSONObject data, boolean redacted);
}
