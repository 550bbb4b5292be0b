/*
 * Mutable holder pairing a theme's title with a path string; both stay null until their setters
 * run.
 */
package com.transsion.theme.common.model;

public class ThemeInfo {
    private String path;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
