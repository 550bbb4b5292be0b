package com.transsion.core.log;

import android.util.Log;

/**
 * Log of the platform libraries under one global tag; the Builder sets the tag and turns logging
 * off or on.
 */
public class LogUtils {

    private static String globalTag = "LogUtils";
    private static boolean logSwitch = true;

    public static void d(String message) {
        d(globalTag, message);
    }

    public static void d(String tag, String message) {
        if (logSwitch) Log.d(tag, message);
    }

    public static void i(String message) {
        if (logSwitch) Log.i(globalTag, message);
    }

    public static void w(String tag, String message) {
        if (logSwitch) Log.w(tag, message);
    }

    public static void e(String message) {
        if (logSwitch) Log.e(globalTag, message);
    }

    public static class Builder {

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        /** The output is plain lines, without a border. */
        public Builder setBorderSwitch(boolean on) {
            return this;
        }

        /** The output carries no head line. */
        public Builder setLogHeadSwitch(boolean on) {
            return this;
        }
    }
}
