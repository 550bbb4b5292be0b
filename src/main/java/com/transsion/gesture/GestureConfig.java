package com.transsion.gesture;

import android.util.Log;

/**
 * Settings of the gesture client: DEBUG logs each event, on when the "TranGesture" log tag is
 * set to debug.
 */
public final class GestureConfig {
    public static final boolean DEBUG = Log.isLoggable("TranGesture", Log.DEBUG);

    private GestureConfig() {
    }
}
