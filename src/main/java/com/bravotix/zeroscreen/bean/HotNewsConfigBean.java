/*
 * Holds a hot-news configuration response as a tree of plain beans with no logic of their own
 * except equality on news items. The path down is HotNewsConfigBean, then DataBean, then a list of
 * HotSpecialTopicModelListBean, then a list of ConfigInfo, then a list of HotNewsInfo. Every class
 * implements Serializable, so the whole tree can go through Java serialization only while each
 * nested list and element does too. Nothing initializes the fields, so callers must expect null
 * lists and strings and zero numbers for any value that was never set.
 */
package com.bravotix.zeroscreen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class HotNewsConfigBean implements Serializable {
    /**
     * Stays null until setData is called, so readers of getData must check for null before walking
     * down the tree.
     */
    private DataBean data;
    private String message;
    private int status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Payload of the response; its topic list is the only link from here down to the news items.
     */
    public static class DataBean implements Serializable {
        private String extraParams;
        private String hotSpecialTopicId;
        /**
         * Null when never set, not an empty list, so iterate only after a null check.
         */
        private List<HotSpecialTopicModelListBean> hotSpecialTopicModelList;
        private int hotSpecialTopicType;
        /**
         * An int here, while the topic bean below keeps its own open type as a String; the two are
         * separate values.
         */
        private int openType;

        public String getExtraParams() {
            return extraParams;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }

        public String getHotSpecialTopicId() {
            return hotSpecialTopicId;
        }

        public void setHotSpecialTopicId(String hotSpecialTopicId) {
            this.hotSpecialTopicId = hotSpecialTopicId;
        }

        public List<HotSpecialTopicModelListBean> getHotSpecialTopicModelList() {
            return hotSpecialTopicModelList;
        }

        public void setHotSpecialTopicModelList(List<HotSpecialTopicModelListBean> hotSpecialTopicModelList) {
            this.hotSpecialTopicModelList = hotSpecialTopicModelList;
        }

        public int getHotSpecialTopicType() {
            return hotSpecialTopicType;
        }

        public void setHotSpecialTopicType(int hotSpecialTopicType) {
            this.hotSpecialTopicType = hotSpecialTopicType;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }
    }

    /**
     * One topic entry; position is a plain int that defaults to 0 when absent, so two unset
     * entries share the same position.
     */
    public static class HotSpecialTopicModelListBean implements Serializable {
        private String desc;
        private String icon;
        /**
         * The field is spelled opentype while its accessors are getOpenType and setOpenType, so
         * field-based and accessor-based mapping see different names.
         */
        private String opentype;
        private int position;
        private String source;
        private String template;
        /**
         * Each ConfigInfo wraps one more list, so reaching the news items takes two nested list
         * walks from a topic.
         */
        private List<ConfigInfo> info;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getOpenType() {
            return opentype;
        }

        public void setOpenType(String opentype) {
            this.opentype = opentype;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public List<ConfigInfo> getInfo() {
            return info;
        }

        public void setInfo(List<ConfigInfo> info) {
            this.info = info;
        }
    }

    /**
     * A wrapper with a single list field; it adds one level of nesting between a topic and its
     * news items.
     */
    public static class ConfigInfo implements Serializable {

        private List<HotNewsInfo> list;

        public List<HotNewsInfo> getList() {
            return list;
        }

        public void setList(List<HotNewsInfo> list) {
            this.list = list;
        }
    }

    public static class HotNewsInfo implements Serializable {
        /**
         * Mutable flag that starts false and is left out of equals and hashCode, so flipping it
         * never moves an item inside a HashSet or HashMap.
         */
        private boolean isImpReported = false;
        private String author;
        private int contentId;
        private String contentUrl;
        private List<String> coverImageList;
        private String description;
        private int id;
        private String language;
        private long origPublishTime;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getContentId() {
            return contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public List<String> getCoverImageList() {
            return coverImageList;
        }

        public void setCoverImageList(List<String> coverImageList) {
            this.coverImageList = coverImageList;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public long getOrigPublishTime() {
            return origPublishTime;
        }

        public void setOrigPublishTime(long origPublishTime) {
            this.origPublishTime = origPublishTime;
        }

        public boolean isImpReported() {
            return isImpReported;
        }

        public void setImpReported(boolean impReport) {
            isImpReported = impReport;
        }


        /**
         * Equality rests on contentId alone: two items with contentId 7 but ids 1 and 2 are equal,
         * and adding both to a HashSet keeps only the first.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses instanceof, so a subclass instance with the same contentId also counts as
            // equal; a null argument fails this check and returns false.
            if (!(o instanceof HotNewsInfo)) {
                return false;
            }
            HotNewsInfo info = (HotNewsInfo) o;
            if (contentId != info.contentId) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes only contentId to stay consistent with equals; an item's hash changes if
            // setContentId is called after it has been put into a hash-based collection.
            return Objects.hash(contentId);
        }

    }
}
