/*
 * Runnable that asks once more for the same wallpaper page with the original arguments, passing
 * false so a second 401 reports failure.
 */
package com.transsion.theme.net;

class WallpaperListRetry implements Runnable {
    final WallpaperListCallback owner;

    WallpaperListRetry(WallpaperListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.control.requestWallpapers(owner.pageNum, owner.pageSize, owner.sort, owner.type, owner.extra, owner.callback, false);
    }
}
