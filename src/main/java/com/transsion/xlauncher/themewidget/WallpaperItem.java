/*
 * Holds one wallpaper cell's type, path, optional resource id and local flag; two items are equal
 * when their paths match.
 */
package com.transsion.xlauncher.themewidget;

import android.text.TextUtils;

public class WallpaperItem {

    private int resourceId;
    // 0: live wallpaper entrance, 1: image loaded from path, 2: drawable resource
    private int type;
    private String path;
    private boolean local;

    /**
     * The resource id stays 0 until setResourceId is called; the type is taken as given.
     */
    public WallpaperItem(String path, int type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Always creates a type 1 path item, whose local flag becomes forceRefresh when the wallpaper
     * is set.
     */
    public WallpaperItem(String path, boolean local) {
        this.path = path;
        this.type = 1;
        this.local = local;

    }

    public int getResourceId() {
        return resourceId;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isLocal() {
        return local;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WallpaperItem)) return false;
        WallpaperItem item = (WallpaperItem) o;
        // Type and resource id are ignored, and two items whose paths are both null are equal.
        return TextUtils.equals(path, item.path);
    }
}
