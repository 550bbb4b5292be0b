/*
 * Tracks the default display's frame interval in milliseconds, with one cached instance per
 * context from a LazyHolder. The constructor computes the interval once and then registers for
 * display changes on the helper executor's handler, so later changes are recomputed there.
 * getRefreshInterval only reads the last stored value.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.annotation.WorkerThread;

/**
 * Util class for getting the device refresh interval.
 */
public class DisplayRefreshInterval implements DisplayManager.DisplayListener, AutoCloseable {

    private static final LazyHolder<DisplayRefreshInterval> CACHE =
            new LazyHolder<>(DisplayRefreshInterval::new);

    private final DisplayManager displayManager;
    /**
     * Starts at 1 and keeps its last value whenever the default display cannot be found.
     */
    private int refreshIntervalMs = 1;

    private DisplayRefreshInterval(Context context) {
        displayManager = context.getSystemService(DisplayManager.class);
        // Computed before registering so the value is valid as soon as the constructor returns.
        updateRefreshInterval();
        displayManager.registerDisplayListener(this, LauncherExecutors.HELPER_EXECUTOR.getHandler());
    }

    public static int getRefreshInterval(Context context) {
        return CACHE.get(context).refreshIntervalMs;
    }

    private void updateRefreshInterval() {
        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            float refreshRate = display.getRefreshRate();
            // Integer division truncates: 60 Hz gives 1000/60 = 16, 90 Hz gives 11, 120 Hz gives
            // 8; a non-positive rate falls back to 16.
            refreshIntervalMs = refreshRate > 0 ? (int) (1000 / refreshRate) : 16;
        }
    }

    @Override
    public void close() {
        // After this the cached value no longer follows display changes.
        displayManager.unregisterDisplayListener(this);
    }

    @Override
    @WorkerThread
    public final void onDisplayChanged(int displayId) {
        // Changes to other displays are ignored.
        if (displayId == Display.DEFAULT_DISPLAY) {
            updateRefreshInterval();
        }
    }

    @Override
    public final void onDisplayAdded(int displayId) { }

    @Override
    public final void onDisplayRemoved(int displayId) { }
}
