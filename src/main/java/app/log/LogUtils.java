package app.log;

import android.util.Log;

/**
 * Log of the key store helpers, under the tag "crypto".
 */
public class LogUtils {

    public static final Logger LOG = new Logger("crypto");

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void e(String message) {
            Log.e(tag, message);
        }
    }
}
