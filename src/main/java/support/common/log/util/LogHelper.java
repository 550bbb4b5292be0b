package support.common.log.util;

import android.util.Log;

/**
 * Log helpers taking the tag last.
 */
public class LogHelper {

    public static void logDebugConcat(String s, String s2, String tag) {
        Log.d(tag, s + s2);
    }

    public static void logErrorWithTag(String s, Exception e, String tag) {
        Log.e(tag, s + e);
    }
}
