/*
 * Mutable data holder for one theme entry: a name, a URL, a count, and downloaded and selected
 * flags. Setters store values as given with no checks. Fields start at null, 0 or false until set,
 * so a fresh item reads as not downloaded and not selected.
 */
package com.transsion.theme.common.model;

public class ThemeItem {
    private int count;
    private boolean downloaded;
    private String name;
    private boolean selected;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public int getCount() {
        return this.count;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
