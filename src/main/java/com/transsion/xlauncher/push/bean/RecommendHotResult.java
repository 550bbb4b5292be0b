/*
 * Holds one response as a result code, a message and a single DataBean payload, with getters and
 * setters for every field and toString methods that render the whole tree as text. The outer
 * toString delegates to DataBean.toString, so one call prints the envelope and every payload
 * field. No field is checked or converted: each setter stores its argument as given and each
 * getter returns it unchanged.
 */
package com.transsion.xlauncher.push.bean;

/**
 * Every field starts as null until its setter runs. A missing payload prints as data=null rather
 * than failing, because string concatenation turns a null reference into the text null.
 */
public class RecommendHotResult {
    /**
     * code is kept as a String, not a number, so any test against it has to be a string comparison
     * such as equals.
     */
    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    @Override
    public String toString() {
        return "RecommendHotResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
    /**
     * Nested payload with no constructor logic, so every int field reads 0 and every String field
     * reads null until its setter is called. Being static, it can be created without an outer
     * RecommendHotResult instance.
     */
    public static class DataBean {
        /**
         * For every int field, a value that was never set cannot be told apart from an explicit 0.
         */
        private int internalPayment;
        private String smallRoutineIcon;
        private int openMode;
        private String recommendationImage;
        private int weight;
        private int smallRoutineDevId;
        /**
         * url and deepLink are separate String fields with separate accessors; setting one leaves
         * the other untouched.
         */
        private String url;
        private int smallRoutineSecondType;
        private int insideVersion;
        private int openedBy;
        private String deepLink;

        private int sdkVersion;
        private int id;
        private int smallRoutineFirstType;
        private String smallRoutineName;
        private String smallRoutineImage;
        private String smallRoutineGame;
        /**
         * buttonSwitch is held as text, not a boolean, so any on or off check has to compare
         * strings.
         */
        private String buttonSwitch;
        private String smallRoutineBanner;
        private String smallRoutineDescription;
        private int status;
        /**
         * md5 is stored as an opaque String; nothing in this class computes it or checks it
         * against any content.
         */
        private String md5;
        private int showLoading;

        /**
         * Each getter and setter below only reads or assigns its one field, so the pairs can be
         * reordered without changing behaviour.
         */
        public int getInternalPayment() {
            return internalPayment;
        }

        public void setInternalPayment(int internalPayment) {
            this.internalPayment = internalPayment;
        }

        public int getShowLoading() {
            return showLoading;
        }

        public void setShowLoading(int showLoading) {
            this.showLoading = showLoading;
        }

        public String getSmallRoutineIcon() {
            return smallRoutineIcon;
        }

        public void setSmallRoutineIcon(String smallRoutineIcon) {
            this.smallRoutineIcon = smallRoutineIcon;
        }

        public int getOpenMode() {
            return openMode;
        }

        public void setOpenMode(int openMode) {
            this.openMode = openMode;
        }

        public String getButtonSwitch() {
            return buttonSwitch;
        }

        public void setButtonSwitch(String buttonSwitch) {
            this.buttonSwitch = buttonSwitch;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
        public String getSmallRoutineBanner() {
            return smallRoutineBanner;
        }

        public void setSmallRoutineBanner(String smallRoutineBanner) {
            this.smallRoutineBanner = smallRoutineBanner;
        }

        public String getSmallRoutineDescription() {
            return smallRoutineDescription;
        }

        public void setSmallRoutineDescription(String smallRoutineDescription) {
            this.smallRoutineDescription = smallRoutineDescription;
        }
        public int getSmallRoutineFirstType() {
            return smallRoutineFirstType;
        }

        public void setSmallRoutineFirstType(int smallRoutineFirstType) {
            this.smallRoutineFirstType = smallRoutineFirstType;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public int getInsideVersion() {
            return insideVersion;
        }

        public void setInsideVersion(int insideVersion) {
            this.insideVersion = insideVersion;
        }

        public int getSmallRoutineDevId() {
            return smallRoutineDevId;
        }

        public void setSmallRoutineDevId(int smallRoutineDevId) {
            this.smallRoutineDevId = smallRoutineDevId;
        }

        public int getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public int getSmallRoutineSecondType() {
            return smallRoutineSecondType;
        }

        public void setSmallRoutineSecondType(int smallRoutineSecondType) {
            this.smallRoutineSecondType = smallRoutineSecondType;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
        public String getDeepLink() {
            return deepLink;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOpenedBy() {
            return openedBy;
        }

        public void setOpenedBy(int openedBy) {
            this.openedBy = openedBy;
        }

        public String getRecommendationImage() {
            return recommendationImage;
        }

        public void setRecommendationImage(String recommendationImage) {
            this.recommendationImage = recommendationImage;
        }

        public String getSmallRoutineGame() {
            return smallRoutineGame;
        }

        public void setSmallRoutineGame(String smallRoutineGame) {
            this.smallRoutineGame = smallRoutineGame;
        }

        public String getSmallRoutineImage() {
            return smallRoutineImage;
        }

        public void setSmallRoutineImage(String smallRoutineImage) {
            this.smallRoutineImage = smallRoutineImage;
        }

        public String getSmallRoutineName() {
            return smallRoutineName;
        }

        public void setSmallRoutineName(String smallRoutineName) {
            this.smallRoutineName = smallRoutineName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Prints all twenty-three fields in an order that differs from declaration order, for
            // example showLoading right after smallRoutineDevId. String fields are wrapped in
            // single quotes and int fields are not, so an unset url prints as url='null' and an
            // unset weight prints as weight=0.
            return "DataBean{" +
                    "internalPayment=" + internalPayment +
                    ", smallRoutineIcon='" + smallRoutineIcon + '\'' +
                    ", openMode=" + openMode +
                    ", buttonSwitch='" + buttonSwitch + '\'' +
                    ", smallRoutineBanner='" + smallRoutineBanner + '\'' +
                    ", recommendationImage='" + recommendationImage + '\'' +
                    ", weight=" + weight +
                    ", smallRoutineDevId=" + smallRoutineDevId +
                    ", showLoading=" + showLoading +
                    ", url='" + url + '\'' +
                    ", smallRoutineSecondType=" + smallRoutineSecondType +
                    ", insideVersion=" + insideVersion +
                    ", openedBy=" + openedBy +
                    ", deepLink='" + deepLink + '\'' +
                    ", smallRoutineDescription='" + smallRoutineDescription + '\'' +
                    ", sdkVersion=" + sdkVersion +
                    ", id=" + id +
                    ", smallRoutineFirstType=" + smallRoutineFirstType +
                    ", smallRoutineName='" + smallRoutineName + '\'' +
                    ", smallRoutineImage='" + smallRoutineImage + '\'' +
                    ", smallRoutineGame='" + smallRoutineGame + '\'' +
                    ", status=" + status +
                    ", md5='" + md5 + '\'' +
                    '}';
        }

    }
}
