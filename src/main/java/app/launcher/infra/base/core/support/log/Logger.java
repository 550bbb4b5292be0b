package app.launcher.infra.base.core.support.log;

import android.util.Log;

/**
 * Log of the gateway helpers, under the tag "Gateway".
 */
public class Logger {

    public static void debug(String message) {
        Log.d("Gateway", message);
    }

    public static void error(Throwable t) {
        Log.e("Gateway", "error", t);
    }
}
