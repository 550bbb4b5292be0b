/*
 * Blurs the wallpaper of the owning WallpaperBlur at the requested width and height, and stores
 * the bitmap in the shared cache under this job's key. It then hands a BlurJobFinishedRunnable to
 * a TaskExecutor, and that runnable delivers the bitmap.
 */
package com.android.quickstep.src.com.transsion;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.launcher3.TaskExecutor;

final class BlurJobRunnable implements Runnable {
    WallpaperBlur.CacheKey imageKey;
    final int height;
    WallpaperBlur wallpaperBlur;
    final int width;

    BlurJobRunnable(WallpaperBlur.CacheKey cacheKey, WallpaperBlur wallpaperBlur, int width, int height) {
        this.imageKey = cacheKey;
        this.wallpaperBlur = wallpaperBlur;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        Log.d("WallpaperBlur", "begin run blur job async");
        Bitmap blurWallpaper = WallpaperBlur.blurWallpaper(this.wallpaperBlur, width, this.height);
        // A null blur result is neither cached nor reported, so no finished runnable is posted for
        // this job and the bitmap consumer is not called from here.
        if (blurWallpaper != null) {
            WallpaperBlur.Companion.getCache().put(this.imageKey, blurWallpaper);
            Log.d("WallpaperBlur", "cache size: " + WallpaperBlur.Companion.getCache().size());
            new TaskExecutor().execute(new BlurJobFinishedRunnable(blurWallpaper, this));
        }
    }
}
