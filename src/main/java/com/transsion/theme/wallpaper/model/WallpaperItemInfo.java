/*
 * Plain mutable record of a wallpaper's path, index, title and URL, with public fields and no
 * logic.
 */
package com.transsion.theme.wallpaper.model;

public class WallpaperItemInfo {
    public String path;
    public int index;
    public String title;
    public String url;
}
