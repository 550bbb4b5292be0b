package com.fcm.bean;

/**
 * The server's limits on pushes, read from JSON: with s == 1, each day may show a type's push as
 * often as its ratio (a percentage) of the previous day's clicks allows.
 */
public class PushControlBean {
    private int s;
    private int theme_ratio;
    private int launcher_ratio;
    private int font_ratio;
    private int wallpaper_ratio;

    public int getS() {
        return s;
    }

    public int getTheme_ratio() {
        return theme_ratio;
    }

    public int getLauncher_ratio() {
        return launcher_ratio;
    }

    public int getFont_ratio() {
        return font_ratio;
    }

    public int getWallpaper_ratio() {
        return wallpaper_ratio;
    }
}
