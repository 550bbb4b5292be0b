package com.transsion.xlauncher.themewidget;

import app.launcher.util.SystemUtils;

class WallpaperAdapterRefresher implements Runnable {
    final WallpaperAdapter adapter;

    WallpaperAdapterRefresher(WallpaperAdapter wallpaperAdapter) {
        adapter = wallpaperAdapter;
    }

    @Override
    public void run() {
        // Opens the system wallpaper picker with the adapter's context.
        SystemUtils.openWallpaperPicker(adapter.context);
    }
}
