package com.transsion.remote.utils;

import android.util.Log;

/**
 * Log of the remote card views, each line under "KolunRemote" with the caller's tag in front.
 */
public class KolunRemoteLog {

    private static final String TAG = "KolunRemote";

    public static void d(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void w(String tag, String message) {
        Log.w(TAG, tag + ": " + message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(TAG, tag + ": " + message, t);
    }
}
