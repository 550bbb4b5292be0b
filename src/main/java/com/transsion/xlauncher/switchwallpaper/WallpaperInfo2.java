package com.transsion.xlauncher.switchwallpaper;

public class WallpaperInfo2 {

    public int resId;
    public String path;

    /**
     * The first argument is stored as resId; 0 means no resource.
     */
    public WallpaperInfo2(int height, String path) {
        resId = height;
        this.path = path;
    }
}
