package com.transsion.theme.common.bean;

/**
 * A topic (a themed collection of themes or wallpapers) of the store: its id, title, cover,
 * description and display style.
 */
public class TopicInfo {
    private String topicId;
    private String title;
    private String coverUrl;
    private String description;
    private int style;

    public String getTopicId() {
        return topicId;
    }

    /** The id under its other name. */
    public String getId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStyle() {
        return style;
    }

    /** The style under its other name. */
    public int getType() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
