/*
 * Static logging switch: each method writes through android.util.Log with the tag given to init,
 * and only while enabled is true.
 */
package app.log;

import android.util.Log;

public class AppLog {

    private static String tag;
    public static boolean enabled;

    public static void debug(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String message, Throwable tr) {
        if (enabled) {
            Log.e(tag, message,tr);
        }
    }

    public static void info(String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Call this before logging. Until then enabled is false, so nothing is written.
     */
    public static void init(String tag, boolean enabled) {
        AppLog.tag = tag;
        AppLog.enabled = enabled;
    }

}
