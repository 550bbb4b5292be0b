package com.android.launcher3;

import com.transsion.launcher.LauncherLog;

/**
 * Logs the events that make the model reload, with the thread they came from.
 */
public class ModelTracer {
    private static final ModelTracer INSTANCE = new ModelTracer();

    public static ModelTracer getInstance() {
        return INSTANCE;
    }

    public void trace(String event) {
        LauncherLog.info("ModelTracer " + event + " on " + Thread.currentThread().getName());
    }
}
