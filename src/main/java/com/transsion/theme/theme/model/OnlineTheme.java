/*
 * Holds one online theme entry as plain mutable state: callers fill it through the setters and
 * read it back through the getters, with no range or null checks. setDescription is the only
 * setter that rewrites its input before storing it. Object values such as the labels list are kept
 * by reference, so later changes by the caller show through the getters. Nothing is synchronized,
 * so an instance shared across threads needs outside ordering.
 */
package com.transsion.theme.theme.model;

import android.text.TextUtils;

import java.util.List;

public class OnlineTheme {
    private int type;
    private int level;
    private int index;
    /**
     * The caller's own list, not a copy; null until setLabels is called.
     */
    private List<String> labels;
    private String name;
    private String author;
    private String url;
    private int position;
    private String praiseNumber; //点赞数
    private int status;
    private int resourceId;

    private String priceText;
    private String coverUrl;
    private String imageUrl;
    private String thumbnail;
    private String extra;
    private String description;

    /**
     * Raw long with no unit conversion; zero until setPublishTime is called.
     */
    private long publishTime;
    private double fileSize;
    private double rating;
    private double ratio;
    private double scale;
    private String summary;
    private boolean enabled;
    private boolean flag;
    private boolean trial;
    // Prices in the store currency and in the alternative (Google Play) currency.
    private String currency;
    private double discountPrice;
    private double originalPrice;
    private String altCurrency;
    private double altDiscountPrice;
    private double altOriginalPrice;

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPinned(boolean pinned) {
    }

    public void setNote(String note) {
    }

    public void setOffline(boolean offline) {
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPublishTime(long time) {
        this.publishTime = time;
    }

    /**
     * Stores the reference itself, so later edits to the caller's list show in this theme.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        // TextUtils.isEmpty is true for null and for "", so both are stored unchanged and trim is
        // never called on null.
        if (!TextUtils.isEmpty(description)) {
            // Trim runs first and cuts only outer whitespace; then each \r and each \n is dropped
            // on its own with nothing in its place, so "  Hi\r\nthere " becomes "Hi\r\nthere",
            // then "Hithere", and "a \n b" becomes "a  b" with two spaces.
            description = description.trim().replaceAll("\r|\n", "");
        }
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Kept as text without parsing, so whatever form the source sends, null included, is returned
     * as is.
     */
    public void setPraiseNumber(String praiseNumber) {
         this.praiseNumber = praiseNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPraiseNumber() {
        return praiseNumber;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getPriceText() {
        return priceText;
    }

    /**
     * Never holds a carriage return or line feed, since setDescription is the only writer of this
     * field.
     */
    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public double getRating() {
        return rating;
    }

    public double getRatio() {
        return ratio;
    }

    public double getFileSize() {
        return fileSize;
    }

    public double getScale() {
        return scale;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * Returns the same list passed to setLabels, or null if it was never set; edits through it
     * change this object.
     */
    public List<String> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getAuthor() {
        return author;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPaid() {
        return false;
    }

    public String getCurrency() {
        return currency;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getAltCurrency() {
        return altCurrency;
    }

    public double getAltDiscountPrice() {
        return altDiscountPrice;
    }

    public double getAltOriginalPrice() {
        return altOriginalPrice;
    }
}
