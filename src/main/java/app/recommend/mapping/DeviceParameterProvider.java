/*
 * Supplies the value of each named request parameter as text. getParameterValue maps a name to a
 * getter. Device and app details are read fresh from android.os.Build, SystemUtil and DeviceInfo
 * on each call, paging and feed state comes from fields the setters fill, and some values are
 * fixed. Numbers become decimal text and unknown names give an empty string. Partner credentials
 * are chosen from the host package name, but only when the partner value is requested.
 */
package app.recommend.mapping;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.transsion.core.deviceinfo.DeviceInfo;

import app.utils.SystemUtil;

import java.util.List;
import java.util.Locale;

public class DeviceParameterProvider implements ParameterProvider {

    /**
     * Returned as text for "feedsVersionCode", independent of the installed app's own version
     * code.
     */
    private static final int APP_FEED_VERSION = 25049;

    /**
     * Must be set through setContext before the package name, version, app name, connection type
     * or locale are requested, since those getters pass it to SystemUtil.
     */
    private Context context;
    private String placementId;
    /**
     * partner, apiKey and secretKey stay null until initPartnerConfig runs, and only getPartner
     * runs it.
     */
    private String partner;
    private String apiKey;
    private String secretKey;
    private int page;
    /**
     * Paging and feed state is assigned only by the setters and never reset here, so a value
     * carries over to later requests until it is set again.
     */
    private String lastNewsId = "";
    private String before = "";
    private String since = "";
    private int pullType;
    private String returnValue = "";
    private String returnValueFirst = "";
    private String returnValueLast = "";
    /**
     * Held as a fastjson JSONArray, so "navbarIds" resolves to its JSON text, for example [3,7].
     */
    private JSONArray navbarIds;
    /**
     * navbarId, recommendedType, refreshCount and upLoadCount default to 1; page and pullType
     * default to 0.
     */
    private int navbarId = 1;
    private int recommendedType = 1;
    private String userLanguage;
    private int microsoftPage;
    private String viewTag = "";
    private int refreshCount = 1;
    private int upLoadCount = 1;
    /**
     * Chosen once, when the instance is built: "3" if SystemUtil reports enough storage, otherwise
     * "1". setSupportMedia replaces it, and later changes in storage are not seen.
     */
    private String supportMedia = SystemUtil.hasEnoughStorage() ? "3" : "1";

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null name throws NullPointerException from the String switch, and unknown names return "".
     * Numeric getters are joined with "" to give decimal text, so a width of 1080 gives "1080".
     */
    @Override
    public String getParameterValue(String name) {
        switch (name) {
            case "requestId": {
                return getRequestId();
            }
            case "scenePlacementId": {
                return getScenePlacementId();
            }
            case "androidId": {
                return getAndroidId();
            }
            case "gaid": {
                return getGaid();
            }
            case "verifyGaid": {
                return getVerifyGaid();
            }
            case "imei": {
                return getImei();
            }
            case "language": {
                return getLanguage();
            }
            case "osVersion": {
                return getOsVersion();
            }
            case "osVersionLevel": {
                // SDK_INT as decimal text, for example "33".
                return "" + getOsVersionLevel();
            }
            case "hardWareVersion": {
                return getHardWareVersion();
            }
            case "deviceType": {
                return "" + getDeviceType();
            }
            case "width": {
                return "" + getWidth();
            }
            case "height": {
                return "" + getHeight();
            }
            case "resolution": {
                return getResolution();
            }
            case "ppi": {
                return "" + getPpi();
            }
            case "partner": {
                return getPartner();
            }
            case "brand": {
                return getBrand();
            }
            case "make": {
                return getMake();
            }
            case "model": {
                return getModel();
            }
            case "cpu": {
                return getCpu();
            }
            case "mcc": {
                return getMcc();
            }
            case "versionName": {
                return getVersionName();
            }
            case "appName": {
                return getAppName();
            }
            case "feedsVersionCode": {
                return "" + getFeedsVersionCode();
            }
            case "orientation": {
                return "" + getOrientation();
            }
            case "connectionType": {
                return "" + getConnectionType();
            }
            case "packageName": {
                return getPackageName();
            }
            case "deepLinkHost": {
                return getDeepLinkHost();
            }
            case "currentTime": {
                return "" + getCurrentTime();
            }
            case "userAgent": {
                return getUserAgent();
            }
            case "newUserAgent": {
                return getNewUserAgent();
            }
            case "userLanguage": {
                return getUserLanguage();
            }
            case "ip": {
                return getIp();
            }
            case "imsi": {
                return getImsi();
            }
            case "countryCode": {
                return getCountryCode();
            }
            case "lon": {
                return "" + getLongitude();
            }
            case "lat": {
                return "" + getLatitude();
            }
            case "timeZone": {
                // The time zone comes straight from DeviceInfo, with no getter wrapping it.
                return DeviceInfo.getTimeZone();
            }
            case "versionCode": {
                return "" + getVersionCode();
            }
            case "age": {
                return "" + getAge();
            }
            case "gender": {
                return "" + getGender();
            }
            case "microsoftPage": {
                return "" + getMicrosoftPage();
            }
            case "page": {
                return "" + getPage();
            }
            case "lastNewsId": {
                return getLastNewsId();
            }
            case "before": {
                return getBefore();
            }
            case "since": {
                return getSince();
            }
            case "locale": {
                // The Locale goes through toString, so English in the US gives "en_US".
                return "" + getLocale();
            }
            case "pullType": {
                return "" + getPullType();
            }
            case "pullTypeCount": {
                // pullType 2 selects the load count: with pullType 2 and upLoadCount 3 the result
                // is "3". Any other pullType, such as 1 with refreshCount 5, gives "5".
                if (getPullType() == 2) {
                    return "" + getUpLoadCount();
                } else {
                    return "" + getRefreshCount();
                }
            }
            case "refreshCount": {
                return "" + getRefreshCount();
            }
            case "upLoadCount": {
                return "" + getUpLoadCount();
            }
            case "returnValue": {
                return getReturnValue();
            }
            case "returnValueFirst": {
                return getReturnValueFirst();
            }
            case "returnValueLast": {
                return getReturnValueLast();
            }
            case "navbarIds": {
                // Concatenation renders the JSONArray as its JSON text.
                return "" + getNavbarIds();
            }
            case "navbarId": {
                return "" + getNavbarId();
            }
            case "recommendedType": {
                return "" + getRecommendedType();
            }
            case "supportMedia": {
                return getSupportMedia();
            }
            case "viewTag": {
                return getViewTag();
            }
            default: {
                return "";
            }
        }
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setLastNewsId(String newsId) {
        this.lastNewsId = newsId;
    }

    @Override
    public void setBefore(String before) {
        this.before = before;
    }

    @Override
    public void setSince(String since) {
        this.since = since;
    }

    @Override
    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    @Override
    public void setReturnValueFirst(String returnValueFirst) {
        this.returnValueFirst = returnValueFirst;
    }

    @Override
    public void setReturnValueLast(String returnValueLast) {
        this.returnValueLast = returnValueLast;
    }

    @Override
    public void setNavbarId(int navbarId) {
        this.navbarId = navbarId;
    }

    /**
     * The list is written to JSON text and parsed back, which yields a new fastjson JSONArray
     * holding the same numbers.
     */
    @Override
    public void setNavbarIds(List<Long> navbarIds) {
        this.navbarIds = JSON.parseArray(JSON.toJSONString(navbarIds));
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    /**
     * The longitude and latitude setters store nothing, and getLongitude and getLatitude always
     * return 0, so "lon" and "lat" resolve to "0.0".
     */
    @Override
    public void setLongitude(float longitude) {

    }

    @Override
    public void setLatitude(float latitude) {

    }

    @Override
    public void setRecommendedType(int recommendedType) {
        this.recommendedType = recommendedType;
    }

    @Override
    public void setMicrosoftPage(int page) {
        this.microsoftPage = page;
    }

    @Override
    public void setViewTag(String viewTag) {
        this.viewTag = viewTag;
    }

    @Override
    public void setRefreshCount(int count) {
        this.refreshCount = count;
    }

    @Override
    public void setUpLoadCount(int count) {
        this.upLoadCount = count;
    }

    @Override
    public void setPullType(int type) {
        this.pullType = type;
    }

    @Override
    public void setSupportMedia(String supportMedia) {
        this.supportMedia = supportMedia;
    }

    // Partner credentials depend on the package name of the host launcher.
    private void initPartnerConfig() {
        // Runs on every getPartner call and sets all three fields together: one set for each of
        // the two listed package names and a third for any other package. Until getPartner has run
        // once, getApiKeyValue and getSecretKey return null.
        if ("com.transsion.XOSLauncher".equals(getPackageName())) {
            partner = "YOUR_PARTNER_ID_1";
            apiKey = "YOUR_API_KEY_1";
            secretKey = "YOUR_SECRET_KEY_1";
        } else if ("com.transsion.hilauncher".equals(getPackageName())) {
            partner = "YOUR_PARTNER_ID_2";
            apiKey = "YOUR_API_KEY_2";
            secretKey = "YOUR_SECRET_KEY_2";
        } else {
            partner = "YOUR_PARTNER_ID_3";
            apiKey = "YOUR_API_KEY_3";
            secretKey = "YOUR_SECRET_KEY_3";
        }
    }

    /**
     * Fixed text, independent of the host package name.
     */
    private String getDeepLinkHost() {
        return "com.transsion.xlauncher.library.itel";
    }

    public int getMicrosoftPage() {
        return this.microsoftPage;
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public int getNavbarId() {
        return navbarId;
    }

    public JSONArray getNavbarIds() {
        return navbarIds;
    }

    public String getNewUserAgent() {
        return SystemUtil.getUserAgent();
    }

    /**
     * Fixed at 1, whatever the screen's current orientation.
     */
    public int getOrientation() {
        return 1;
    }

    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public int getOsVersionLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getPackageName() {
        return SystemUtil.getPackageName(context);
    }

    public int getPage() {
        return this.page;
    }

    public String getPartner() {
        // Reading the partner is also what fills apiKey and secretKey.
        initPartnerConfig();
        return partner;
    }

    /**
     * Returns the id given to setPlacementId, or null if it was never set.
     */
    public String getScenePlacementId() {
        return placementId;
    }

    public int getPpi() {
        return SystemUtil.getScreenDensityDpi();
    }

    public int getPullType() {
        return pullType;
    }

    public int getRecommendedType() {
        return recommendedType;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public String getRequestId() {
        // The cached GAID followed directly by the current time in milliseconds, so "g1" and 1000
        // give "g11000". Two calls in the same millisecond give the same id.
        return SystemUtil.getGaIdCached() + System.currentTimeMillis();
    }

    public String getResolution() {
        // Width and height joined by "*", so 1080 and 2400 give "1080*2400".
        return getWidth() + "*" + getHeight();
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getReturnValueFirst() {
        return returnValueFirst;
    }

    public String getReturnValueLast() {
        return returnValueLast;
    }

    public String getSince() {
        return since;
    }

    public String getSupportMedia() {
        return supportMedia;
    }

    public int getUpLoadCount() {
        return upLoadCount;
    }

    public String getUserAgent() {
        return SystemUtil.getSystemUserAgent();
    }

    public String getUserLanguage() {
        // A null or empty stored language falls back to the system language from getLanguage.
        return TextUtils.isEmpty(userLanguage) ? getLanguage() : userLanguage;
    }

    public int getAge() {
        // Fixed at 0, as is getGender.
        return 0;
    }

    public String getVerifyGaid() {
        // The same cached GAID as getGaid, so "gaid" and "verifyGaid" resolve to the same value.
        return SystemUtil.getGaIdCached();
    }

    public String getAndroidId() {
        return SystemUtil.getAndroidId();
    }

    public int getVersionCode() {
        return SystemUtil.getVersionCode(context);
    }

    public String getAppName() {
        return SystemUtil.getAppName(context);
    }

    public String getVersionName() {
        return SystemUtil.getVersionName(context);
    }

    public String getBefore() {
        return before;
    }

    public String getViewTag() {
        return this.viewTag;
    }

    public String getBrand() {
        return android.os.Build.BRAND;
    }

    public int getWidth() {
        return SystemUtil.getScreenWidth();
    }

    public int getConnectionType() {
        return SystemUtil.getNetworkTypeCode(context);
    }

    public String getCountryCode() {
        return SystemUtil.getSimCountry();
    }

    public String getCpu() {
        return SystemUtil.getSupportedAbis();
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public int getDeviceType() {
        // 5 when DeviceInfo.isPad reports a tablet, 4 for any other device.
        return DeviceInfo.isPad() ? 5 : 4;
    }

    public int getFeedsVersionCode() {
        return APP_FEED_VERSION;
    }

    public String getGaid() {
        return SystemUtil.getGaIdCached();
    }

    public int getGender() {
        return 0;
    }

    public String getHardWareVersion() {
        return android.os.Build.DISPLAY;
    }

    public int getHeight() {
        return SystemUtil.getScreenHeight();
    }

    public String getImei() {
        return SystemUtil.getImei();
    }

    public String getImsi() {
        return SystemUtil.getImsi();
    }

    public String getIp() {
        return SystemUtil.getIpAddress(true);
    }

    public String getLanguage() {
        return SystemUtil.getLanguage();
    }

    public String getLastNewsId() {
        return this.lastNewsId;
    }

    public float getLatitude() {
        return 0;
    }

    public Locale getLocale() {
        return SystemUtil.getLocale(this.context);
    }

    public float getLongitude() {
        return 0;
    }

    public String getMake() {
        return android.os.Build.MANUFACTURER;
    }

    public String getMcc() {
        return SystemUtil.getImsiPrefix();
    }

    @Override
    public String getApiKeyValue() {
        // Null until getPartner has run initPartnerConfig. RecommendConfig passes this value on as
        // its API key.
        return apiKey;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }
}
