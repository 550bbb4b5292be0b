/*
 * Models the JSON reply to a recommendation request as Gson reads it: a status code, a message and
 * a data object holding a config with an update interval and a list of recommendation entries.
 * Keys missing from the JSON leave int fields at 0 and object fields null, so callers walking
 * getData().getRecommendations() must check each level for null. The toString methods nest, so one
 * call prints the whole tree.
 */
package com.bravotix.zeroscreen.bean.recommend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponse {

    /**
     * An absent key reads as 0, which cannot be told apart from a 0 sent by the server.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    /**
     * Returns the parsed object as is; it is null when the reply has no data key.
     */
    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "RecommendResponse{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        @SerializedName("config")
        private ConfigBean config;
        @SerializedName("recommendations")
        private List<RecommendationsBean> recommendations;

        public ConfigBean getConfig() {
            return config;
        }

        public List<RecommendationsBean> getRecommendations() {
            return recommendations;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public void setRecommendations(List<RecommendationsBean> recommendations) {
            this.recommendations = recommendations;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "config=" + config +
                    ", recommendations=" + recommendations +
                    '}';
        }

        public static class ConfigBean {

            /**
             * Read as a plain int with no unit given here; a missing key gives 0.
             */
            @SerializedName("updateInterval")
            private int updateInterval;

            public int getUpdateInterval() {
                return updateInterval;
            }

            public void setUpdateInterval(int updateInterval) {
                this.updateInterval = updateInterval;
            }

            @Override
            public String toString() {
                return "ConfigBean{" +
                        "updateInterval=" + updateInterval +
                        '}';
            }
        }

        /**
         * Each element of the recommendations array maps to one of these; every field is optional
         * in the JSON, so String fields may be null and int fields 0.
         */
        public static class RecommendationsBean {

            @SerializedName("resourceUrl")
            private String resourceUrl;
            @SerializedName("name")
            private String name;
            @SerializedName("link")
            private String link;
            @SerializedName("id")
            private int id;
            @SerializedName("openMode")
            private int openMode;
            /**
             * Kept as a String: Gson stores a JSON boolean or number here as its text, such as
             * "true", so callers compare that text.
             */
            @SerializedName("isSendGaid")
            private String isSendGaid;

            public int getId() {
                return id;
            }

            public String getIsSendGaid() {
                return isSendGaid;
            }

            public String getLink() {
                return link;
            }

            public String getName() {
                return name;
            }

            public int getOpenMode() {
                return openMode;
            }

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsSendGaid(String isSendGaid) {
                this.isSendGaid = isSendGaid;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOpenMode(int openMode) {
                this.openMode = openMode;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            /**
             * Unlike the other String fields, isSendGaid is printed without surrounding quotes.
             */
            @Override
            public String toString() {
                return "RecommendationsBean{" +
                        "resourceUrl='" + resourceUrl + '\'' +
                        ", name='" + name + '\'' +
                        ", link='" + link + '\'' +
                        ", id=" + id +
                        ", openMode=" + openMode +
                        ", isSendGaid=" + isSendGaid +
                        '}';
            }
        }
    }
}
