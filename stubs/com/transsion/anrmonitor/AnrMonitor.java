/*
 * Stand-in for the vendor's ANR monitor SDK (com.transsion.anrmonitor), which is not served.
 * It watches the main looper the same way: a watchdog thread posts a tick to the main thread and
 * logs the main thread's stack when the tick is not run within the timeout.
 */
package com.transsion.anrmonitor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AnrMonitor {

    private static final String TAG = "AnrMonitor";
    private static final long TIMEOUT_MS = 5000;

    private static volatile Thread watchdog;

    private AnrMonitor() {
    }

    /**
     * Starts the watchdog once for the process.
     */
    public static synchronized void init(Application application) {
        if (watchdog != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        watchdog = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                final boolean[] ticked = {false};
                main.post(() -> ticked[0] = true);
                try {
                    Thread.sleep(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!ticked[0]) {
                    StringBuilder trace = new StringBuilder("main thread blocked for " + TIMEOUT_MS + " ms:");
                    for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
                        trace.append("\n    at ").append(e);
                    }
                    Log.w(TAG, trace.toString());
                }
            }
        }, "AnrMonitor");
        watchdog.setDaemon(true);
        watchdog.start();
    }
}
