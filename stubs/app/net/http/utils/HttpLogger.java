/*
 * Stand-in for the OkGo 2 HTTP library (not served): its logger.
 */
package app.net.http.utils;

import android.util.Log;

public class HttpLogger {

    private static final String TAG = "OkGo";

    public static void printStackTrace(Throwable t) {
        Log.w(TAG, t);
    }
}
