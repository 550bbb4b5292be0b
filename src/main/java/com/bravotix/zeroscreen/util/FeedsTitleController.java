/*
 * Fetches the top feed navigation list, caches the raw JSON response in shared preferences and
 * chooses between the tab and title layouts based on that cache. requestNavigation checks RAM and
 * the news source first, replays any cache into the callback, then posts a new request at most
 * once a day unless forced. handleNavResponse parses both network and cached responses, fills
 * mNavigations, stores the success time and config, and reports through CallBack.
 * setTabLayoutVisible reads the same cache key.
 */
package com.bravotix.zeroscreen.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.NavigationPostInfo;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

import app.systembar.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedsTitleController {
    public static final String TAG = "FeedsTitleController";
    public static final int NAVIGATION_TYPE_TOP = 1;
    /**
     * Sent through CallBack.fail when navigation is not wanted and a cached copy existed, so a
     * caller can tell this case apart from an HTTP code or a raw response body.
     */
    public static final String NAVIGATION_NO_NEED = "10002";
    public static final int NAVIGATION_TYPE_BOTTOM = 2;

    private static final String TEST_HOST = "https://test-feeds.example/multifeedapi/content/navigation/list?";
    private static final String RELEASE_HOST = "https://feeds.example/multifeedapi/content/navigation/list?";

    /**
     * Static, so the host picked by the latest constructor call applies to every instance.
     */
    private static String REQUEST_NAVIGATION_URL = RELEASE_HOST;// 获取导航url
    private List<String> feedsCategoryTitle = new ArrayList<>();
    /**
     * Last list parsed by handleNavResponse; while it is empty, requestNavigation replays the
     * cached config before going to the network.
     */
    private List<NavigationResponseBean.DataBean.NavigationsBean> mNavigations = new ArrayList<>();
    private RelativeLayout mTitleLayout;
    private RelativeLayout mTabLayout;
    /**
     * Set just before the POST and cleared in every callback branch, so a second call during a
     * request returns without sending.
     */
    boolean isLoading;

    public FeedsTitleController(RelativeLayout mTitleLayout, RelativeLayout mTabLayout) {
        this.mTitleLayout = mTitleLayout;
        this.mTabLayout = mTabLayout;
        boolean isShowTestEnv = Utils.getLauncherConfig(AppContextHolder.getAppContext());
        REQUEST_NAVIGATION_URL = isShowTestEnv ? TEST_HOST : RELEASE_HOST;
    }

    /**
     * The request id is the GAID string followed by the current millisecond timestamp, and
     * location is always sent as 0,0.
     */
    private NavigationPostInfo getPostInfo(int navigationType) {
        NavigationPostInfo postInfo = new NavigationPostInfo.Builder()
                .setGaid(Utils.getGAID())
                .setDpid(Utils.getANDROID_ID())
                .setUid("0")//用户id
                .setAppId("ZeroScreen")
                .setCountry(Utils.country())
                .setLanguage(Utils.getUserLanguage())
                .setBrand(Build.BRAND)
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setAppVersion(Utils.getVersionCode(AppContextHolder.getAppContext()))
                .setImsi(Utils.getIMSI())
                .setImei(Utils.getIMEI())
                .setMcc(Utils.getCountryCode())
                .setLng(0.0f)//经度
                .setLat(0.0f)//纬度
                .setTimeZone(DeviceUtil.getTimeZone())
                .setTimestamp(System.currentTimeMillis())
                .setRequestId(Utils.getGAID() + System.currentTimeMillis())//requestId 用 gaid+时间戳
                .setPkgVersion(25050)//版本号
                .setNavigationType(navigationType)//1. 上方navigation 2. 下方navigation
                .build();
        return postInfo;
    }


    /**
     * Parses a navigation JSON string, fresh from the network or taken from the cache, and ends
     * each path with a success or fail call, passing the raw input to fail.
     */
    private void handleNavResponse(String response,CallBack callBack) {
        try {
            if (!TextUtils.isEmpty(response)) {
                NavigationResponseBean responseBean = GsonUtil.fromJson(response, NavigationResponseBean.class);
                if (responseBean.getStatus() == 200) {//请求成功，保存返回时间
                    // The success time is written on any status 200, before the data is checked,
                    // so even an empty result starts the one-day wait; replaying a cached
                    // status-200 response rewrites it too.
                    ZsSpUtil.putLongApply("zs_key_feeds_navigation_succ_time", System.currentTimeMillis());
                    NavigationResponseBean.DataBean data = responseBean.getData();
                    if (data == null) {
                        // A 200 with no data clears the cached config, so hasNavigation turns
                        // false.
                        ZsSpUtil.removeApply("zs_key_feeds_navigation_config");
                        callBack.fail(response);
                        return;
                    }
                    mNavigations = data.getNavigations();
                    if (mNavigations == null) {
                        mNavigations = new ArrayList<>();
                    }
                    // Only a non-empty list is cached; an empty one fails but leaves any earlier
                    // cached config in place.
                    if (mNavigations != null && mNavigations.size() > 0) {
                        ZsSpUtil.putStringApply("zs_key_feeds_navigation_config", response);
                        callBack.success(mNavigations);
                    } else {
                        callBack.fail(response);
                    }
                } else {
                    callBack.fail(response);
                }
            } else {
                callBack.fail(response);
            }
        } catch (Exception e) {
            // Any exception, from parsing or from the callback's success call, is logged and
            // reported as fail with the raw input.
            ZLog.e(TAG, "requestNavigation Exception: " + e);
            callBack.fail(response);
        }
    }

    public boolean hasNavigation() {
        return !TextUtils.isEmpty(ZsSpUtil.getString("zs_key_feeds_navigation_config"));
    }

    /**
     * 获取导航数据：
     *
     * @param isRefresh 是否强制刷新
     */
    public void requestNavigation(boolean isRefresh,CallBack callBack) {
        // The two gates below run in this order; each signals NAVIGATION_NO_NEED and clears the
        // cache only when a cache exists, otherwise it just returns.
        if (!Utils.isAboveOneGBRom()) {
            if (hasNavigation()) {
                callBack.fail(NAVIGATION_NO_NEED);//本地有数据清除
                ZsSpUtil.removeApply("zs_key_feeds_navigation_config");
            }
            ZLog.e(TAG, "requestNavigation fail. TotalRAM is lower 1G!!!");
            return;
        }
        final String defaultNews = Utils.getNewsSourceFromSp();
        if (!Utils.isContainSource(defaultNews, "LauncherNews")) {
            if (hasNavigation()) {
                callBack.fail(NAVIGATION_NO_NEED);//本地有数据清除
                ZsSpUtil.removeApply("zs_key_feeds_navigation_config");
            }
            ZLog.e(TAG, "requestNavigation fail.current news is not LauncherNews!!!");
            return;
        }

        final String feedsNavConfig = ZsSpUtil.getString("zs_key_feeds_navigation_config");
        // Replays the cache only while nothing is parsed in memory, so one call can deliver cached
        // data first and network data later.
        if (mNavigations.isEmpty() && !TextUtils.isEmpty(feedsNavConfig)) {
            handleNavResponse(feedsNavConfig,callBack);
        }


        long lastSuccessTime = ZsSpUtil.getLong("zs_key_feeds_navigation_succ_time");
        ZLog.d(TAG, "requestNavigation isRefresh: " + isRefresh);
        // Example: a last success 10 hours ago gives 36,000,000 ms, under 86,400,000, so the call
        // returns here unless isRefresh is set.
        if (!isRefresh && (System.currentTimeMillis() - lastSuccessTime < 24 * 60 * 60 * 1000)) {//一天请求一次
            ZLog.e(TAG, "requestNavigation fail.one day requestNavigation once");
            return;
        }
        if (isLoading) {
            ZLog.d(TAG, "requestNavigation is loading");
            return;
        }
        isLoading = true;
        final NavigationPostInfo postInfo = getPostInfo(NAVIGATION_TYPE_TOP);
        final String postJson = new Gson().toJson(postInfo, NavigationPostInfo.class);
        ZLog.d(TAG, "requestNavigation url: " + REQUEST_NAVIGATION_URL + "  ===postJson: " + postJson);
        HttpRequestUtil.sendPostRequest(REQUEST_NAVIGATION_URL, postJson, null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d(TAG, "requestNavigation: " + response);
                handleNavResponse(response,callBack);
                isLoading = false;
            }

            @Override
            public void getDataFailed(int responseCode) {
                // On a network failure the cache snapshot read before the request is replayed,
                // which can reach the callback a second time; with no cache the code is passed as
                // a string.
                if(!TextUtils.isEmpty(feedsNavConfig)){
                    handleNavResponse(feedsNavConfig,callBack);
                }else {
                    callBack.fail(responseCode+"");
                }
                isLoading = false;
            }

            @Override
            public void getDataFailed(String responseCode) {
                if(!TextUtils.isEmpty(feedsNavConfig)){
                    handleNavResponse(feedsNavConfig,callBack);
                }else {
                    callBack.fail(responseCode+"");
                }
                isLoading = false;
            }
        });
    }

    public void setAllGone(){
        mTabLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.GONE);
    }
    /**
     * Shows the title layout, then swaps it for the tab layout only when a navigation is cached
     * and the news source still contains LauncherNews.
     */
    public void setTabLayoutVisible() {
        mTitleLayout.setVisibility(View.VISIBLE);
        if (hasNavigation() &&
                Utils.isContainSource(Utils.getNewsSourceFromSp(), "LauncherNews")) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

}
