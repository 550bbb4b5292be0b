/*
 * Static logging helpers that write under one fixed tag, and only when either switch in ZLog is
 * on, plus helpers that capture the current call stack.
 */
package com.bravotix.zeroscreen.jsonMapping;

import android.util.Log;

import com.bravotix.zeroscreen.util.ZLog;

/**
 * Scene log util class
 */
public class MappingLog {

    private static final String TAG = "MappingLog";

    public static void d(String msg) {
        if (ZLog.FORCE_OPEN_LOG || ZLog.LOG_SWITCH) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (ZLog.FORCE_OPEN_LOG || ZLog.LOG_SWITCH) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable throwable) {
        if (ZLog.FORCE_OPEN_LOG || ZLog.LOG_SWITCH) {
            Log.e(TAG, msg, throwable);
        }
    }

    /**
     * Builds a Throwable that carries the caller's stack, with this method as the first frame;
     * unlike getTrace it ignores the log switches.
     */
    public static Throwable getStackTrace() {
        try {
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            Throwable throwable = new Throwable();
            throwable.setStackTrace(stackTrace);
            return throwable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when logging is off or the capture fails, so callers must check for null.
     */
    public static StackTraceElement[] getTrace() {
        try {
            if (ZLog.FORCE_OPEN_LOG || ZLog.LOG_SWITCH) {
                return new Throwable().getStackTrace();
            } else {
                return null;
            }
        } catch (Exception e) {
            MappingLog.e("StackTraceElement e ? " + e);
            return null;
        }

    }

}
