/*
 * Fetches recommended videos related to a given article. getPostParam turns device, locale,
 * location and article fields into a JSON body, and requestVideoList POSTs it to the host chosen
 * in the constructor. handleConfigResponse then parses the reply into a VideoListBean and reports
 * either its data or a failure to the caller's CallBack. The isLoading flag allows only one
 * request per instance at a time, and every network callback branch clears it. The request URL is
 * a static field, so constructing any instance resets the host for all of them.
 */
package com.bravotix.zeroscreen.util;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.VideoListBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

import app.card.WeatherDataModel;
import app.systembar.AppContextHolder;

public class VideoListRequest {
    public static final String TAG = "VideoListRequest";
    private static final String RELEASE_HOST = "https://feeds.example/multifeedapi/content/detail/recommendation";
    /**
     * Static and rewritten by every constructor call, so the most recently created instance
     * decides the host used by all instances.
     */
    private static String REQUEST_CONFIG_URL = "https://feeds.example/multifeedapi/content/detail/recommendation";
    private static final String TEST_HOST = "https://pre-feeds.example/multifeedapi/content/detail/recommendation";
    /**
     * True from the moment a request is sent until its callback finishes; calls to
     * requestVideoList in between are dropped, not queued.
     */
    boolean isLoading;

    public VideoListRequest() {
        // The launcher config switches requests to the pre-release host
        if (!Utils.getLauncherConfig(AppContextHolder.getAppContext())) {
            REQUEST_CONFIG_URL = RELEASE_HOST;
        } else {
            REQUEST_CONFIG_URL = TEST_HOST;
        }
    }

    /**
     * Success needs a non-empty response whose data list has at least one entry. An empty list
     * fails with the server status as text. Any parse error, or a missing data or list object,
     * throws into the catch, which fails with the raw response.
     */
    private void handleConfigResponse(String response, CallBack callBack) {
        try {
            if (!TextUtils.isEmpty(response)) {
                VideoListBean parseObject = GsonUtil.fromJson(response, VideoListBean.class);
                if (parseObject.getData().getList().size() > 0) {
                    callBack.success(parseObject.getData());
                } else {
                    callBack.fail(parseObject.getStatus() + "");
                }
            } else {
                callBack.fail(response);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "requestVideoList Exception: " + e);
            callBack.fail(response);
        }
    }

    public String getPostParam(ArticlesNewBean articlesNewBean) {
        JSONObject postParams = new JSONObject();
        postParams.put("gaid", Utils.getGAID());
        postParams.put("uid", 0);
        postParams.put("appId", "ZeroScreen");
        postParams.put("country", Utils.country());
        postParams.put("language", Utils.getLanguage());
        postParams.put("brand", Build.BRAND);
        postParams.put("model", Build.MODEL);
        postParams.put("osVersion", Build.VERSION.RELEASE);
        postParams.put("appVersion", Utils.getVersionCode(AppContextHolder.getAppContext()));
        postParams.put("imsi", Utils.getIMSI());
        postParams.put("imei", Utils.getIMEI());
        postParams.put("lng", WeatherDataModel.longitude);
        postParams.put("lat", WeatherDataModel.latitude);
        postParams.put("timeZone", DeviceUtil.getTimeZone());
        postParams.put("timestamp", System.currentTimeMillis());
        postParams.put("authorId", articlesNewBean.getAuthorId());
        postParams.put("newsId", articlesNewBean.getNewsId());
        postParams.put("type", articlesNewBean.getType());
        postParams.put("category", articlesNewBean.getCategory());
        postParams.put("dpid", Utils.getANDROID_ID());
        postParams.put("supportMedia", "2");
        // Concatenates the GAID string with the current epoch milliseconds, so calls made at least
        // a millisecond apart get different ids.
        postParams.put("requestId", Utils.getGAID() + System.currentTimeMillis());
        return postParams.toString();
    }

    public void requestVideoList(CallBack callBack, ArticlesNewBean articlesNewBean) {
        if (isLoading) {
            ZLog.d(TAG, "requestVideoList is loading");
            return;
        }
        isLoading = true;
        String postParam = getPostParam(articlesNewBean);
        ZLog.d(TAG, "requestVideoList url: " + REQUEST_CONFIG_URL + "  ===postJson: " + postParam);
        HttpRequestUtil.sendPostRequest(REQUEST_CONFIG_URL, postParam, null, new IDataCallBack<String>() {

            @Override
            public void getDataFailed(int code) {
                callBack.fail(code + "");
                isLoading = false;
            }

            @Override
            public void getDataSuccess(String response) {
                ZLog.d(TAG, "requestVideoList: " + response);
                handleConfigResponse(response, callBack);
                // Cleared only after handleConfigResponse returns, so a new requestVideoList
                // issued from inside the CallBack is ignored as still loading.
                isLoading = false;
            }

            @Override
            public void getDataFailed(String msg) {
                callBack.fail(msg + "");
                isLoading = false;
            }
        });
    }

}
