/*
 * Plain holder for one news source's request settings: type, URL, source, body template, header,
 * mapping rules, stored response, open mode, enabled flag and click parameters. String fields
 * start as either an empty string or "{}", so reading one before its setter runs gives empty text
 * or an empty JSON object instead of null. The setters store whatever they are given, null
 * included, and replace those defaults. toString lists every field except clickParams.
 */
package com.bravotix.zeroscreen.jsonMapping;

public class NewsConfigBean {

    private String requestType = "";

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    private String requestUrl = "";

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * Defaults to "{}", an empty JSON object, as do requestHeader, responseStr and mappingRules.
     */
    private String requestStr = "{}";

    public String getRequestStr() {
        return requestStr;
    }

    public void setRequestStr(String requestStr) {
        this.requestStr = requestStr;
    }

    private String requestSource = "";

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    private String responseStr = "{}";

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    private String mappingRules = "{}";

    public String getMappingRules() {
        return mappingRules;
    }

    public void setMappingRules(String mappingRules) {
        this.mappingRules = mappingRules;
    }

    /**
     * Plain int with no range check; 0 until set.
     */
    private int openMode;

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    private String requestHeader = "{}";

    public String getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    /**
     * Kept as an int rather than a boolean, and 0 until setEnabled is called.
     */
    private int enabled;

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getEnabled() {
        return enabled;
    }

    /**
     * clickParams is not included in this output.
     */
    @Override
    public String toString() {
        return new StringBuilder("NewsConfigBean{requestType='").
                append(requestType).
                append('\'').
                append(", requestUrl='").
                append(requestUrl).
                append('\'').
                append(", requestStr='").
                append(requestStr).
                append('\'').
                append(", responseStr='").
                append(responseStr).
                append('\'').
                append(", mappingRules='").
                append(mappingRules).
                append('\'').
                append(", openMode=").
                append(openMode).
                append(", requestHeader='").
                append(requestHeader).
                append('\'').
                append(", requestSource='").
                append(requestSource).
                append('\'').
                append(", enabled=").
                append(enabled).
                append('}').
                toString();
    }

    /**
     * Defaults to an empty string rather than "{}", unlike the other JSON-like fields.
     */
    private String clickParams = "";

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

}
