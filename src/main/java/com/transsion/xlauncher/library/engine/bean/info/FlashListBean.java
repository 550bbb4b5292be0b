/*
 * Models a list response in three nested levels. The top level holds a status code and a message,
 * the data level holds a total, and the innermost level describes one entry each. The
 * @HttpResponse annotation makes xUtils build this class from the raw response through RspParser,
 * and each level's getters and setters give the parser and callers access to its fields. Every
 * level is Serializable, so a parsed response can be stored or passed on as a whole.
 */
package com.transsion.xlauncher.library.engine.bean.info;

import com.transsion.xlauncher.library.engine.common.RspParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils uses RspParser for every request declared with this result type, and RspParser decides
 * how the response body maps onto these fields.
 */
@HttpResponse(parser = RspParser.class)
public class FlashListBean implements Serializable {

    /**
     * Null until set, so a caller reading getData().getResult() must allow for either level being
     * missing.
     */
    private DataBean data;
    /**
     * Status value paired with message; nothing in this class checks or interprets it.
     */
    private int    code;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Prints data through DataBean.toString, which in turn prints every ResultBean, so the output
     * grows with the length of the list.
     */
    @Override public String toString() {
        return "FlashListBean{" + "code=" + code + ", message='" + message + '\'' + ", data=" + data + '}';
    }

