package com.transsion.xlauncher.themewidget;

import app.launcher.util.WallpaperUtils;

/**
 * Adapts a WallpaperUtils.Callback so onCallback forwards to the task's sendResult.
 */
public final class BoundCallback implements WallpaperUtils.Callback {
    public final WallpaperAdapter.LoadWallpaperTask callback;

    public BoundCallback(WallpaperAdapter.LoadWallpaperTask callback) {
        this.callback = callback;
    }

    @Override
    public final void onCallback() {
        callback.sendResult();
    }
}
