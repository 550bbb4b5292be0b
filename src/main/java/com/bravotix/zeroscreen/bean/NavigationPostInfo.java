/*
 * Carries the request body for a navigation call as one flat object whose fields are written to
 * JSON by Gson under the names given in @SerializedName. Instances come from the public
 * twenty-argument constructor or from the nested Builder. The Builder gathers values through
 * chained setters, and build copies them into the constructor by position. The class has no
 * getters, so Gson reads the private fields directly when it serializes the object.
 */
package com.bravotix.zeroscreen.bean;

import com.google.gson.annotations.SerializedName;

public class NavigationPostInfo {
    /**
     * Each key given here equals its field name, so renaming a field leaves its JSON key unchanged
     * as long as the annotation stays.
     */
    @SerializedName("gaid")
    private String gaid;// 用户唯一标识
    @SerializedName("dpid")
    private String dpid;
    @SerializedName("uid")
    private String uid;
    @SerializedName("appId")
    private String appId;// 应用id

    @SerializedName("country")
    private String country;//国家
    @SerializedName("language")
    private String language;// 语言
    @SerializedName("brand")
    private String brand;//手机品牌
    @SerializedName("model")
    private String model;//手机型号
    @SerializedName("osVersion")
    private String osVersion;//系统版本
    @SerializedName("appVersion")
    private int appVersion;//应用版本号
    @SerializedName("imsi")
    private String imsi;
    @SerializedName("imei")
    private String imei;
    @SerializedName("mcc")
    private String mcc;
    /**
     * Float, so a coordinate keeps only about seven significant digits, and an unset value is sent
     * as 0.0 rather than left out.
     */
    @SerializedName("lng")
    private float lng;// 经度
    @SerializedName("lat")
    private float lat;// 纬度
    @SerializedName("timeZone")
    private String timeZone;//时区
    /**
     * A long that defaults to 0 when unset; the code does not fix a unit, so callers must agree on
     * it.
     */
    @SerializedName("timestamp")
    private long timestamp;//时间戳
    @SerializedName("requestId")
    private String requestId;// 接口请求标识
    @SerializedName("pkgVersion")
    private int pkgVersion;
    @SerializedName("navigationType")
    private int navigationType;//导航类型

    /**
     * Arguments are matched by position, and many neighbours share the type String, so swapping
     * two of them still compiles but sends each value under the wrong key.
     */
    public NavigationPostInfo(String gaid,
                              String dpid,
                              String uid,
                              String appId,
                              String country,
                              String language,
                              String brand,
                              String model,
                              String osVersion,
                              int appVersion,
                              String imsi,
                              String imei,
                              String mcc,
                              float lng,
                              float lat,
                              String timeZone,
                              long timestamp,
                              String requestId,
                              int pkgVersion,
                              int navigationType) {
        this.gaid = gaid;
        this.dpid = dpid;
        this.uid = uid;
        this.appId = appId;
        this.country = country;
        this.language = language;
        this.brand = brand;
        this.model = model;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.imsi = imsi;
        this.imei = imei;
        this.mcc = mcc;
        this.lng = lng;
        this.lat = lat;
        this.timeZone = timeZone;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.pkgVersion = pkgVersion;
        this.navigationType = navigationType;
    }

    /**
     * Mutable and reusable: its fields keep their values after build, so later build calls return
     * separate objects that start from the same settings.
     */
    public static class Builder{

        private String gaid;// 用户唯一标识
        private String dpid;
        private String uid;
        private String appId;// 应用id

        private String country;//国家
        private String language;// 语言
        private String brand;//手机品牌
        private String model;//手机型号
        private String osVersion;//系统版本
        private int appVersion;//应用版本号
        private String imsi;
        private String imei;
        private String mcc;
        private float lng;// 经度
        private float lat;// 纬度
        private String timeZone;//时区
        private long timestamp;//时间戳
        private String requestId;// 接口请求标识
        private int pkgVersion;
        private int navigationType;//导航类型

        /**
         * Any setter not called leaves its default, so strings become null, ints 0, floats 0.0f
         * and the long 0L. For example, setGaid("a").setTimestamp(5L).build() yields gaid "a",
         * timestamp 5, and every other field at its default. With a default Gson those null
         * strings are left out of the JSON, while the zero numbers are still written.
         */
        public NavigationPostInfo build(){
            // The order of these arguments must match the constructor's parameter list exactly,
            // because nothing checks that a value lands in the field of the same name.
            return new NavigationPostInfo(
                    gaid,
                    dpid,
                    uid,
                    appId,
                    country,
                    language,
                    brand, model, osVersion, appVersion,
                    imsi, imei, mcc,
                    lng, lat,
                    timeZone, timestamp,
                    requestId,
                    pkgVersion,
                    navigationType);
        }

        /**
         * Every setter stores its value and returns this, so calls can be chained in any order; a
         * later call to the same setter overwrites the earlier value.
         */
        public Builder setGaid(String val) {
            gaid = val;
            return this;
        }

        public Builder setDpid(String val) {
            dpid = val;
            return this;
        }

        public Builder setUid(String val) {
            uid = val;
            return this;
        }

        public Builder setAppId(String val) {
            appId = val;
            return this;
        }

        public Builder setCountry(String val) {
            country = val;
            return this;
        }

        public Builder setLanguage(String val) {
            language = val;
            return this;
        }

        public Builder setBrand(String val) {
            brand = val;
            return this;
        }

        public Builder setModel(String val) {
            model = val;
            return this;
        }

        public Builder setOsVersion(String val) {
            osVersion = val;
            return this;
        }

        public Builder setAppVersion(int val) {
            appVersion = val;
            return this;
        }

        public Builder setImsi(String val) {
            imsi = val;
            return this;
        }

        public Builder setImei(String val) {
            imei = val;
            return this;
        }

        public Builder setMcc(String val) {
            mcc = val;
            return this;
        }

        public Builder setLng(float val) {
            lng = val;
            return this;
        }

        public Builder setLat(float val) {
            lat = val;
            return this;
        }

        public Builder setTimeZone(String val) {
            timeZone = val;
            return this;
        }

        public Builder setTimestamp(long val) {
            timestamp = val;
            return this;
        }

        public Builder setRequestId(String val) {
            requestId = val;
            return this;
        }

        public Builder setPkgVersion(int val) {
            pkgVersion = val;
            return this;
        }

        /**
         * Last of the chainable setters; none of them checks its argument, so null and negative
         * values pass straight into the built object.
         */
        public Builder setNavigationType(int val) {
            navigationType = val;
            return this;
        }
    }
}
