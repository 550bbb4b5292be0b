/*
 * Plain data holder for a page of wallpaper entries: a count, a newCycle value and a list of
 * ResourceListBean items, each with a getter and a setter.
 */
package com.transsion.theme.net;

import java.util.List;

public class WallpaperDataBean {
    private int count;
    private int newCycle;
    private List<ResourceListBean> wallpaperList;

    public int getCount() {
        return count;
    }

    public int getNewCycle() {
        return newCycle;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ResourceListBean> getWallpaperList() {
        return wallpaperList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNewCycle(int newCycle) {
        this.newCycle = newCycle;
    }

    public void setWallpaperList(List<ResourceListBean> wallpaperList) {
        this.wallpaperList = wallpaperList;
    }
}
