package com.android.launcher3;

import android.util.Log;
import android.util.Printer;

/**
 * Logs the main looper's messages when the system trace of the looper cannot be switched on, so
 * slow messages still show in the log.
 */
public class MessageLogPrinter implements Printer {

    private static final String TAG = "LauncherLooper";

    @Override
    public void println(String x) {
        Log.v(TAG, x);
    }
}
