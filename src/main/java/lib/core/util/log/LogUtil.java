package lib.core.util.log;

import android.util.Log;

/**
 * Debug log of the OS widgets; a null tag logs under "OSWidgets".
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "OSWidgets";

    public static void log(String tag, String message) {
        Log.d(tag == null ? DEFAULT_TAG : tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag == null ? DEFAULT_TAG : tag, message);
    }
}
