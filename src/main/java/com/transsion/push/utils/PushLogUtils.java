package com.transsion.push.utils;

import android.util.Log;

/**
 * Log of the push SDK, under the tag "TPush".
 */
public class PushLogUtils {

    public static final Logger LOG = new Logger("TPush");

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log.d(tag, message);
        }

        public void w(String message) {
            Log.w(tag, message);
        }

        public void e(String message) {
            Log.e(tag, message);
        }

        public void e(Throwable t) {
            Log.e(tag, "error", t);
        }
    }
}
