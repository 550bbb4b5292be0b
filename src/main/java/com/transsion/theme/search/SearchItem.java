/*
 * Plain mutable record for one search-result row, filled by SearchResultPresenter from the server
 * JSON and read by SearchResultAdapter; itemType 0 marks a header row and any other value a
 * content row.
 */
package com.transsion.theme.search;

import java.util.List;

public class SearchItem {
    private int id;
    private String wpUrl;
    private String wpMd5;
    private String name;
    private String type;
    private String thumbnailUrl;
    private String author;
    /**
     * Only header rows show title; content rows show name instead.
     */
    private CharSequence title;
    /**
     * Defaults to 1, a content row; the adapter uses this value directly as the RecyclerView view
     * type.
     */
    private int itemType = 1;
    private boolean paid;
    /**
     * Null unless the server sent a tag array; the adapter copies only the first entry.
     */
    private List<String> tags;

    public SearchItem() {
    }

    /**
     * Used to build header rows, e.g. new SearchItem(0).
     */
    public SearchItem(int type) {
        this.itemType = type;
    }

    public String getAuthor() {
        return author;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public int getId() {
        return id;
    }

    public String getWpMd5() {
        return wpMd5;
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

    public int getItemType() {
        return itemType;
    }

    public String getType() {
        return type;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setWpUrl(String wpUrl) {
        this.wpUrl = wpUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWpMd5(String wpMd5) {
        this.wpMd5 = wpMd5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
