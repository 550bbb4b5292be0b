/*
 * Data holder for a batch of news feed items: a group id and a request id for the batch, plus the
 * list of Feeds items. Both classes implement Serializable and carry @Keep, so minification leaves
 * them and their members in place. Each Feeds item records whether its impression has been
 * reported and defines equality by a shared id, title or content URL.
 */
package com.transsion.xlauncher.search.net.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * All members are plain mutable fields: setters store references as passed and getters return them
 * as stored, with no copying.
 */
@Keep
public class FeedsNewsBean implements Serializable{

    private String groupId;
    private String requestId;
    /**
     * Stays null until setList is called; nothing here creates an empty list.
     */
    private List<Feeds> list;

    public String getGroupId() {
        return groupId;
    }

    public List<Feeds> getList() {
        return list;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setList(List<Feeds> list) {
        this.list = list;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * A non-static inner class: each Feeds holds a hidden reference to the FeedsNewsBean that
     * created it, needs such an instance to be constructed, and serializing a Feeds also writes
     * that enclosing bean.
     */
    @Keep
    public class Feeds implements Serializable{

        private String id;
        private String sourceId;
        private String type;
        private List<String> coverImages;
        private int duration;
        private List<String> thumbnailImages;
        private List<String> contentImages;
        private String title;
        private long publishTime;
        private String contentProvider;
        private String contentProviderUrl;
        private String contentUrl;
        private String headImage;
        private String summary;
        /**
         * Typed as Object, so Java serialization of a Feeds fails with NotSerializableException if
         * the stored value is not itself Serializable.
         */
        private Object tracker;
        private String category;
        private String country;
        private int inBoundType;
        private String language;
        private String author;
        private String authorId;
        private boolean isImpReported = false; // 是否上报过impression的日志

        public String getId() {
            return id;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getType() {
            return type;
        }

        public List<String> getCoverImages() {
            return coverImages;
        }

        public int getDuration() {
            return duration;
        }

        public List<String> getThumbnailImages() {
            return thumbnailImages;
        }

        public List<String> getContentImages() {
            return contentImages;
        }

        public String getTitle() {
            return title;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public String getContentProvider() {
            return contentProvider;
        }

        public String getContentProviderUrl() {
            return contentProviderUrl;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getSummary() {
            return summary;
        }

        public Object getTracker() {
            return tracker;
        }

        public String getCategory() {
            return category;
        }

        public String getCountry() {
            return country;
        }

        public int getInBoundType() {
            return inBoundType;
        }

        public String getLanguage() {
            return language;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorId() {
            return authorId;
        }

        public boolean isImpReported() {
            return isImpReported;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCoverImages(List<String> coverImages) {
            this.coverImages = coverImages;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setThumbnailImages(List<String> thumbnailImages) {
            this.thumbnailImages = thumbnailImages;
        }

        public void setContentImages(List<String> contentImages) {
            this.contentImages = contentImages;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setContentProvider(String contentProvider) {
            this.contentProvider = contentProvider;
        }

        public void setContentProviderUrl(String contentProviderUrl) {
            this.contentProviderUrl = contentProviderUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTracker(Object tracker) {
            this.tracker = tracker;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setInBoundType(int inBoundType) {
            this.inBoundType = inBoundType;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        /**
         * Only ever sets the flag to true; no method clears it. The field is not transient, so a
         * serialized and restored item keeps the mark.
         */
        public void markImpReported(){
            this.isImpReported = true;
        }

        /**
         * Equal when both are the same object, or when the other item's id, title or content URL
         * is non-empty and equal to this item's. Items with ids "a" and "b" but the same title are
         * equal. Matching on any one field means A can equal B by id and B equal C by title while
         * A and C share nothing.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null){
                return false;
            }

            if (this == obj){
                return true;
            }

            if (obj instanceof Feeds) {
                Feeds feeds = (Feeds) obj;
                // TextUtils.isEmpty treats null and empty alike, so two items whose ids are both
                // null or both empty don't match on id.
                if (!TextUtils.isEmpty(feeds.getId()) && feeds.getId().equals(getId())) {
                    return true;
                }

                if (!TextUtils.isEmpty(feeds.getTitle()) && feeds.getTitle().equals(getTitle())) {
                    return true;
                }

                if (!TextUtils.isEmpty(feeds.getContentUrl()) && feeds.getContentUrl().equals(getContentUrl())) {
                    return true;
                }
            }
            // Also reached for objects that are not Feeds, which never equal one.
            return false;
        }
    }
}
