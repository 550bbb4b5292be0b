/*
 * Plain mutable holder for one online wallpaper's fields: full-image and thumbnail URLs, an MD5
 * string, type, tag, title, author, pixel size, id and rank. WallpaperRankAdapter reads these
 * fields to build the WallpaperBean list it hands to the detail screens.
 */
package com.transsion.theme.wallpaper.model;

public class OnlineWallpaper {

    /**
     * Strings start as null and ints as 0 until a setter runs. WallpaperRankAdapter.setWallpapers
     * copies the id, both URLs, the MD5, the author, and a non-empty tag and type from here, but
     * not the title, size or rank.
     */
    private String wpUrl, thumbnailUrl, wpMd5, type, tag, title, author;
    private int width, height, id, rank;

    public String getAuthor() {
        return author;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public String getWpMd5() {
        return wpMd5;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public int getRank() {
        return rank;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWpMd5(String wpMd5) {
        this.wpMd5 = wpMd5;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setWpUrl(String wpUrl) {
        this.wpUrl = wpUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

}
