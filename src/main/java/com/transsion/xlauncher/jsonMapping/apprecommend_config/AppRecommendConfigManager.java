/*
 * A singleton that fetches the app recommendation configuration and applies the server's answer.
 * getInstance must run before requestConfig, because it stores the application context and picks
 * the test or live base URL. requestConfig checks connectivity and the isLoading flag, builds the
 * POST parameters and sends them through AppConfigNetworkUtil. The result comes back as a message
 * to responseHandler on the main looper, which clears isLoading and passes the text to
 * parseConfigResponse. Depending on the status field, that method saves the new configuration to
 * preferences, clears cached data, or only logs, and it reports most outcomes through
 * GPLinkReport.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.GPLinkReport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.utils.PrefsUtil;
import app.utils.SystemUtil;
import app.systembar.NetworkUtils;

/**
 * 请求配置
 *
 */
public class AppRecommendConfigManager {

    /**
     * Created eagerly. The static baseUrl and appContext are shared by every caller, and each
     * getInstance call overwrites them.
     */
    private static final AppRecommendConfigManager instance = new AppRecommendConfigManager();
    private static String baseUrl = "";
    private static Context appContext;

    private AppRecommendConfigManager() {
    }

    /**
     * Set in requestConfig and cleared only when responseHandler handles a message; until then,
     * further requests are dropped.
     */
    private boolean isLoading = false;

    public static AppRecommendConfigManager getInstance(Context context) {
        // Each call replaces the stored context and checks the test flag again, so baseUrl follows
        // the most recent setting.
        appContext = context.getApplicationContext();
        baseUrl = SystemUtil.isZeroScreenTest(appContext)
                ? "https://test.aggregator.example"
                : "https://aggregator.example";
        return instance;
    }

