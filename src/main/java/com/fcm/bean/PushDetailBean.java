package com.fcm.bean;

/**
 * One day's push counts, stored as JSON: per type (theme, launcher, font, wallpaper) how often
 * its push was shown and clicked, and how often it may be shown that day (its allowance).
 */
public class PushDetailBean {
    private String date;

    private int themeShowCount;
    private int themeClickCount;
    private int themeMaxCount;

    private int launcherShowCount;
    private int launcherClickCount;
    private int launcherMaxCount;

    private int fontShowCount;
    private int fontClickCount;
    private int fontMaxCount;

    private int wallpaperShowCount;
    private int wallpaperClickCount;
    private int wallpaperMaxCount;

    public void setDate(String date) {
        this.date = date;
    }

    /** The date is a yyyy-MM-dd string. */
    public boolean isSameDate(String other) {
        return date != null && date.equals(other);
    }

    public int getThemeShowCount() {
        return themeShowCount;
    }

    public void setThemeShowCount(int count) {
        themeShowCount = count;
    }

    public int getThemeClickCount() {
        return themeClickCount;
    }

    public void setThemeClickCount(int count) {
        themeClickCount = count;
    }

    public int getThemeMaxCount() {
        return themeMaxCount;
    }

    public void setThemeAllowance(int count) {
        themeMaxCount = count;
    }

    public int getLauncherShowCount() {
        return launcherShowCount;
    }

    public void setLauncherShowCount(int count) {
        launcherShowCount = count;
    }

    public int getLauncherClickCount() {
        return launcherClickCount;
    }

    public void setLauncherClickCount(int count) {
        launcherClickCount = count;
    }

    public int getLauncherMaxCount() {
        return launcherMaxCount;
    }

    public void setLauncherAllowance(int count) {
        launcherMaxCount = count;
    }

    public int getFontShowCount() {
        return fontShowCount;
    }

    public void setFontShowCount(int count) {
        fontShowCount = count;
    }

    public int getFontClickCount() {
        return fontClickCount;
    }

    public void setFontClickCount(int count) {
        fontClickCount = count;
    }

    public int getFontMaxCount() {
        return fontMaxCount;
    }

    public void setFontAllowance(int count) {
        fontMaxCount = count;
    }

    public int getWallpaperShowCount() {
        return wallpaperShowCount;
    }

    public void setWallpaperShowCount(int count) {
        wallpaperShowCount = count;
    }

    public int getWallpaperClickCount() {
        return wallpaperClickCount;
    }

    public void setWallpaperClickCount(int count) {
        wallpaperClickCount = count;
    }

    public int getWallpaperMaxCount() {
        return wallpaperMaxCount;
    }

    public void setWallpaperAllowance(int count) {
        wallpaperMaxCount = count;
    }

    @Override
    public String toString() {
        return "PushDetailBean{date=" + date
                + ", theme=" + themeShowCount + "/" + themeClickCount + "/" + themeMaxCount
                + ", launcher=" + launcherShowCount + "/" + launcherClickCount + "/" + launcherMaxCount
                + ", font=" + fontShowCount + "/" + fontClickCount + "/" + fontMaxCount
                + ", wallpaper=" + wallpaperShowCount + "/" + wallpaperClickCount + "/" + wallpaperMaxCount + "}";
    }
}
