/*
 * Holds one wallpaper list entry. WallpaperSortDetailAdapter copies its id, URLs, md5, author,
 * first tag and type into a WallpaperBean. It also passes getColumnCount to the image loader as
 * the cover's color.
 */
package com.transsion.theme.wallpaper.model;

import com.transsion.theme.common.util2.Utilities2;

import java.util.List;

public class WallpaperItem {
    private String author;
    /**
     * Filled in the constructor from Utilities2.getRandomColorInt and has no setter, so every new
     * instance gets its own random color int.
     */
    private int columnCount;
    private int id;
    private String wpMd5;
    private String type;
    private List<String> tags;
    private int sortIndex;
    private String wpUrl;
    private String description;
    private String thumbnailUrl;

    public WallpaperItem() {
        columnCount = Utilities2.getRandomColorInt();
    }

    public String getAuthor() {
        return author;
    }

    public int getColumnCount() {
        return columnCount;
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

    public List<String> getTags() {
        return tags;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setWpUrl(String wpUrl) {
        this.wpUrl = wpUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
