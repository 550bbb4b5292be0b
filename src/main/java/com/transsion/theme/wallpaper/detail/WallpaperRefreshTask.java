/*
 * Posted to the UI thread when a load or download ends; it redraws the wallpaper, hides progress
 * and relabels the button.
 */
package com.transsion.theme.wallpaper.detail;

class WallpaperRefreshTask implements Runnable {

    final WallpaperDetailsActivity outer;

    WallpaperRefreshTask(WallpaperDetailsActivity outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.showWallpaper(outer.msg);
        outer.showProgress(false);
        outer.updateDownloadButton();
    }
}
