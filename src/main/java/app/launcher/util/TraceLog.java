package app.launcher.util;

import app.systembar.TraceUtils;

/**
 * Trace sections and timers under the names the feature screens use.
 */
public class TraceLog extends TraceUtils {

    public static void beginTrace(String name) {
        beginSection(name);
    }

    public static void startSection(String name) {
        beginSection(name);
    }

    public static void traceBegin(String name) {
        beginSection(name);
    }

    public static void endTrace(String name, String extra) {
        endSection(name, extra);
    }

    public static void traceEnd(String name, String extra) {
        endSection(name, extra);
    }

    /** Starts timing the named span, without a trace section. */
    public static void startTimer(String name, boolean restart) {
        startTrace(name, restart);
    }

    public static void saveTime(String name, boolean restart) {
        startTrace(name, restart);
    }

    /** The milliseconds since startTimer; -1 when it was not started. */
    public static long stopTimer(String name, String extra, boolean log) {
        return stopTrace(name, extra, log);
    }

    public static long getSavedTime(String name, String extra, boolean log) {
        return stopTrace(name, extra, log);
    }

    /** Logs how long the dialog took from its request until it shows. */
    public static void logDialogShow() {
        stopTrace("dialog_show", null, true);
    }
}