    /**
     * Bound to the main looper, so parsing, preference writes and the refresh run on the main
     * thread whatever thread the network callback used.
     */
    private final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the destroyed check, so a response that is dropped still allows the
            // next request.
            isLoading = false;
            if (SystemUtil.isActivityDestroyed(appContext)) {
                AppCacheHelper.logE("AppRecommendConfigManager isActivityDestroyed");
                return;
            }
            Bundle responseBundle = (Bundle) msg.obj;
            String response = responseBundle.getString("response");
            String scene = responseBundle.getString("scene");
            AppCacheHelper.logD("AppRecommendConfigManager Config response: " + response);
            switch (msg.what) {
                // AppConfigNetworkUtil sends every outcome, failures included, with what = 2.
                // parseConfigResponse tells them apart from the text.
                case 2: {
                    parseConfigResponse(response, scene);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void parseConfigResponse(String response, String scene) {
        try {
            // Only null or empty text stops here. The text "null" sent on a network failure goes
            // on, the JSONObject constructor rejects it, and the catch reports "3".
            if (TextUtils.isEmpty(response)) {
                AppCacheHelper.logD("AppRecommendConfigManager Config response is null ");
                return;
            }
            JSONObject mResponseJson = new JSONObject(response);
            int status = mResponseJson.optInt("status");
            // A status other than 200, 2002, 500 or 2001 matches no branch, so nothing is logged,
            // saved or reported.
            if (status == 200) {
                JSONArray configArray = mResponseJson.optJSONArray("data");
                AppCacheHelper.logD("AppRecommendConfigManager parseAppRecommendConfig config is changed data: " + configArray);
                // A missing or empty data array saves and reports nothing. Otherwise the first
                // element supplies pushId and insiderVersion (-1 when absent), which requestConfig
                // sends back on its next call, and the whole array is stored as text.
                if (configArray != null && configArray.length() > 0) {
                    // 保存配置
                    PrefsUtil.getPrefs().edit().putInt("appConfigPushId", ((JSONObject) configArray.get(0)).optInt("pushId", -1))
                            .putInt("appConfigInsiderVersion", ((JSONObject) configArray.get(0)).optInt("insiderVersion", -1))
                            .putString("appTsOnlineConfig", configArray.toString())
                            .apply();
                    // 刷新广告
                    try {
                        // A refresh failure is only logged, so the success report below is still
                        // sent.
                        AppRecommendAggregCenter.refresh();
                    } catch (Exception e) {
                        AppCacheHelper.logE("AppRecommendConfigManager CODE_SUCCESS Exception: " + e);
                    }
                    GPLinkReport.reportResponseConfig("1", scene);
                }
            } else if (status == 2002) {
                // 清除推荐数据
                AppCacheHelper.clearAppRecommendData();
                AppCacheHelper.logD("AppRecommendConfigManager parseAppRecommendConfig clear appRecommend data");
                try {
                    // 刷新广告显示
                    AppRecommendAggregCenter.refresh();
                } catch (Exception e) {
                    AppCacheHelper.logE("AppRecommendConfigManager CODE_EMPTY_CONFIG_CLEAR_DATA Exception: " + e);
                }
                GPLinkReport.reportResponseConfig("2", scene);
            } else if (status == 500) {
                AppCacheHelper.logD("AppRecommendConfigManager parseAppRecommendConfig service is error 500");
                GPLinkReport.reportResponseConfig("3", scene);
            } else if (status == 2001) {
                // The stored configuration is left unchanged, and the outcome is reported with the
                // same code as a saved change.
                AppCacheHelper.logD("AppRecommendConfigManager parseAppRecommendConfig config is not changed: " + PrefsUtil.getString("appTsOnlineConfig"));
                GPLinkReport.reportResponseConfig("1", scene);
            }
        } catch (Exception e) {
            // Any parse failure, such as non-JSON text or a first data element that is not an
            // object, is reported with the same code as status 500.
            GPLinkReport.reportResponseConfig("3", scene);
            AppCacheHelper.logE("AppRecommendConfigManager parseAppRecommendConfig Exception: " + e);
        }
    }

    /**
     * Needs getInstance to have run first, because appContext is set only there. Returns quietly,
     * with no request report, when offline or while a request is pending.
     */
    public void requestConfig(String scene) {
        if (!NetworkUtils.isNetworkConnected(appContext.getApplicationContext())) {
            AppCacheHelper.logD("AppRecommendConfigManager Network is error...");
            return;
        }
        if (isLoading) {
            AppCacheHelper.logD("AppRecommendConfigManager isLoading...");
            return;
        }
        // Set before any other work, so a second call made before the response arrives is dropped.
        isLoading = true;

        GPLinkReport.reportRequestConfig(scene);

        HashMap<String, String> postParams = new HashMap<>();
        // If collecting a value throws, the error is logged and the request is still sent with the
        // entries added before it.
        try {
            // 广告ID
            postParams.put("gaid", SystemUtil.getGaIdCached());
            // 包名
            postParams.put("packageName", SystemUtil.getPackageName(appContext));
            // 应用名称
            postParams.put("projectName", SystemUtil.getAppName(appContext));
            // 权重值
            postParams.put("weight", SystemUtil.getGaIdHash() + "");
            // 国家编码
            postParams.put("country", TextUtils.isEmpty(SystemUtil.getImsiPrefix()) ? "000" : SystemUtil.getImsiPrefix());
            postParams.put("lang", SystemUtil.getLanguage());
            // 手机品牌
            postParams.put("brand", Build.BRAND);
            // 型号
            postParams.put("model", Build.MODEL);
            postParams.put("version", "1");
            // 渠道号
            postParams.put("channelId", "1");
            postParams.put("zeroscreenVersion", "11000");
            // 最新的推送版本号，没有则传-1
            postParams.put("insiderVersion", PrefsUtil.getInt("appConfigInsiderVersion", -1) + "");
            // 最新的推送ID，没有则传-1
            postParams.put("pushId", PrefsUtil.getInt("appConfigPushId", -1) + "");
            AppCacheHelper.logD("AppRecommendConfigManager parms: " + postParams.toString());
        } catch (Exception e) {
            AppCacheHelper.logE("AppRecommendConfigManager JSONException: " + e);
        }
        // The path is appended to whichever base URL the latest getInstance call chose.
        AppConfigNetworkUtil.sendConfigPostRequest(appContext, baseUrl + "/adAggreg/api/multiSource?",
                postParams, responseHandler, scene);

    }

}
