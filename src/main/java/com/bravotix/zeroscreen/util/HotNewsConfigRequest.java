/*
 * Fetches hot-news topic configuration from a feed service and hands the first topic model to the
 * caller's CallBack. requestHotNews first checks that the news source includes LauncherNews and
 * that news is not empty. It then uses the isLoading flag so that each instance has at most one
 * request in flight. controlHotNewsRequest picks the normal or "more" variant, getPostInfo turns
 * that choice into the POST body, and HttpRequestUtil.sendPostRequest passes the reply to
 * handleConfigResponse. A successful reply with openType 1 stores a timestamp in ZsSpUtil, which
 * later requests read when choosing the variant.
 */
package com.bravotix.zeroscreen.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.FeedsConfigPostInfo;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

import java.net.HttpURLConnection;

import app.systembar.AppContextHolder;

public class HotNewsConfigRequest {
    public static final String TAG = "HotNewsConfigRequest";
    /**
     * Passed to CallBack.fail when a guard in requestHotNews fails or the reply has no data
     * object, so callers can tell these cases apart from raw-body or error-code failures.
     */
    public static final String HAS_NO_FEED_CONFIG_DATA = "10001";
    private static final int HZ_RV_HOT_NEWS_TYPE = 1;

    /**
     * Used by the no-argument overload; with this id, only the marquee switch and the time check
     * can select the "more" list.
     */
    private static final int NO_NEWS_ID = 0;
    private static final String RELEASE_HOST = "https://feeds.feedservice.example/multifeedapi/content/topic/location/list";
    private static final String TEST_HOST = "https://test-feeds.feedservice.example/multifeedapi/content/topic/location/list";
    /**
     * Static, so each constructor call picks the host again, and the latest choice applies to
     * every instance.
     */
    private static  String REQUEST_CONFIG_URL = RELEASE_HOST;// 默认请求正式服数据

    public static final int NAVIGATION_TYPE_TOP = 2;
    public static final int MARQUEE_HOT_NEWS_TYPE = 2;
    /**
     * Set before the POST is sent and cleared in each HttpRequestUtil callback; a call made while
     * it is set returns without invoking the CallBack.
     */
    boolean isLoading;

    public HotNewsConfigRequest() {
        REQUEST_CONFIG_URL = Utils.getLauncherConfig(AppContextHolder.getAppContext()) ? TEST_HOST : RELEASE_HOST;
    }

    /**
     * Decides whether the request asks for the "more" list.
     *
     * @param newsId
     * @return true for the "more" list
     */
    private boolean controlHotNewsRequest(int newsId) {
        boolean isEnableMarquee = ZsSpUtil.getBoolean("zs_key_marquee_hot_news_enable", false);
        // 10800000 ms is three hours, so a last success two hours ago gives true.
        boolean isLessHour = System.currentTimeMillis() - ZsSpUtil.getLong("zs_key_hz_rv_hot_news_success_time") < 10800000L;
        // A specific newsId always forces the "more" list; with NO_NEWS_ID it also needs the
        // marquee switch on and an openType 1 success less than three hours old.
        return newsId != NO_NEWS_ID || (isEnableMarquee && isLessHour);
    }

    /**
     * The isMore flag sets three fields together: true sends isMore 1, openType 2 and pageSize 8,
     * while false sends 0, 1 and 3. Latitude and longitude are fixed at zero, and the request id
     * is the GAID with the current millisecond time appended.
     */
    private FeedsConfigPostInfo getPostInfo(boolean isMore, int newsId) {
        return new FeedsConfigPostInfo.Builder()
                .setGaid(Utils.getGAID())
                .setDpid(Utils.getANDROID_ID())
                .setUid("0")
                .setAppId("ZeroScreen")
                .setCountry(Utils.country())
                .setLanguage(Utils.getLanguage())
                .setBrand(Build.BRAND)
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setAppVersion(Utils.getVersionCode(AppContextHolder.getAppContext()))
                .setVersionName(Utils.getVersionName(AppContextHolder.getAppContext()))
                .setImsi(Utils.getIMSI())
                .setImei(Utils.getIMEI())
                .setMcc(Utils.getCountryCode())
                .setLng(0.0F)
                .setLat(0.0F)
                .setTimeZone(DeviceUtil.getTimeZone())
                .setTimestamp(System.currentTimeMillis())
                .setRequestId(Utils.getGAID() + System.currentTimeMillis())
                .setPkgVersion(25050)
                .setSpecialTopicType(NAVIGATION_TYPE_TOP)
                .setTopicType(HZ_RV_HOT_NEWS_TYPE)
                .setIsMore(isMore ? 1 : 0)// 0=不是更多    1=更多
                .setOpenType(isMore ? 2 : 1)
                .setPageSize(isMore ? 8 : 3)
                .setNewsId(newsId)
                .build();
    }

