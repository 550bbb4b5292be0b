/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the time limit of one ad request, on the main thread.
 */
package com.cloud.hisavana.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class RunTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.isTimeOut();
            }
        }
    };
    private TimeoutListener listener;
    private int duration;

    /** Told when the time runs out. */
    public interface TimeoutListener {
        void isTimeOut();
    }

    public void setTimeoutListener(TimeoutListener listener) {
        this.listener = listener;
    }

    /** In milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        handler.removeCallbacks(expiry);
        handler.postDelayed(expiry, duration);
    }

    public void cancel() {
        handler.removeCallbacks(expiry);
    }
}
