/*
 * Requests a hot-list feed by posting a JSON body that asks for HOT_LISTS_NUM placements, caches
 * the raw response and returns the parsed placements through CallBack. Nothing is sent until
 * setRequestParams has supplied a URL, API key and publisher id, since all three start empty.
 * requestHotLists replays the cache first and contacts the server at most once every three hours,
 * so a caller may receive a cached success followed by a fresh one.
 */
package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.HotListBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

public class HotListsRequest {
    public static final String TAG = "HotListsRequest";

    private static final String RELEASE_HOST = "";

    /**
     * Static, so a URL set through any instance's setRequestParams is used by all instances.
     */
    private static String REQUEST_REAL_URL = RELEASE_HOST;// 获取热榜url
    /**
     * Set after the body is built and cleared in each callback, blocking overlapping requests on
     * this instance.
     */
    boolean isLoading;
    private final Context mContext;
    private String API_KEY = "";
    private String PUBLISHER_ID = "";

    public int HOT_LISTS_NUM = 15;
    /**
     * Set to empty by the constructor and not changed here, so the body sends init.
     */
    private String session ;

    public HotListsRequest(Context ctx, int num) {
        mContext = ctx;
        session = "";
        HOT_LISTS_NUM = num;
    }

    /**
     * Caches the raw response only when it holds at least one placement; parse errors and empty
     * results go to fail with the raw string. The request time is not touched here.
     */
    private void handleResponse(String response, CallBack callBack) {
        try {
            if (!TextUtils.isEmpty(response)) {
                HotListBean hotListBean = GsonUtil.fromJson(response, HotListBean.class);
                if (hotListBean.getPlacements() != null && hotListBean.getPlacements().size() > 0) {
                    ZsSpUtil.putStringApply("zs_key_hot_lists", response);
                    callBack.success(hotListBean.getPlacements());
                } else {
                    callBack.fail(response);
                }
            } else {
                callBack.fail(response);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "requestHotLists Exception: " + e);
            callBack.fail(response);
        }
    }

    public String getPostParams() {
        // JSONObject(true) keeps insertion order, so keys appear in the body in the order they are
        // put.
        JSONObject userJson = new JSONObject(true);
        userJson.put("session",  TextUtils.isEmpty(session) ? "init" : session);
        userJson.put("agent", Utils.ua());
        userJson.put("device", Utils.getGAID());
        userJson.put("id", Utils.getGAID());

        JSONObject appJson = new JSONObject(true);
        appJson.put("type", "mobile");
        appJson.put("apiKey", API_KEY);
        appJson.put("origin", "client");
        appJson.put("name", PUBLISHER_ID);

        JSONObject sourceJson = new JSONObject(true);
        sourceJson.put("type", "text");
        sourceJson.put("id", "minusone");
        sourceJson.put("url", PUBLISHER_ID);

        JSONArray placementJsonArray = new JSONArray();
        for (int i = 0; i < HOT_LISTS_NUM; i++) {
            JSONObject placementJson = new JSONObject(true);
            // Names get a two-digit index only when 10 or more are requested: with 15 they run -00
            // to -09 and then -10 to -14, while with 5 they run -0 to -4.
            if (HOT_LISTS_NUM < 10) {
                placementJson.put("name", "Editorial Topnews-" + i);
            } else {
                if (i < 10) {
                    placementJson.put("name", "Editorial Topnews-0" + i);
                } else {
                    placementJson.put("name", "Editorial Topnews-" + i);
                }
            }
            placementJson.put("recCount", "1");
            placementJson.put("organicType", "MIX");
            JSONObject thumbnailJson = new JSONObject(true);
            thumbnailJson.put("width", "450");
            thumbnailJson.put("height", "300");
            placementJson.put("thumbnail", thumbnailJson);
            placementJsonArray.add(placementJson);
        }
        JSONObject viewJson = new JSONObject(true);
        // The view id is the current millisecond timestamp, new on every build.
        viewJson.put("id", String.valueOf(System.currentTimeMillis()));

        JSONObject paramsJson = new JSONObject(true);
        paramsJson.put("user", userJson);
        paramsJson.put("placements", placementJsonArray);
        paramsJson.put("app", appJson);
        paramsJson.put("source", sourceJson);
        paramsJson.put("view", viewJson);

        return paramsJson.toJSONString();
    }

    /**
     * 获取热榜数据：
     *
     */
    public void requestHotLists(CallBack callBack) {
        final String defaultNews = Utils.getNewsSourceFromSp();
        if (!Utils.isContainSource(defaultNews, "LauncherNews")) {
            ZLog.e(TAG, "requestHotLists fail.current news is not LauncherNews!!!");
            return;
        }

        // All three settings must be non-empty; the log masks the API key.
        if (TextUtils.isEmpty(REQUEST_REAL_URL)
            || TextUtils.isEmpty(API_KEY)
            || TextUtils.isEmpty(PUBLISHER_ID)) {
            ZLog.d(TAG, "REQUEST_REAL_URL=" + REQUEST_REAL_URL
                + "API_KEY="+ (TextUtils.isEmpty(API_KEY) ? "" : "***")
                + "PUBLISHER_ID="+ PUBLISHER_ID);
            return;
        }

        String cacheData = ZsSpUtil.getString("zs_key_hot_lists");
        if (!TextUtils.isEmpty(cacheData)) {
            handleResponse(cacheData,callBack);
        }
        long last6HourTime = ZsSpUtil.getLong("zs_key_hot_lists_request_time");
        // Example: a request 2 hours ago gives 7,200,000 ms, under 10,800,000, so only the cached
        // data is delivered.
        if (System.currentTimeMillis() - last6HourTime < 3 * 60 * 60 * 1000) {//3小时请求一次
            ZLog.e(TAG, "requestHotLists fail 3 hours requestNavigation once: " + (System.currentTimeMillis() - last6HourTime));
            return;
        }

        if (isLoading) {
            ZLog.d(TAG, "requestHotLists is loading");
            return;
        }
        final String requestParam = getPostParams();
        // 请求参数含 apiKey，不写入日志
        ZLog.d(TAG, "requestHotLists requestParam length=" + requestParam.length());
        isLoading = true;
        HttpRequestUtil.sendPostRequest(REQUEST_REAL_URL, requestParam, null, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d(TAG, "requestHotLists: " + response);
                // The request time is stored before the body is checked, so even an empty or
                // unparsable reply starts the 3-hour wait; failures do not store it, so the next
                // call retries.
                ZsSpUtil.putLongApply("zs_key_hot_lists_request_time", System.currentTimeMillis());
                handleResponse(response,callBack);
                isLoading = false;
            }

            @Override
            public void getDataFailed(int responseCode) {
                // Transport failures report only the code and do not replay the cache.
                callBack.fail(responseCode+"");
                isLoading = false;
            }

            @Override
            public void getDataFailed(String responseCode) {
                callBack.fail(responseCode+"");
                isLoading = false;
            }
        });
    }

    /**
     * Empty or null arguments are ignored and keep the previous value.
     */
    public void setRequestParams(String apiKey, String publisherId, String requestUrl) {
        if (!TextUtils.isEmpty(apiKey)) {
            API_KEY = apiKey;
        }
        if (!TextUtils.isEmpty(publisherId)) {
            PUBLISHER_ID = publisherId;
        }
        if (!TextUtils.isEmpty(requestUrl)) {
            REQUEST_REAL_URL = requestUrl;
        }
    }
}
