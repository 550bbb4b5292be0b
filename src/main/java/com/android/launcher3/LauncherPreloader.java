package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.util.BackgroundExecutor;

/**
 * Creates the launcher's app state (grid, icon cache and model) in the background at process
 * start, so the home activity finds it ready.
 */
public final class LauncherPreloader {

    private static Context appContext;
    private static volatile boolean started;

    private LauncherPreloader() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts the preload once; later calls do nothing.
     */
    public static synchronized void start() {
        if (started || appContext == null) {
            return;
        }
        started = true;
        BackgroundExecutor.THREAD_POOL.execute(() -> {
            InvariantDeviceProfile.INSTANCE.get(appContext);
            LauncherAppState.getInstance().getModel();
        });
    }

    public static boolean isStarted() {
        return started;
    }
}
