/*
 * Plain data holder for one DIY theme, filled through its setters and read by DiyThemesAdapter to
 * show a cover, name and author and to open details by id.
 */
package com.transsion.theme.diy.adapter;

public class DiyTheme {
    private int themeId;
    private String name;
    private String author;
    private String imageUrl;

    public DiyTheme() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return themeId;
    }

    public String getAuthor() {
        return author;
    }

    public void setSelected(boolean _selected) {

    }

    public void setId(int id) {
        this.themeId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
