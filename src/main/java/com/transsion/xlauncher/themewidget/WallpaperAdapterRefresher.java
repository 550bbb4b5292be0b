/*
 * Runnable that opens the wallpaper picker with the wallpaper adapter's context when it runs.
 */
package com.transsion.xlauncher.themewidget;

import app.launcher.util.ItelUtils;

class WallpaperAdapterRefresher implements Runnable {
    final WallpaperAdapter adapter;

    WallpaperAdapterRefresher(WallpaperAdapter wallpaperAdapter) {
        adapter = wallpaperAdapter;
    }

    @Override
    public void run() {
        ItelUtils.openWallpaperPicker(adapter.context);
    }
}
