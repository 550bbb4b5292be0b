/*
 * Debug and error logging for the ad code, switched by the enabled flag. The log methods build a
 * message of "(" plus a type letter and the code plus ")", then each parameter after a space, and
 * send it through debug; for example, logLoad(3, "ok", 2) logs "(L3) ok 2".
 */
package ads.loader;

import android.util.Log;

public class XAdsLog {
    /**
     * Unlike UtilLog, logging is on by default, and it always uses the fixed tag "XAds".
     */
    public static boolean enabled = true;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("XAds", msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("XAds", msg);
        }
    }

    private static String formatPrefix(String prefix, int code) {
        return "(" + prefix + code + ")";
    }

    public static void logGeneral(int code, Object... params) {
        debug(buildMessage("G", code, params));
    }

    private static String buildMessage(String type, int code, Object... params) {
        StringBuilder builder = new StringBuilder(formatPrefix(type, code));
        // A null or empty params array leaves only the prefix, e.g. logStatus(7) gives "(S7)".
        if (params != null && params.length > 0)
            for (Object arg : params) builder.append(" ").append(arg);
        return builder.toString();
    }

    public static void logInfo(int code, Object... params) {
        debug(buildMessage("I", code, params));
    }

    public static void logLoad(int code, Object... params) {
        debug(buildMessage("L", code, params));
    }

    /**
     * Same effect as assigning the public field directly.
     */
    public static void setEnabled(boolean val) {
        enabled = val;
    }

    public static void logStatus(int code, Object... params) {
        debug(buildMessage("S", code, params));
    }
}
