package com.android.quickstep.src.com.android.quickstep.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A load that runs on a background executor and hands its result to the main thread. Once
 * cancelled, a load that has not started does nothing, and a result not yet handed over is
 * dropped.
 */
public abstract class CancellableLoad<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    public abstract T getResultOnBg();

    public abstract void handleResult(T result);

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        T result = getResultOnBg();
        MAIN.post(() -> {
            if (!cancelled) {
                handleResult(result);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
