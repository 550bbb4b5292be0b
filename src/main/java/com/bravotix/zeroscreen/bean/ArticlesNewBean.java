/*
 * Holds one news article as Gson maps it from JSON, along with display fields, author links and
 * flags that record which reports have already been sent for it. Four JSON keys land in fields
 * with other names through SerializedName, and the field initializers give the defaults that stand
 * when a key is missing. equals treats two articles as the same story on the first match among
 * three checks: the other's id, unless it is empty or INVAILD_ID; then its non-empty title; then
 * its non-empty url. Because any one of these can make two articles equal, hashCode returns the
 * same value for every article.
 */
package com.bravotix.zeroscreen.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bravotix.zeroscreen.jsonMapping.OutNewsDatasBean;
import com.bravotix.zeroscreen.util.ZLog;

import java.io.Serializable;
import java.util.List;

public class ArticlesNewBean implements Serializable {
    /**
     * An id equal to this value is never used as a match in equals, which then falls back to the
     * title and url checks.
     */
    public static final String INVAILD_ID = "0";

    /**
     * JSON key "id"; starts as an empty string, which equals also never treats as a match.
     */
    @SerializedName("id")
    private String newsId = "";

    /**
     * JSON key "coverImages"; stays null when the key is absent, since no initializer is given.
     */
    @SerializedName("coverImages")
    private List<String> urlToImage;

    /**
     * The JSON key "author" is stored here under the name source.
     */
    @SerializedName("author")
    private String source = "";
    private String title = "";
    /**
     * Defaults to the creation time of the bean in milliseconds, until the JSON or setUploadTime
     * supplies a value.
     */
    private long uploadTime = System.currentTimeMillis();

    /**
     * JSON key "contentUrl"; the last of the three values equals compares.
     */
    @SerializedName("contentUrl")
    private String url;
    private String deepLink;
    private String authorId;
    private int imgShowType;
    private int mimes;
    private boolean promoted;
    private String summary;
    private String shareContentUrl;
    private int coverImgType;
    //是否上报过
    private boolean isImpReported = false;
    private boolean isVideo = false;
    private String clickTrack;
    private Object tracker;
    /**
     * Starts as a fresh object, so getOutNewsDatasBean returns non-null unless setOutNewsDatasBean
     * is given null.
     */
    private OutNewsDatasBean mOutNewsDatasBean = new OutNewsDatasBean();
    private String type;
    private String category;
    private String groupId;
    private String requestId;
    private String contentProvider;
    /**
     * Stays -1 until setInBoundType is called.
     */
    private int inBoundType = -1;
    private boolean isALiReported = false;
    private boolean isAdReported = false;

    private String authorHead;
    private String authorDeepLink;
    private String authorUrl;
    private String authorClickTrack;
    private CovidNewsBean mCovidNewsBean;

