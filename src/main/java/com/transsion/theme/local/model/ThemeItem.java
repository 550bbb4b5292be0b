/*
 * Plain mutable record of one theme: its name, path, cover and preview info, a count, and whether
 * it is in use. Each field stays null, zero or false until set.
 */
package com.transsion.theme.local.model;

public class ThemeItem {
    private String name;
    private String path;
    private CoverInfo cover;
    private boolean isUsing;
    private int count;
    private PreviewInfo preview;

    public String getName() {
        return name;
    }

    public CoverInfo getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    /**
     * The getter is isUsingTheme and the setter is setUsing, and both read or write the isUsing
     * field.
     */
    public boolean isUsingTheme() {
        return isUsing;
    }

    public PreviewInfo getPreview() {
        return preview;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(CoverInfo cover) {
        this.cover = cover;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public void setPreview(PreviewInfo preview) {
        this.preview = preview;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
