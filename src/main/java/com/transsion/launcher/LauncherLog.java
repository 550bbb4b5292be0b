package com.transsion.launcher;

import android.util.Log;

/**
 * The launcher's log front: every level under its short and long names. Debug and info lines
 * are written while the log switch is on; errors and warnings always.
 */
public class LauncherLog {
    private static final String TAG = "ItelLauncher";

    /** The log switch: on when the "Launcher" tag is loggable, as Logger's is. */
    public static boolean logEnabled = Log.isLoggable("Launcher", Log.DEBUG);

    /** Set from the MTK log state broadcast. */
    public static boolean sMtkLogEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean isDebug = false;
    public static boolean zLogEnabled = false;

    public static String getTag() {
        return TAG;
    }

    private static boolean on() {
        return logEnabled || sMtkLogEnabled || debugEnabled;
    }

    public static void d(String msg) {
        if (on()) {
            Log.d(TAG, msg);
        }
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void verbose(String msg) {
        if (on()) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (on()) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void infoCommon(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWithTag(String msg, String tag) {
        if (on()) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void exception(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void errorTrace(String msg, StackTraceElement[] trace) {
        Throwable t = new Throwable();
        if (trace != null) {
            t.setStackTrace(trace);
        }
        Log.e(TAG, msg, t);
    }

    /** A throwable holding the caller's stack, for error(String, Throwable). */
    public static Throwable createTrace() {
        return new Throwable();
    }

    public static StackTraceElement[] stackTrace() {
        return new Throwable().getStackTrace();
    }

    /** The caller's stack while logging is on, null otherwise. */
    public static StackTraceElement[] captureStackTrace() {
        return on() ? new Throwable().getStackTrace() : null;
    }
}
