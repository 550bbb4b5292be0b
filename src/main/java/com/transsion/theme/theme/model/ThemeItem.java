/*
 * Bundles one list entry: a title, path, count and index, plus a local ThemeInfo, an OnlineTheme
 * and a TopicInfo, any of which may be null, and an opaque tag. Every field but tag is public, so
 * code may assign it directly or through its setter, and both routes write the same field.
 */
package com.transsion.theme.theme.model;

public class ThemeItem {

    /**
     * The only private field, reached solely through getTag and setTag; its object is not
     * inspected here.
     */
    private Object tag;

    public int count;
    public String title;
    public String path;
    public com.transsion.theme.common.model.ThemeInfo info;
    /**
     * The caller's OnlineTheme itself, not a copy, so edits to it show in every item sharing it.
     */
    public OnlineTheme theme;
    public int index;
    public com.transsion.theme.common.bean.TopicInfo topic;

    // getters/setter follows
    public com.transsion.theme.common.bean.TopicInfo getTopic() {
        return topic;
    }

    public void setTopic(com.transsion.theme.common.bean.TopicInfo topic) {
        this.topic = topic;
    }

    public Object getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public com.transsion.theme.common.model.ThemeInfo getInfo() {
        return info;
    }

    public OnlineTheme getTheme() {
        return theme;
    }

    public int getIndex() {
        return index;
    }

    public void setSelected(boolean flag) {
        // Selection state is not stored.
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setInfo(com.transsion.theme.common.model.ThemeInfo info) {
        this.info = info;
    }

    public void setTheme(OnlineTheme theme) {
        this.theme = theme;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
