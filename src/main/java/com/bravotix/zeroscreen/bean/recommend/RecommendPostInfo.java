/*
 * Describes the body of a recommendation request: device, locale, app and placement values that
 * Gson writes under the JSON key named in each @SerializedName. Callers fill a Builder through
 * chained setters and call build(), which passes fourteen values to the public constructor and
 * then sets timestamp and typeVersion directly, because the constructor takes neither. Any value
 * never set stays null, and Gson by default leaves null fields out of the JSON it writes.
 */
package com.bravotix.zeroscreen.bean.recommend;

import com.google.gson.annotations.SerializedName;

public class RecommendPostInfo {

    /**
     * Each key here matches its field name, so renaming a field leaves the JSON unchanged as long
     * as the annotation string stays the same.
     */
    @SerializedName("gaid")
    private String gaid;

    @SerializedName("iuid")
    private String iuid;

    @SerializedName("mcc")
    private String mcc;

    @SerializedName("androidId")
    private String androidId;

    @SerializedName("country")
    private String country;

    @SerializedName("language")
    private String language;

    @SerializedName("brand")
    private String brand;

    @SerializedName("model")
    private String model;

    @SerializedName("mnc")
    private String mnc;

    @SerializedName("buildVersion")
    private String buildVersion;

    @SerializedName("launcherName")
    private String launcherName;

    @SerializedName("apkPackageName")
    private String apkPackageName;

    @SerializedName("apkVersion")
    private String apkVersion;

    @SerializedName("place")
    private String place;

    @SerializedName("timestamp")
    private String timestamp;

    /** The version of the soul words the app holds, so the server can tell what is new. */
    @SerializedName("typeVersion")
    private Long typeVersion;

    /**
     * Collects values in its own fields; a Builder can be reused, and each build() call makes a
     * new RecommendPostInfo from the values it holds at that moment.
     */
    public static class Builder {

        private String gaid;
        private String iuid;
        private String mcc;
        private String androidId;
        private String country;
        private String language;
        private String brand;
        private String model;
        private String mnc;
        private String buildVersion;
        private String launcherName;
        private String apkPackageName;
        private String apkVersion;
        private String place;
        private String timestamp;
        /**
         * Boxed, so it stays null until setTypeVersion is called, and Gson by default then omits
         * the key rather than writing 0.
         */
        private Long typeVersion;

        public Builder() {
        }

        /**
         * Argument order here must match the constructor's parameter order; every argument is a
         * String, so a swapped pair would still compile and send values under the wrong keys.
         */
        public RecommendPostInfo build() {
            RecommendPostInfo info = new RecommendPostInfo(gaid,iuid, mcc, androidId, country, language, brand, model, mnc, buildVersion, launcherName,
                    apkPackageName, apkVersion, place);
            info.timestamp = timestamp;
            info.typeVersion = typeVersion;
            return info;
        }

        /**
         * Named with a capital ID, but it fills the androidId field, which is sent under the
         * androidId key.
         */
        public Builder setAndroidID(String androidID) {
            androidId = androidID;
            return this;
        }

        public Builder setApkPackageName(String apkPackageName) {
            this.apkPackageName = apkPackageName;
            return this;
        }

        public Builder setApkVersion(String apkVersion) {
            this.apkVersion = apkVersion;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setBuildVersion(String buildVersion) {
            this.buildVersion = buildVersion;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setGaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        public Builder setIuid(String iuid) {
            this.iuid = iuid;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setLauncherName(String launcherName) {
            this.launcherName = launcherName;
            return this;
        }

        public Builder setMcc(String mcc) {
            this.mcc = mcc;
            return this;
        }

        public Builder setMnc(String mnc) {
            this.mnc = mnc;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setPlace(String place) {
            this.place = place;
            return this;
        }

        /**
         * Stored exactly as given; the builder neither formats nor checks the text.
         */
        public Builder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Takes a primitive long and boxes it, so once this is called the value can no longer be
         * null.
         */
        public Builder setTypeVersion(long typeVersion) {
            this.typeVersion = typeVersion;
            return this;
        }
    }

    /**
     * Public, so an instance can also be made without the Builder, in which case timestamp and
     * typeVersion stay null.
     */
    public RecommendPostInfo(String gaid, String iuid, String mcc, String androidId, String country, String language, String brand, String model, String mnc, String buildVersion, String launcherName, String apkPackageName, String apkVersion, String place) {
        this.gaid = gaid;
        this.iuid = iuid;
        this.mcc = mcc;
        this.androidId = androidId;
        this.country = country;
        this.language = language;
        this.brand = brand;
        this.model = model;
        this.mnc = mnc;
        this.buildVersion = buildVersion;
        this.launcherName = launcherName;
        this.apkPackageName = apkPackageName;
        this.apkVersion = apkVersion;
        this.place = place;
    }
}