    /**
     * Payload block. total is stored on its own and is never derived from result, so nothing ties
     * it to result.size(); for example, a total of 40 can sit beside a list of 10 entries.
     */
    public static class DataBean implements Serializable {
        private int              total;
        /**
         * Null until set; a caller has to handle a missing list separately from an empty one.
         */
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public int getTotal() {
            return total;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Prints result through List.toString, which calls ResultBean.toString for each entry.
         */
        @Override public String toString() {
            return "DataBean{" + "total=" + total + ", result=" + result + '}';
        }

        /**
         * One entry of the list, with the field names exactly as the response carries them. It is
         * a separate type from ResponseEntity.Item, and it has fields such as weight, status and
         * smallRoutineBanner that FlashApp does not hold.
         */
        public static class ResultBean implements Serializable {

            private int    internalPayment;
            private String smallRoutineIcon;
            /**
             * openMode corresponds to the value that FlashApp's item constructor stores as type.
             */
            private int    openMode;
            private String smallRoutineBanner;
            private int    weight;
            /**
             * Stored as an int here, whereas FlashApp keeps a field of the same name as a String,
             * so copying between the two needs a conversion.
             */
            private int    smallRoutineDevId;
            private String url;
            private int    smallRoutineSecondType;
            private int    insideVersion;
            private String smallRoutineDescription;
            /**
             * sdkVersion corresponds to what FlashApp's item constructor stores as
             * minSupportVersion.
             */
            private int    sdkVersion;
            /**
             * Entry id; FlashApp's item constructor stores the matching item id as appId, not as
             * its row id.
             */
            private int    id;
            private int    smallRoutineFirstType;
            private String smallRoutineName;
            private String smallRoutineImage;
            private int    status;
            private String md5;
            private String buttonSwitch;
            private int    openedBy;
            private int    showLoading;

            private String smallRoutineGame;

            public String getButtonSwitch() {
                return buttonSwitch;
            }

            public int getId() {
                return id;
            }

            public int getInsideVersion() {
                return insideVersion;
            }

            public int getInternalPayment() {
                return internalPayment;
            }

            public String getMd5() {
                return md5;
            }

            public int getOpenMode() {
                return openMode;
            }

            public int getOpenedBy() {
                return openedBy;
            }

            public int getSdkVersion() {
                return sdkVersion;
            }

            public int getShowLoading() {
                return showLoading;
            }

            public String getSmallRoutineBanner() {
                return smallRoutineBanner;
            }

            public String getSmallRoutineDescription() {
                return smallRoutineDescription;
            }

            public int getSmallRoutineDevId() {
                return smallRoutineDevId;
            }

            public int getSmallRoutineFirstType() {
                return smallRoutineFirstType;
            }

            public String getSmallRoutineGame() {
                return smallRoutineGame;
            }

            public String getSmallRoutineIcon() {
                return smallRoutineIcon;
            }

            public String getSmallRoutineImage() {
                return smallRoutineImage;
            }

            public String getSmallRoutineName() {
                return smallRoutineName;
            }

            public int getSmallRoutineSecondType() {
                return smallRoutineSecondType;
            }

            public int getStatus() {
                return status;
            }

            public String getUrl() {
                return url;
            }

            public int getWeight() {
                return weight;
            }

            public void setButtonSwitch(String buttonSwitch) {
                this.buttonSwitch = buttonSwitch;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setInsideVersion(int insideVersion) {
                this.insideVersion = insideVersion;
            }

            public void setInternalPayment(int internalPayment) {
                this.internalPayment = internalPayment;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setOpenMode(int openMode) {
                this.openMode = openMode;
            }

            public void setOpenedBy(int openedBy) {
                this.openedBy = openedBy;
            }

            public void setSdkVersion(int sdkVersion) {
                this.sdkVersion = sdkVersion;
            }

            public void setShowLoading(int showLoading) {
                this.showLoading = showLoading;
            }

            public void setSmallRoutineBanner(String smallRoutineBanner) {
                this.smallRoutineBanner = smallRoutineBanner;
            }

            public void setSmallRoutineDescription(String smallRoutineDescription) {
                this.smallRoutineDescription = smallRoutineDescription;
            }

            public void setSmallRoutineDevId(int smallRoutineDevId) {
                this.smallRoutineDevId = smallRoutineDevId;
            }

            public void setSmallRoutineFirstType(int smallRoutineFirstType) {
                this.smallRoutineFirstType = smallRoutineFirstType;
            }

            public void setSmallRoutineGame(String smallRoutineGame) {
                this.smallRoutineGame = smallRoutineGame;
            }

            public void setSmallRoutineIcon(String smallRoutineIcon) {
                this.smallRoutineIcon = smallRoutineIcon;
            }

            public void setSmallRoutineImage(String smallRoutineImage) {
                this.smallRoutineImage = smallRoutineImage;
            }

            public void setSmallRoutineName(String smallRoutineName) {
                this.smallRoutineName = smallRoutineName;
            }

            public void setSmallRoutineSecondType(int smallRoutineSecondType) {
                this.smallRoutineSecondType = smallRoutineSecondType;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            /**
             * Lists every field, ending with smallRoutineGame. This output also appears inside
             * DataBean's and FlashListBean's toString, so a logged response contains one such
             * block per result.
             */
            @Override public String toString() {
                return "ResultBean{" + "internalPayment=" + internalPayment + ", smallRoutineIcon='" + smallRoutineIcon
                        + '\'' + ", openMode=" + openMode + ", smallRoutineBanner='" + smallRoutineBanner + '\''
                        + ", weight=" + weight + ", smallRoutineDevId=" + smallRoutineDevId + ", url='" + url + '\''
                        + ", smallRoutineSecondType=" + smallRoutineSecondType + ", insideVersion=" + insideVersion
                        + ", smallRoutineDescription='" + smallRoutineDescription + '\'' + ", sdkVersion=" + sdkVersion
                        + ", id=" + id + ", smallRoutineFirstType=" + smallRoutineFirstType + ", smallRoutineName='"
                        + smallRoutineName + '\'' + ", smallRoutineImage='" + smallRoutineImage + '\'' + ", status="
                        + status + ", md5='" + md5 + '\'' + ", buttonSwitch='" + buttonSwitch + '\'' + ", openedBy='"
                        + openedBy + '\'' + ", showLoading='" + showLoading + '\'' + ", smallRoutineGame='"
                        + smallRoutineGame + '\'' + '}';
            }
        }
    }
}
