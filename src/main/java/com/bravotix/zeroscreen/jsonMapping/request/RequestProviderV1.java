package com.bravotix.zeroscreen.jsonMapping.request;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bravotix.zeroscreen.bean.weather.LocationProvider;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.Utils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The request values of this device and app, and the paging state the feeds set.
 */
public class RequestProviderV1 extends LocationProvider {
    private Context context;
    private int page = 1;
    private int microsoftPage = 1;
    private int pullType;
    private int upLoadCount;
    private int refreshCount;
    private int recommendedType;
    private int navbarId;
    private final List<Long> navbarIds = new ArrayList<>();
    private String returnValue = "";
    private String returnValueFirst = "";
    private String returnValueLast = "";
    private String since = "";
    private String before = "";
    private String lastNewsId = "";
    private String viewTag = "";
    private float latitude;
    private float longitude;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String getAppName() {
        return Utils.getAppName(context);
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getVersionCode() {
        return Utils.getVersionCode(context);
    }

    @Override
    public String getVersionName() {
        return Utils.getVersionName(context);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getResolution() {
        return getWidth() + "x" + getHeight();
    }

    @Override
    public String getImsi() {
        return Utils.getIMSI();
    }

    @Override
    public String getMcc() {
        return DeviceUtil.getMCC();
    }

    /** 4 for a phone, 5 for a tablet. */
    @Override
    public int getDeviceType() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 5 : 4;
    }

    @Override
    public String getMake() {
        return Build.MANUFACTURER;
    }

    @Override
    public int getWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    @Override
    public int getPpi() {
        return metrics().densityDpi;
    }

    @Override
    public String getPartnerName() {
        return getPartner();
    }

    @Override
    public String getHardWareVersion() {
        return Build.HARDWARE;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getLanguage() {
        return Utils.getLanguage();
    }

    /** 2 on wifi, 6 on a mobile network, 0 offline, 1 otherwise. */
    @Override
    public int getConnectionType() {
        switch (Utils.getNetworkType(context)) {
            case "wifi":
                return 2;
            case "mobile":
                return 6;
            case "none":
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public String getIp() {
        return Utils.getLocalIpAddress(context);
    }

    @Override
    public String getAndroidId() {
        return Utils.getANDROID_ID();
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public String getCountryCode() {
        return DeviceUtil.getCountryCode();
    }

    @Override
    public String getGaid() {
        return Utils.getGAID();
    }

    @Override
    public String getUserAgent() {
        return Utils.ua();
    }

    @Override
    public String getIMEI() {
        return Utils.getIMEI();
    }

    @Override
    public String getRequestId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String getApiKeyValue() {
        return "";
    }

    @Override
    public String getSecretKey() {
        return "";
    }

    /** The advertising id, when it is a real one; else the Android id. */
    @Override
    public String getVerifyGAID() {
        String gaid = getGaid();
        return gaid == null || gaid.isEmpty() || gaid.startsWith("00000000") ? getAndroidId() : gaid;
    }

    @Override
    public float getLon() {
        return longitude;
    }

    @Override
    public float getLat() {
        return latitude;
    }

    @Override
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public String getReturnValue() {
        return returnValue;
    }

    @Override
    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    @Override
    public String getReturnValueFirst() {
        return returnValueFirst;
    }

    @Override
    public void setReturnValueFirst(String returnValueFirst) {
        this.returnValueFirst = returnValueFirst;
    }

    @Override
    public String getReturnValueLast() {
        return returnValueLast;
    }

    @Override
    public void setReturnValueLast(String returnValueLast) {
        this.returnValueLast = returnValueLast;
    }

    @Override
    public int getPullType() {
        return pullType;
    }

    @Override
    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    @Override
    public int getUpLoadCount() {
        return upLoadCount;
    }

    @Override
    public void setUpLoadCount(int upLoadCount) {
        this.upLoadCount = upLoadCount;
    }

    @Override
    public int getRefreshCount() {
        return refreshCount;
    }

    @Override
    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }

    @Override
    public String getPartner() {
        return context.getPackageName();
    }

    @Override
    public String getSince() {
        return since;
    }

    @Override
    public void setSince(String since) {
        this.since = since;
    }

    @Override
    public String getBefore() {
        return before;
    }

    @Override
    public void setBefore(String before) {
        this.before = before;
    }

    @Override
    public String getLastNewsId() {
        return lastNewsId;
    }

    @Override
    public void setLastNewsId(String lastNewsId) {
        this.lastNewsId = lastNewsId;
    }

    @Override
    public int getMicrosoftPage() {
        return microsoftPage;
    }

    @Override
    public void setMicrosoftPage(int microsoftPage) {
        this.microsoftPage = microsoftPage;
    }

    @Override
    public String getViewTag() {
        return viewTag;
    }

    @Override
    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    @Override
    public int getRecommendedType() {
        return recommendedType;
    }

    @Override
    public void setRecommendedType(int recommendedType) {
        this.recommendedType = recommendedType;
    }

    @Override
    public int getNavbarId() {
        return navbarId;
    }

    @Override
    public void setNavbarId(int navbarId) {
        this.navbarId = navbarId;
    }

    @Override
    public JSONArray getNavbarIds() {
        return new JSONArray(new ArrayList<Object>(navbarIds));
    }

    @Override
    public void setNavbarIds(List<Long> navbarIds) {
        this.navbarIds.clear();
        if (navbarIds != null) {
            this.navbarIds.addAll(navbarIds);
        }
    }

    @Override
    public int getFeedsVersionCode() {
        return 1;
    }

    /** The value of a placeholder, by the name between "parameter_" and "_end"; null for none. */
    @Override
    public String getParameterValue(String key) {
        switch (key) {
            case "androidId": return getAndroidId();
            case "appName": return getAppName();
            case "before": return getBefore();
            case "brand": return getBrand();
            case "connectionType": return String.valueOf(getConnectionType());
            case "countryCode": return getCountryCode();
            case "currentTime": return String.valueOf(getCurrentTime());
            case "deepLinkHost": return getPackageName();
            case "deviceType": return String.valueOf(getDeviceType());
            case "feedsVersionCode": return String.valueOf(getFeedsVersionCode());
            case "gaid": return getGaid();
            case "hardWareVersion": return getHardWareVersion();
            case "height": return String.valueOf(getHeight());
            case "imei": return getIMEI();
            case "imsi": return getImsi();
            case "ip": return getIp();
            case "language": return getLanguage();
            case "userLanguage": return getLocale().toLanguageTag();
            case "lastNewsId": return getLastNewsId();
            case "lat": return String.valueOf(getLat());
            case "lon": return String.valueOf(getLon());
            case "locale": return getLocale().toString();
            case "make": return getMake();
            case "mcc": return getMcc();
            case "microsoftPage": return String.valueOf(getMicrosoftPage());
            case "model": return getModel();
            case "name": return getAppName();
            case "navbarId": return String.valueOf(getNavbarId());
            case "navbarIds": return getNavbarIds().toString();
            case "osVersion": return getOsVersion();
            case "packageName": return getPackageName();
            case "page": return String.valueOf(getPage());
            case "partner": return getPartner();
            case "ppi": return String.valueOf(getPpi());
            case "pullType": return String.valueOf(getPullType());
            case "pullTypeCount": return String.valueOf(getPullType() == 2 ? getUpLoadCount() : getRefreshCount());
            case "recommendedType": return String.valueOf(getRecommendedType());
            case "requestId": return getRequestId();
            case "returnValue": return getReturnValue();
            case "returnValueFirst": return getReturnValueFirst();
            case "returnValueLast": return getReturnValueLast();
            case "since": return getSince();
            case "supportMedia": return "1";
            case "timeZone": return DeviceUtil.getTimeZone();
            case "userAgent": return getUserAgent();
            case "verifyGaid": return getVerifyGAID();
            case "versionCode": return String.valueOf(getVersionCode());
            case "versionName": return getVersionName();
            case "viewTag": return getViewTag();
            case "width": return String.valueOf(getWidth());
            default: return null;
        }
    }
}
