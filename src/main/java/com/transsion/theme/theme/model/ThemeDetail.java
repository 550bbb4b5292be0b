/*
 * Mutable holder for one store theme: resource id, title, subtitle, designer, publisher, price,
 * paid and online flags, rating, counts, size, status, version, screenshots, tags, thumbnail and
 * URL. Setters store values as given, except setDescription, which flattens text to one line.
 * createTime has no setter; it is filled at construction from Utilities2.getRandomColorInt(), and
 * ThemeListAdapter passes it as the color to its image loader.
 */
package com.transsion.theme.theme.model;

import android.text.TextUtils;

import com.transsion.theme.common.util2.Utilities2;

import java.util.List;

public class ThemeDetail {
	/**
	 * Computed once per instance, so each detail keeps the same value for its whole lifetime.
	 */
	private int createTime = Utilities2.getRandomColorInt();
	private String designer;
	private String description;
	private int downloadCount;
    private long fileSize;
    private boolean isOnline;
    private boolean isPaid;
    private List<String> tags;
    private String praiseNumber;
	private int resourceId;
	private double price;
	private String publisher;
    private double rating;
	private List<String> screenshots;
    private int status;
    private String subtitle;
    private String thumbnail;
	private String title;
	private String url;
	private int version;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDesigner() {
        return this.designer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public int getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

	public long getFileSize() {
		return fileSize;
	}

    public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        // Null and empty input are stored unchanged. Otherwise the text is trimmed and then every
        // CR and LF is removed. For example, " a b\n c " becomes "a b c": interior spaces stay and
        // only the line breaks go.
        if (!TextUtils.isEmpty(description)) {
            description = description.trim().replaceAll("\r|\n", "");
        }
        this.description = description;
    }

    public List<String> getScreenshots() {
        return this.screenshots;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getScreenshots.
     */
    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public List<String> getTags() {
        return this.tags;
    }

    /**
     * The list is stored by reference, like the screenshots list.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getPraiseNumber() {
        return this.praiseNumber;
    }

    /**
     * Kept as text; ThemeListAdapter sets it on the cover only when it is non-null.
     */
    public void setPraiseNumber(String praiseNumber) {
		this.praiseNumber = praiseNumber;
	}

    public int getCreateTime() {
        return this.createTime;
    }

    public String getSubtitle() { return this.subtitle;}

    public void setSubtitle(String s) { this.subtitle = s; }

    public boolean isOnline() { return this.isOnline; }

    public void setOnline(boolean isOnline) { this.isOnline = isOnline; }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
