/*
 * Pairs an int resource id with a path string, both public and mutable.
 */
package com.transsion.xlauncher.switchwallpaper;

public class SwitchWallpaperInfo {

    public int resId;
    public String path;

    public SwitchWallpaperInfo(int resId, String path) {
        this.resId = resId;
        this.path = path;
    }
}
