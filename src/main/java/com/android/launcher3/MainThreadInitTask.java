package com.android.launcher3;

import com.android.quickstep.src.com.android.launcher3.uioverrides.WallpaperTonalTracker;

/**
 * The main process's start work that belongs on the main thread: the wallpaper colour tracker is
 * made there (its colour callbacks come on the main thread), reusing the TonalCompat the
 * preloading set up.
 */
public class MainThreadInitTask implements Runnable {
    private final XApplication application;

    public MainThreadInitTask(XApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        WallpaperTonalTracker.INSTANCE.getInstance(application);
    }
}
