/*
 * Android Log wrapper that writes only while enabled is true, and it is false by default. init
 * sets the tag and the flag together, so call it before relying on any output.
 */
package app.log;

import android.util.Log;

public class UtilLog {
    public static boolean enabled = false;
    private static String tag;

    public static void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String msg, Throwable thr) {
        if (enabled) {
            Log.e(tag, msg, thr);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void init(String tag, boolean enabled) {
        UtilLog.tag = tag;
        UtilLog.enabled = enabled;
    }
}
