package com.transsion.athena.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the analytics SDK, under the tag "Athena"; the *Format methods take String.format
 * patterns.
 */
public class AthenaLog {

    private static final String TAG = "Athena";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debugFormat(String format, Object... args) {
        Log.d(TAG, String.format(Locale.ROOT, format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(Locale.ROOT, format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(Locale.ROOT, format, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
