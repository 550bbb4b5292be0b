/*
 * Fetches one author's details with a POST request. It sends the same device and location body as
 * the feed request, without paging fields. handleNavResponse passes the parsed data object to
 * callback.success, or the raw response to fail. An instance-level isLoading flag drops
 * overlapping calls, and the static URL is chosen by each constructor from the launcher config.
 */
package com.bravotix.zeroscreen.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.card.WeatherDataModel;
import app.launcher.util.AppHelper;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.activity.AuthorActivity;
import com.bravotix.zeroscreen.bean.AuthorInfo;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

public class AuthorInfoRequest {
    public static final String TAG = "AuthorInfoRequest";
    private Context mContext;
    /**
     * Set before sending and cleared in every callback; a call made while it is set gets no
     * callback at all.
     */
    boolean isLoading;
    private static final String TEST_HOST = "https://test-feeds.example/multifeedapi/author/detail";
    private static final String RELEASE_HOST = "https://feeds.example/multifeedapi/author/detail";
    private static String REQUEST_NAVIGATION_URL = RELEASE_HOST;

    public AuthorInfoRequest(Context context) {
        mContext = context;
        boolean isNewsTestEnable = Utils.getLauncherConfig(AppHelper.getAppContext());
        REQUEST_NAVIGATION_URL = isNewsTestEnable ? TEST_HOST : RELEASE_HOST;
    }


    /**
     * Success needs a non-null data object; an empty or null result, null data or a parse
     * exception all pass the raw result, possibly empty, to fail.
     */
    private void handleNavResponse(String result, CallBack callback) {
        try {
            if (!TextUtils.isEmpty(result)) {
                AuthorInfo authorInfo = GsonUtil.fromJson(result, AuthorInfo.class);
                if (authorInfo.getData() != null) {
                    callback.success(authorInfo.getData());
                } else {
                    callback.fail(result);
                }
            } else {
                callback.fail(result);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "requestAuthorInfo Exception: " + e);
            callback.fail(result);
        }
    }

    /**
     * authorId is sent exactly as given, with no conversion.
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
        jsonObject.put("authorId", authorId);
        return jsonObject.toString();
    }

    public void requestAuthorInfo(String authorId, CallBack callBack) {

        if (isLoading) {
            ZLog.d(TAG, "AuthorInfoRequest is loading");
            return;
        }

        ZLog.d(TAG, "requestParam=" + getPostParams(authorId));
        isLoading = true;

        HttpRequestUtil.sendPostRequest(REQUEST_NAVIGATION_URL, getPostParams(authorId), null,
                AuthorActivity.AUTHOR_PAGE, new IDataCallBack<String>() {
                    @Override
                    public void getDataFailed(int code) {
                        // fail runs before isLoading is cleared, so a new request started inside
                        // the callback is ignored.
                        callBack.fail(String.valueOf(code));
                        isLoading = false;
                    }

                    @Override
                    public void getDataSuccess(String result) {
                        ZLog.d(TAG, "AuthorInfoRequest: " + result);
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
