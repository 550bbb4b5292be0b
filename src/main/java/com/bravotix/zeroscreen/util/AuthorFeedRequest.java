/*
 * Pages through an author's content list with POST requests. requestAuthorFeed blocks overlapping
 * and past-the-end calls, sends the JSON body from getPostParams through HttpRequestUtil, and
 * hands the reply to handleNavResponse, which advances the page counters. mPageNum, totalPageNum
 * and isLoading are per-instance state shared by the request and its callbacks. The URL is static
 * and set by each constructor from the launcher config, so the most recently built instance
 * decides it for all instances.
 */
package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.card.WeatherDataModel;
import app.launcher.util.AppHelper;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.activity.AuthorActivity;
import com.bravotix.zeroscreen.bean.AuthorNewsBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

public class AuthorFeedRequest {
    public static final String TAG = "AuthorFeedRequest";
    public static final String NO_MORE_DATA="10001";
    private Context mContext;
    /**
     * One-based number of the next page to request; it advances only after a non-empty page.
     */
    private int mPageNum = 1;

    private int pageSize = 15;
    /**
     * Starts at 1 so the first request passes the page check before any total is known.
     */
    private int totalPageNum = 1;
    /**
     * Set before sending and cleared in every callback; a call made while it is set returns
     * without invoking the callback.
     */
    boolean isLoading; // loading flag
    private static final String TEST_HOST = "https://test-feeds.example/multifeedapi/author/content/list";
    private static final String RELEASE_HOST = "https://feeds.example/multifeedapi/author/content/list";
    private static String REQUEST_NAVIGATION_URL = RELEASE_HOST;

    public AuthorFeedRequest(Context context) {
        mContext = context;
        boolean isNewsTestEnable = Utils.getLauncherConfig(AppHelper.getAppContext());
        REQUEST_NAVIGATION_URL = isNewsTestEnable ?TEST_HOST: RELEASE_HOST;
    }


    /**
     * Reports success only for a non-empty list, then computes the page count by ceiling division.
     * For example, total 31 with pageSize 15 gives (31+14)/15 = 3 pages. success runs before the
     * counters change, so the callback still sees the old mPageNum. An empty list, an empty result
     * or a parse exception passes the raw result to fail and leaves the page unchanged.
     */
    private void handleNavResponse(String result, CallBack callback) {
        try {
            if (!TextUtils.isEmpty(result)) {
                AuthorNewsBean authorNewsBean = GsonUtil.fromJson(result, AuthorNewsBean.class);
                if (authorNewsBean.getData().getList().size() > 0) {
                    callback.success(authorNewsBean.getData());
                    totalPageNum = (authorNewsBean.getData().getTotal() + pageSize - 1) / pageSize;
                    mPageNum++;
                } else {
                    callback.fail(result);
                }
            } else {
                callback.fail(result);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "requestAuthorFeed Exception: " + e);
            callback.fail(result);
        }
    }

    /**
     * pageNum and pageSize come from current state, so the body always asks for the next page. The
     * timestamp is taken per call, so the logged body and the sent body are built separately and
     * can differ.
     */
    public String getPostParams(String authorId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gaid", Utils.getGAID());
        jsonObject.put("uid", 0);
        jsonObject.put("appId", "ZeroScreen");
        jsonObject.put("country", Utils.country());
        jsonObject.put("language", Utils.getLanguage());
        jsonObject.put("brand", Build.BRAND);
        jsonObject.put("model", Build.MODEL);
        jsonObject.put("osVersion", Build.VERSION.RELEASE);
        jsonObject.put("appVersion", Utils.getVersionCode(AppHelper.getAppContext()));
        jsonObject.put("imsi", Utils.getIMSI());
        jsonObject.put("imei", Utils.getIMEI());
        jsonObject.put("lng", WeatherDataModel.longitude);
        jsonObject.put("lat", WeatherDataModel.latitude);
        jsonObject.put("timeZone", DeviceUtil.getTimeZone());
        jsonObject.put("timestamp", System.currentTimeMillis());
        // Unlike AuthorInfoRequest, the id here goes through Utils.getLongStr before being sent.
        jsonObject.put("authorId", Utils.getLongStr(authorId));
        jsonObject.put("pageNum", mPageNum);
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("pkgVersion", 52000);
        return jsonObject.toString();
    }

    public void requestAuthorFeed(String authorId, CallBack callBack) {

        if (isLoading) {
            ZLog.d(TAG, "requestAuthorFeed is loading");
            return;
        }
        // For example, once 3 of 3 pages are loaded, mPageNum is 4, so fail gets NO_MORE_DATA
        // without a network call.
        if (mPageNum > totalPageNum) {
            callBack.fail(NO_MORE_DATA);
            return;
        }

        ZLog.d(TAG, "requestParam=" + getPostParams(authorId));
        isLoading = true;

        HttpRequestUtil.sendPostRequest(REQUEST_NAVIGATION_URL, getPostParams(authorId), null,
                AuthorActivity.AUTHOR_PAGE, new IDataCallBack<String>() {
                    @Override
                    public void getDataFailed(int code) {
                        // fail runs before the flag is cleared, so a retry started from inside the
                        // fail callback is dropped as still loading. The same applies to the
                        // success path.
                        callBack.fail(String.valueOf(code));
                        isLoading = false;
                    }

                    @Override
                    public void getDataSuccess(String result) {
                        ZLog.d(TAG, "requestAuthorFeed: " + result);
                        handleNavResponse(result, callBack);
                        isLoading = false;
                    }

                    @Override
                    public void getDataFailed(String err) {
                        callBack.fail(String.valueOf(err));
                        isLoading = false;
                    }

                });
    }
}
