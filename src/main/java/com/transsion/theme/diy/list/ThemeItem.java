/*
 * Plain data holder for one DIY theme list entry: id, cover URL, name and author set through
 * setters, plus a placeholder color.
 */
package com.transsion.theme.diy.list;

import com.transsion.theme.common.util2.Utilities2;

public class ThemeItem {
    private int id;
    private String coverUrl;
    private String name;
    private String author;
    /**
     * Picked once per instance from Utilities2.getRandomColorInt and has no setter; the adapter
     * hands it to the image loader to show while the cover loads.
     */
    private int placeholder = Utilities2.getRandomColorInt();

    public ThemeItem() {
    }

    public String getAuthor() {
        return author;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
