/*
 * Carries the device, locale, location and paging fields of a feeds configuration request, each
 * given a JSON key through Gson's @SerializedName. The nested Builder collects values in its own
 * copies of the fields, then passes all 29 to the constructor in one call. The class has no
 * getters or setters, so its fields are reachable only through reflection, as Gson and Java
 * serialization use.
 */
package com.bravotix.zeroscreen.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM computes one from the class shape and any
 * field change alters it.
 */
public class FeedsConfigPostInfo implements Serializable {
    @SerializedName("gaid")
    private String gaid;
    @SerializedName("dpid")
    private String dpid;
    @SerializedName("uid")
    private String uid;
    @SerializedName("appId")
    private String appId;
    @SerializedName("country")
    private String country;
    @SerializedName("language")
    private String language;
    @SerializedName("selectLanguage")
    private String selectLanguage;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("osVersion")
    private String osVersion;
    /**
     * appVersion and pkgVersion are ints, while versionName and osVersion are strings, so the JSON
     * carries numbers for the former and text for the latter.
     */
    @SerializedName("appVersion")
    private int appVersion;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("imei")
    private String imei;
    @SerializedName("mcc")
    private String mcc;
    /**
     * Coordinates are floats, about seven significant digits; when left unset they are written as
     * 0.0 rather than omitted, because Gson always writes primitive fields.
     */
    @SerializedName("lng")
    private float lng;
    @SerializedName("lat")
    private float lat;
    @SerializedName("timeZone")
    private String timeZone;
    /**
     * timestamp is a long and is written as a JSON number, whereas topicTimestamp below is a
     * String and is written as text.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("pkgVersion")
    private int pkgVersion;
    @SerializedName("hotSpecialTopicType")
    private int hotSpecialTopicType;
    @SerializedName("topicType")
    private int topicType;
    /**
     * isMore is an int flag, not a boolean, so it is written as a number.
     */
    @SerializedName("isMore")
    private int isMore;
    @SerializedName("openType")
    private int openType;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("newsId")
    private int newsId;
    @SerializedName("topicVersion")
    private int topicVersion;
    @SerializedName("topicTimestamp")
    private String topicTimestamp;


    /**
     * The parameter order must match build() exactly; many neighbouring parameters share a type,
     * so a swap still compiles and silently puts values under the wrong keys.
     */
    public FeedsConfigPostInfo(String gaid, String dpid, String uid, String appId, String country, String language,
    String selectLanguage, String brand, String model, String osVersion, int appVersion, String versionName, String imsi,
    String imei, String mcc, float lng, float lat, String timeZone, long timestamp, String requestId, int pkgVersion,
    int hotSpecialTopicType, int topicType, int isMore, int openType, int pageSize, int newsId, int topicVersion, String topicTimestamp) {
        this.gaid = gaid;
        this.dpid = dpid;
        this.uid = uid;
        this.appId = appId;
        this.country = country;
        this.language = language;
        this.selectLanguage = selectLanguage;
        this.brand = brand;
        this.model = model;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.versionName = versionName;
        this.imsi = imsi;
        this.imei = imei;
        this.mcc = mcc;
        this.lng = lng;
        this.lat = lat;
        this.timeZone = timeZone;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.pkgVersion = pkgVersion;
        this.hotSpecialTopicType = hotSpecialTopicType;
        this.topicType = topicType;
        this.isMore = isMore;
        this.openType = openType;
        this.pageSize = pageSize;
        this.newsId = newsId;
        this.topicVersion = topicVersion;
        this.topicTimestamp = topicTimestamp;
    }

    /**
     * Unset Builder fields keep Java defaults: null for strings, which Gson omits by default, and
     * zero for numbers, which are always written. A Builder can be reused, and each build() copies
     * its current values into a new object.
     */
    public static class Builder {
        private String gaid;
        private String dpid;
        private String uid;
        private String appId;
        private String country;
        private String language;
        private String selectLanguage;
        private String brand;
        private String model;
        private String osVersion;
        private int appVersion;
        private String versionName;
        private String imsi;
        private String imei;
        private String mcc;
        private float lng;
        private float lat;
        private String timeZone;
        private long timestamp;
        private String requestId;
        private int pkgVersion;
        private int hotSpecialTopicType;
        private int topicType;
        private int isMore;
        private int openType;
        private int pageSize;
        private int newsId;
        private int topicVersion;
        private String topicTimestamp;

        /**
         * Each setter returns this so calls can chain; a later call to the same setter overwrites
         * the earlier value.
         */
        public Builder setGaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        public Builder setDpid(String dpid) {
            this.dpid = dpid;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setSelectLanguage(String selectLanguage) {
            this.selectLanguage = selectLanguage;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setAppVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setMcc(String mcc) {
            this.mcc = mcc;
            return this;
        }

        public Builder setLng(float lng) {
            this.lng = lng;
            return this;
        }

        public Builder setLat(float lat) {
            this.lat = lat;
            return this;
        }

        public Builder setTimeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setPkgVersion(int pkgVersion) {
            this.pkgVersion = pkgVersion;
            return this;
        }

        /**
         * Despite its name, this fills hotSpecialTopicType, which is sent under the key
         * hotSpecialTopicType.
         */
        public Builder setSpecialTopicType(int hotSpecialTopicType) {
            this.hotSpecialTopicType = hotSpecialTopicType;
            return this;
        }

        public Builder setTopicType(int topicType) {
            this.topicType = topicType;
            return this;
        }

        public Builder setIsMore(int isMore) {
            this.isMore = isMore;
            return this;
        }

        public Builder setOpenType(int openType) {
            this.openType = openType;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setNewsId(int newsId) {
            this.newsId = newsId;
            return this;
        }

        public Builder setTopicVersion(int topicVersion) {
            this.topicVersion = topicVersion;
            return this;
        }

        public Builder setTopicTimestamp(String topicTimestamp) {
            this.topicTimestamp = topicTimestamp;
            return this;
        }

        /**
         * Passes all 29 values by position; a new field must be added to the outer class, to this
         * Builder, to the constructor and to this call together.
         */
        public FeedsConfigPostInfo build() {
            return new FeedsConfigPostInfo(gaid, dpid, uid, appId, country, language, selectLanguage, brand,
            model, osVersion, appVersion, versionName, imsi, imei, mcc, lng, lat, timeZone, timestamp,
                    requestId, pkgVersion, hotSpecialTopicType, topicType, isMore, openType, pageSize,
                    newsId, topicVersion, topicTimestamp);
        }
    }
}