    public String getNewsId() {
        return newsId;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean.
     */
    public List<String> getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(List<String> urlToImage) {
        this.urlToImage = urlToImage;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getImgShowType() {
        return imgShowType;
    }

    public void setImgShowType(int imgShowType) {
        this.imgShowType = imgShowType;
    }

    public int getMimes() {
        return mimes;
    }

    public void setMimes(int mimes) {
        this.mimes = mimes;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareContentUrl() {
        return shareContentUrl;
    }

    public void setShareContentUrl(String shareContentUrl) {
        this.shareContentUrl = shareContentUrl;
    }

    public int getCoverImgType() {
        return coverImgType;
    }

    public void setCoverImgType(int coverImgType) {
        this.coverImgType = coverImgType;
    }

    public boolean isImpReported() {
        return isImpReported;
    }

    /**
     * Unlike markImpReported, which can only set the flag, this setter can also clear it.
     */
    public void setImpReported(boolean impReported) {
        isImpReported = impReported;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Writes the same isVideo field as setVideo.
     */
    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public String getClickTrack() {
        return clickTrack;
    }

    public void setClickTrack(String clickTrack) {
        this.clickTrack = clickTrack;
    }

    public Object getTracker() {
        return tracker;
    }

    public void setTracker(Object tracker) {
        this.tracker = tracker;
    }

    public OutNewsDatasBean getOutNewsDatasBean() {
        return mOutNewsDatasBean;
    }

    public void setOutNewsDatasBean(OutNewsDatasBean outNewsDatasBean) {
        mOutNewsDatasBean = outNewsDatasBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getContentProvider() {
        return contentProvider;
    }

    public void setContentProvider(String contentProvider) {
        this.contentProvider = contentProvider;
    }

    public int getInBoundType() {
        return inBoundType;
    }

    public void setInBoundType(int inBoundType) {
        this.inBoundType = inBoundType;
    }

    public boolean getALiReported() {
        return isALiReported;
    }

    /**
     * Takes no argument and only sets the flag to true; no method here clears it again.
     */
    public void setALiReported() {
        isALiReported = true;
    }

    public boolean isAdReported() {
        return isAdReported;
    }

    public void setAdReported(boolean adReported) {
        isAdReported = adReported;
    }

    public void markImpReported() {
        this.isImpReported = true;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getAuthorDeepLink() {
        return authorDeepLink;
    }

    public void setAuthorDeepLink(String authorDeepLink) {
        this.authorDeepLink = authorDeepLink;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getAuthorClickTrack() {
        return authorClickTrack;
    }

    public void setAuthorClickTrack(String authorClickTrack) {
        this.authorClickTrack = authorClickTrack;
    }

    public CovidNewsBean getCovidNewsBean() {
        return mCovidNewsBean;
    }

    public void setCovidNewsBean(CovidNewsBean covidNewsBean) {
        mCovidNewsBean = covidNewsBean;
    }

    /**
     * Compares o's values against this bean's in the order id, title, url and returns at the first
     * match. Each check is skipped when o's value is empty, and the id check is also skipped when
     * o's id is INVAILD_ID.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }

        if (this == o) {
            return true;
        }

        if (o instanceof ArticlesNewBean) {
            ArticlesNewBean articlesNewBean = (ArticlesNewBean) o;
            // Logs the outcome of all three checks, plus both titles, on every call, including
            // calls that collections make during lookups or removals.
            ZLog.d("INVAILD_ID","newsId: " + (!INVAILD_ID.equals(articlesNewBean.newsId) && !TextUtils.isEmpty(articlesNewBean.newsId) && articlesNewBean.newsId.equals(this.newsId))
                 + " ,title: "  + (!TextUtils.isEmpty(articlesNewBean.title) && articlesNewBean.title.equals(this.title))
                 + " ,url: " + (!TextUtils.isEmpty(articlesNewBean.url) && articlesNewBean.url.equals(this.url))
                 + " ,articlesNewBean.title: " + articlesNewBean.title + " ,this.title: "+ this.title);
            // Example: this {id "0", title "Rain"} and o {id "0", title "Rain"}. Here o's id is
            // INVAILD_ID, so this branch is skipped and the title branch returns true.
            if (!INVAILD_ID.equals(articlesNewBean.newsId)
                    && !TextUtils.isEmpty(articlesNewBean.newsId)
                    && articlesNewBean.newsId.equals(this.newsId)) {
                // A matching id decides equality even when the titles and urls differ.
                return true;
            }else if (!TextUtils.isEmpty(articlesNewBean.title)
                    && articlesNewBean.title.equals(this.title)){
                // Reached only after the id check fails, so two articles with different ids but
                // the same title are still equal. Otherwise the url branch decides, and it returns
                // false when o's url is empty.
                return true;
            }else return !TextUtils.isEmpty(articlesNewBean.url)
                    && articlesNewBean.url.equals(this.url);
        }
        
        // Reached only when o is not an ArticlesNewBean.
        return false;
    }

    @Override
    public int hashCode() {
        int result;
        // equals() can match on the id, the title or the url alone, so every article shares one
        // hash to keep equal articles in the same bucket.
        result = 0;
        return result;
    }

    @Override
    public String toString() {
        // Builds a field-by-field description; the nested beans print through their own toString.
        return "ArticlesNewBean{" +
                "newsId='" + newsId + '\'' +
                ", urlToImage=" + urlToImage +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", uploadTime=" + uploadTime +
                ", url='" + url + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", authorId='" + authorId + '\'' +
                ", imgShowType=" + imgShowType +
                ", mimes=" + mimes +
                ", promoted=" + promoted +
                ", isImpReported=" + isImpReported +
                ", isVideo=" + isVideo +
                ", clickTrack='" + clickTrack + '\'' +
                ", tracker=" + tracker +
                ", mOutNewsDatasBean=" + mOutNewsDatasBean +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", groupId='" + groupId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", contentProvider='" + contentProvider + '\'' +
                ", inBoundType=" + inBoundType +
                ", isALiReported=" + isALiReported +
                ", authorHead='" + authorHead + '\'' +
                ", authorDeepLink='" + authorDeepLink + '\'' +
                ", authorUrl='" + authorUrl + '\'' +
                ", authorClickTrack='" + authorClickTrack + '\'' +
                ", mCovidNewsBean=" + mCovidNewsBean +
                '}';
    }
}