    /**
     * Empty data, a status other than 200, or an empty topic list sends the raw body to fail, and
     * a missing data object sends HAS_NO_FEED_CONFIG_DATA. Any exception while parsing or reading
     * the bean is logged and also sends the raw body. On success only the first topic model is
     * delivered.
     */
    private void handleConfigResponse(String data, CallBack callBack) {
        try {
            if (!TextUtils.isEmpty(data)) {
                HotNewsConfigBean hotNewsConfigBean = GsonUtil.fromJson(data, HotNewsConfigBean.class);
                if (hotNewsConfigBean.getStatus() == HttpURLConnection.HTTP_OK) {
                    HotNewsConfigBean.DataBean dataBean = hotNewsConfigBean.getData();
                    if (dataBean == null) {
                        callBack.fail(HAS_NO_FEED_CONFIG_DATA);
                        return;
                    }
                    int openType = dataBean.getOpenType();
                    ZLog.d(TAG, "requestHotNewsConfig openType: " + openType);
                    if (openType == 1) {
                        // Only openType 1 replies refresh the success time that
                        // controlHotNewsRequest compares against.
                        ZsSpUtil.putLongApply("zs_key_hz_rv_hot_news_success_time", System.currentTimeMillis());
                    }
                    if (!dataBean.getHotSpecialTopicModelList().isEmpty()) {
                        HotNewsConfigBean.HotSpecialTopicModelListBean hotSpecialTopicModelList = dataBean.getHotSpecialTopicModelList().get(0);
                        callBack.success(openType, hotSpecialTopicModelList);
                    } else {
                        callBack.fail(data);
                    }
                } else {
                    callBack.fail(data);
                }
            } else {
                callBack.fail(data);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "requestHotNewsConfig Exception: " + e);
            callBack.fail(data);
        }
    }

    /**
     * Both guards run before the loading check, so their failures are reported even while another
     * request is pending.
     */
    public void requestHotNews(int newsId, CallBack callBack) {
        if (!Utils.isContainSource(Utils.getNewsSourceFromSp(), "LauncherNews")) {
            ZLog.e(TAG, "requestHotNewsConfig fail.current news is not LauncherNews!!!");
            callBack.fail(HAS_NO_FEED_CONFIG_DATA);
            return;
        }

        if (ZSAthenaImpl.isNewsEmpty()) {
            ZLog.e(TAG, "requestHotNewsConfig fail.isNewsEmpty!!!");
            callBack.fail(HAS_NO_FEED_CONFIG_DATA);
            return;
        }

        if (isLoading) {
            ZLog.d(TAG, "requestHotNewsConfig is loading");
            return;
        }
        isLoading = true;
        boolean isMore = controlHotNewsRequest(newsId);
        FeedsConfigPostInfo postInfo = getPostInfo(isMore, newsId);
        // If Gson throws, the request is still sent, with an empty body.
        String postJson="";
        try {
            postJson = new Gson().toJson(postInfo, FeedsConfigPostInfo.class);
        } catch (Exception e) {
            ZLog.e(TAG, "Exception: " + e);
        }

        ZLog.d(TAG, "requestHotNewsConfig url: " + REQUEST_CONFIG_URL + "  ===postJson: " + postJson);

        HttpRequestUtil.sendPostRequest(REQUEST_CONFIG_URL, postJson, null, new IDataCallBack<String>() {

            @Override
            public void getDataSuccess(String data) {
                ZLog.d(TAG, "requestHotNewsConfig getDataSuccess: " + data);
                // isLoading is cleared only after handleConfigResponse returns, so a new request
                // started from inside the CallBack is dropped.
                handleConfigResponse(data, callBack);
                isLoading = false;
            }

            @Override
            public void getDataFailed(int responseCode) {
                ZLog.d(TAG, "requestHotNewsConfig getDataFailed errorCode: " + responseCode);
                // HttpRequestUtil's POST reports 0 for every error, so this usually arrives as
                // "0".
                callBack.fail(responseCode + "");
                isLoading = false;
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.d(TAG, "requestHotNewsConfig getDataFailed errorMsg: " + errorMsg);
                callBack.fail(errorMsg + "");
                isLoading = false;
            }
        });
    }

    public void requestHotNews(CallBack callBack) {
        requestHotNews(NO_NEWS_ID, callBack);
    }


    /**
     * fail receives HAS_NO_FEED_CONFIG_DATA, a raw response body, or an error code or message as
     * text.
     */
    public interface CallBack {
        <T> void success(int openType, T entity);

        void fail(String error);
    }
}
