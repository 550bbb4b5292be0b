/*
 * Wraps android.util.Log so that almost all output is emitted only when FORCE_OPEN_LOG or
 * LOG_SWITCH is true. logStackTrace is the one method that logs regardless of these switches. It
 * also offers a start and end timer built on one shared timestamp, stack-trace helpers, and
 * splitting of long messages into chunks.
 */
package com.bravotix.zeroscreen.util;

import android.util.Log;

public class ZLog {
    public static final String TAG = "ZeroScreenTAG";
    public static final String TAGE = "ZeroScreenTAG_E:";
    public static final String TAGI ="ZeroScreenTAG_I:";
    public static final String TAG_ANALYTICS = "GP_Log_17";
    public static final String OVERLAY = "OVERLAY ";

    /**
     * Mutable global switches; either one being true turns the gated methods on.
     */
    public static boolean FORCE_OPEN_LOG = false;
    public static boolean LOG_SWITCH = false;
    public static final boolean DEBUG_ANALYTICS = false;

    /**
     * Longest chunk the private info method sends in a single Log call.
     */
    private static int showlength=3999;

    /**
     * Uses its own fixed tag prefix in place of TAG; end() logs through this method.
     */
    public static void t(String tag, String log) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            Log.d("kkku******* " + tag, log);
        }
    }

    public static void d(String tag, String log) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            Log.d(TAG + " "+tag, log);
        }
    }

    public static void debug_analytics(String log) {
    }

    public static void d(String tag, String log, Throwable t) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            Log.d(TAG + " "+tag, log, t);
        }
    }

    public static void e(String tag, String log) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            Log.e(TAGE + " "+tag, log);
        }
    }

    public static void e(String tag, String log, Throwable t) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            Log.e(TAGE + " "+tag, log, t);
        }
    }

    public static void i(String tag, String log) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            // Logs at error level under the TAGI prefix.
            Log.e(TAGI + " "+tag, log);
        }
    }

    /**
     * When logging is enabled, passes TAGI as the tag, so the i calls that follow add TAGI a
     * second time.
     */
    public static void info(String log) {
        if (FORCE_OPEN_LOG || LOG_SWITCH) {
            info(TAGI, log);
        }
    }

    /**
     * Shared by all threads, so overlapping begin/end pairs overwrite one another's start time.
     */
    private static long sTime = 0;
    public static void begin() {
        sTime = System.currentTimeMillis();
    }

    public static void end(String msg) {
        t("Record end", "duration:" + (System.currentTimeMillis() - sTime) + " msg:" + msg);
    }
    public static Throwable getStackTrace() {
        try {
            final StackTraceElement[] stack = new Throwable().getStackTrace();
            final Throwable tr = new Throwable();
            tr.setStackTrace(stack);
            return tr;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Not gated by the switches, so it always writes a debug entry with the current stack.
     */
    public static void logStackTrace() {
        RuntimeException e = new RuntimeException();
        e.fillInStackTrace();
        Log.d("ZeroScreenTAG", "Here:", e);
    }
    /**
     * Returns null when logging is disabled.
     */
    public static StackTraceElement[] getTrace() {
        StackTraceElement[] stackTraceElement = null;
        try {
            if (FORCE_OPEN_LOG || LOG_SWITCH) {
                Throwable e = new Throwable();
                stackTraceElement = e.getStackTrace();
            }
        } catch (Exception e) {
            Log.e(TAG, "StackTraceElement e ? " + e);
            return null;
        }
        return stackTraceElement;
    }

    // 超过showlength的日志分段打印
    private static void info(String tag, String log){
        // Messages up to showlength go out through e; longer ones go out through i in chunks. For
        // a 9000-character message, 3999 characters are logged, then the recursive call on the
        // 5001 remaining logs 3999 more, then the final 1002.
        if (log.length()>showlength){
            i(tag,log.substring(0,showlength));
            if (log.length()-showlength>showlength){
                info(tag,log.substring(showlength,log.length()));
            }else {
                i(tag,log.substring(showlength,log.length()));
            }
        }else {
            e(tag,log);
        }
    }
}
