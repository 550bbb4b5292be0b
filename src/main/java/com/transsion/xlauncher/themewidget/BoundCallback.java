package com.transsion.xlauncher.themewidget;

import app.launcher.common.ui.util.callback.SimpleCallback;

/**
 * Adapts a SimpleCallback so onCallback forwards to the task's sendResult.
 */
public final class BoundCallback implements SimpleCallback {
    public final WallpaperLoader.LoadWallpaperTask callback;

    public BoundCallback(WallpaperLoader.LoadWallpaperTask callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback() {
        callback.sendResult();
    }
}
