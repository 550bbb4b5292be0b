package com.bravotix.zeroscreen.jsonMapping.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

import java.util.List;
import java.util.Locale;

/**
 * The values a news request is built from: facts of the device and app, and the paging state that
 * the feeds set before each request. getParameterValue gives a value by its placeholder name
 * (the NAME of "parameter_NAME_end").
 */
public interface IRequestProvider {

    int getPage();

    void setPage(int page);

    String getAppName();

    String getPackageName();

    int getVersionCode();

    String getVersionName();

    String getBrand();

    String getModel();

    String getResolution();

    String getImsi();

    String getMcc();

    int getDeviceType();

    String getMake();

    int getWidth();

    int getHeight();

    int getOrientation();

    int getPpi();

    String getPartnerName();

    String getHardWareVersion();

    String getOsVersion();

    String getLanguage();

    int getConnectionType();

    String getIp();

    String getAndroidId();

    Locale getLocale();

    String getCountryCode();

    String getGaid();

    String getUserAgent();

    String getIMEI();

    String getRequestId();

    String getApiKeyValue();

    String getSecretKey();

    String getVerifyGAID();

    String getParameterValue(String key);

    float getLon();

    float getLat();

    long getCurrentTime();

    String getReturnValue();

    void setReturnValue(String returnValue);

    String getReturnValueFirst();

    void setReturnValueFirst(String returnValueFirst);

    String getReturnValueLast();

    void setReturnValueLast(String returnValueLast);

    int getAge();

    int getGender();

    int getPullType();

    void setPullType(int pullType);

    int getUpLoadCount();

    void setUpLoadCount(int upLoadCount);

    int getRefreshCount();

    void setRefreshCount(int refreshCount);

    String getPartner();

    String getSince();

    void setSince(String since);

    String getBefore();

    void setBefore(String before);

    String getLastNewsId();

    void setLastNewsId(String lastNewsId);

    int getMicrosoftPage();

    void setMicrosoftPage(int microsoftPage);

    String getViewTag();

    void setViewTag(String viewTag);

    void setContext(Context context);

    void setLatitude(float latitude);

    void setLongitude(float longitude);

    int getRecommendedType();

    void setRecommendedType(int recommendedType);

    int getNavbarId();

    void setNavbarId(int navbarId);

    JSONArray getNavbarIds();

    void setNavbarIds(List<Long> navbarIds);

    int getFeedsVersionCode();
}
