/*
 * Stores one configuration entry as plain fields: request source, header, type, URL and
 * parameters, response text and mapping rules as JSON text, click parameters, int switches and
 * times, a group name and a scene placement JSONObject. Values only move in and out through
 * getters and setters. The one derived value is isNoShowImpEnable, which turns a stored int into a
 * boolean. toString lists all sixteen fields for logging.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import org.json.JSONObject;

public class AppConfigBean {

    /**
     * Plain string fields start as empty text and JSON-text fields as {}, so their getters return
     * non-null values until a setter stores null.
     */
    private String requestSource = "";// 请求来源
    /**
     * The {} default means an unset JSON field still parses as an empty JSON object rather than
     * failing on empty text.
     */
    private String requestHeader = "{}";// 请求header，json格式
    private String requestType = "";// 请求方式
    private String requestUrl = "";// 请求的url
    private String requestStr = "{}";// 请求参数，json格式
    private String responseStr = "{}";// 返回数据，json格式
    private String mappingRules = "{}";// 映射规则，json格式

    private String clickParams = "";// 点击上报参数
    /**
     * Starts at 0; no check here limits it to 0 or 1.
     */
    private int enabled;// 配置是否可用
    private int expireTime; // 配置的有效期
    private int destroyTime;// 数据的销毁时间
    /**
     * Unlike the string fields above it has no initializer, so getGroupName returns null until it
     * is set.
     */
    private String groupName;// 排期组标识
    /**
     * Starts as an empty JSONObject; setScenePlacementId replaces the reference with whatever is
     * passed, null included.
     */
    private JSONObject scenePlacementId = new JSONObject();
    /**
     * Stored as an int; only the value 1 counts as enabled.
     */
    private int noShowImpEnable;
    private int attributeRetryCacheTime;// 失败补回缓存时间
    private int attributeRetryEnable;// 失败补回开关

    /**
     * True only for exactly 1, so 0, 2 and -1 all give false.
     */
    public boolean isNoShowImpEnable() {
        return getNoShowImpEnable() == 1;
    }

    public JSONObject getScenePlacementId() {
        return scenePlacementId;
    }

    public int getNoShowImpEnable() {
        return noShowImpEnable;
    }

    public void setAttributeRetryCacheTime(int attributeRetryCacheTime) {
        this.attributeRetryCacheTime = attributeRetryCacheTime;
    }

    public void setAttributeRetryEnable(int attributeRetryEnable) {
        this.attributeRetryEnable = attributeRetryEnable;
    }

    public int getAttributeRetryCacheTime() {
        return attributeRetryCacheTime;
    }

    public int getAttributeRetryEnable() {
        return attributeRetryEnable;
    }

    public void setNoShowImpEnable(int noShowImpEnable) {
        this.noShowImpEnable = noShowImpEnable;
    }

    /**
     * Keeps the caller's object itself, so later changes to that JSONObject show through
     * getScenePlacementId.
     */
    public void setScenePlacementId(JSONObject scenePlacementId) {
        this.scenePlacementId = scenePlacementId;
    }

    public int getDestroyTime() {
        return destroyTime;
    }

    public void setDestroyTime(int destroyTime) {
        this.destroyTime = destroyTime;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public String getMappingRules() {
        return mappingRules;
    }

    public void setMappingRules(String mappingRules) {
        this.mappingRules = mappingRules;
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

    @Override
    public String toString() {
        // Null fields such as an unset groupName print as 'null' inside the quotes.
        // scenePlacementId is quoted like the string fields even though it holds a JSONObject.
        return "AppConfigBean{"
                + "requestSource='" + requestSource + '\''
                + ", requestHeader='" + requestHeader + '\''
                + ", requestType='" + requestType + '\''
                + ", requestUrl='" + requestUrl + '\''
                + ", requestStr='" + requestStr + '\''
                + ", responseStr='" + responseStr + '\''
                + ", mappingRules='" + mappingRules + '\''
                + ", clickParams='" + clickParams + '\''
                + ", enabled=" + enabled
                + ", expireTime=" + expireTime
                + ", destroyTime=" + destroyTime
                + ", groupName='" + groupName + '\''
                + ", scenePlacementId='" + scenePlacementId + '\''
                + ", noShowImpEnable=" + noShowImpEnable
                + ", attributeRetryEnable=" + attributeRetryEnable
                + ", attributeRetryCacheTime=" + attributeRetryCacheTime
                + '}';
    }
}
