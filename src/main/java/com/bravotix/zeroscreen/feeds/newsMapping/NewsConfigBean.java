/*
 * Plain holder for one news source's request settings: where and how to send the request, which
 * headers to add, and texts describing response fields and mapping rules. Every field starts
 * non-null, so getters return null only after a setter stores null.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

public class NewsConfigBean {
    private String requestSource = "";
    /**
     * Defaults to "{}", the text of an empty JSON object, as do responseStr and mappingRules;
     * requestStr also defaults to "{}", though buildTwitterConfig puts a query string there.
     */
    private String requestHeader = "{}";
    private String requestType = "";
    private String requestUrl = "";
    private String requestStr = "{}";
    private String responseStr = "{}";
    private String mappingRules = "{}";
    private String requestTag = "";
    /**
     * Default 0; buildTwitterConfig supplies 2 for openMode and 1 for enabled.
     */
    private int openMode = 0;
    private int enabled = 0;

    public String getRequestTag() {
        return requestTag;
    }

    public String getMappingRules() {
        return mappingRules;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public String getRequestStr() {
        return requestStr;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setMappingRules(String mappingRules) {
        this.mappingRules = mappingRules;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setRequestStr(String requestStr) {
        this.requestStr = requestStr;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    /**
     * requestTag is left out of this text, so two beans that differ only in tag print the same.
     */
    @Override
    public String toString() {
        return "NewsConfigBean{" +
                "requestType='" + requestType + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", requestStr='" + requestStr + '\'' +
                ", responseStr='" + responseStr + '\'' +
                ", mappingRules='" + mappingRules + '\'' +
                ", openMode=" + openMode +
                ", requestHeader='" + requestHeader + '\'' +
                ", requestSource='" + requestSource + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
