/*
 * Plain mutable holder for one row of the search results list, used both for the header row,
 * through title, and for theme or wallpaper results. The adapter reads its id, name, paid flag and
 * URLs to bind cards and open detail screens. It also copies the wallpaper fields, tags and type
 * into a WallpaperBean. setPlaceholder ignores its argument and stores nothing.
 */
package com.transsion.theme.result;

import java.util.List;

/**
 * special item for recyclerview in search result
 */
public class SearchResultItem {

    private String type;
    private String name;
    private String thumbnailUrl;
    private String wpUrl;
    private String wpMd5;
    private String author;
    /**
     * A CharSequence rather than a String, so styled text can be shown in the header row.
     */
    private CharSequence title;
    private int id;
    private boolean paid;
    /**
     * Stored as the caller's list reference; the adapter joins it into one tag string only when it
     * is non-empty.
     */
    private List<String> tags;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setWpUrl(String wp_url) {
        this.wpUrl = wp_url;
    }

    public void setWpMd5(String wp_md5) {
        this.wpMd5 = wp_md5;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWpMd5() {
        return wpMd5;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setThumbnailUrl(String thumbnail_url) {
        this.thumbnailUrl = thumbnail_url;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPlaceholder(int id) {}

    public void setType(String type) {
        this.type = type;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return this.tags;
    }
}
