/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the SDK's log, written to the Android log.
 */
package com.cloud.hisavana.sdk.common.util;

import android.util.Log;

public final class HisavanaLogger {
    private static final String TAG = "Hisavana";
    private static final HisavanaLogger INSTANCE = new HisavanaLogger();

    private HisavanaLogger() {
    }

    public static HisavanaLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public void error(String msg) {
        Log.e(TAG, msg);
    }

    public void logError(String msg) {
        Log.e(TAG, msg);
    }
}
