/*
 * Builds server endpoint URLs by appending fixed paths to one base URL, and turns failed OkHttp
 * responses into the store's error codes. Every URL getter calls getBaseUrl on each call, so a
 * change to testMode or the theme.server property affects later URLs at once. parseErrorResponse
 * and closeResponse both close the response they receive, so a caller must not read its body
 * afterwards.
 */
package com.transsion.theme.common.utils;

import android.util.Log;

import java.util.List;

import okhttp3.Response;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Set through EnvironmentUtil.setTestMode; when true and no theme.server property is set,
     * getBaseUrl returns the test server.
     */
    public static boolean testMode = false;

    public static String getWeeklyQueryUrl() {
        return getBaseUrl() + "/apk/weekly/query";
    }

    public static String getUgcQueryUrl() {
        return getBaseUrl() + "/apk/ugc/query";
    }

    public static String getThemeDetailUrl() {
        return getBaseUrl() + "/apk/theme/detail";
    }

    public static String getSearchRankUrl() {
        return getBaseUrl() + "/apk/search/getSearchRank";
    }

    public static String getPaymentRecordUrl() {
        return getBaseUrl() + "/apk/payment/record";
    }
    public static String getCheckConfigUrl(){
        return getBaseUrl()+"/apk/public/checkConfig";
    }
    public static String getOrderGenerateUrl() {
        return getBaseUrl() + "/apk/payment/order/generate";
    }

    public static String getPaymentCheckUrl() {
        return getBaseUrl() + "/apk/payment/check";
    }

    public static String getPutPraiseUrl() {
        return getBaseUrl() + "/apk/userHty/putPraise";
    }

    public static String getQueryUserIdUrl() {
        return getBaseUrl() + "/apk/userHty/queryUserId";
    }
    public static String getSearchResourceUrl() {
        return getBaseUrl() + "/apk/search/resource";
    }



    public static String getSystemTimeUrl() {
        return getBaseUrl() + "/apk/userHty/systemTime";
    }

    public static String getSingleResourceUrl(){
        return getBaseUrl()+"/apk/public/querySingleResource";
    }
    public static String getTypeListUrl(){
        return getBaseUrl()+"/apk/public/queryTypeList";

    }

    public static String getThemeQueryUrl(){
        return getBaseUrl()+"/apk/theme/query";
    }

    public static String getTopicByIdUrl(){
        return getBaseUrl()+"/apk/topic/queryById";
    }

    public static String getTopicQueryUrl(){
        return getBaseUrl()+"/apk/topic/query";
    }

    public static String getTrialHistoryUrl(){
        return getBaseUrl()+"/apk/userHty/getTrialHistory";
    }

    public static String getCancelPraiseUrl(){
        return getBaseUrl()+"/apk/userHty/CancelPraise";
    }

    public static String getIconListUrl() {
        return getBaseUrl() + "/apk/public/queryIconList";
    }

    public static String getPutDownloadUrl() {
        return getBaseUrl() + "/apk/userHty/putDownload";
    }

    public static String getPutTrialHistoryUrl() {
        return getBaseUrl() + "/apk/userHty/putTrialHistory";
    }

    public static String getRandomWallpaperUrl() {
        return getBaseUrl() + "/apk/wallpaper/queryInRandom";
    }

    public static String getWallpaperQueryUrl() {
        return getBaseUrl() + "/apk/wallpaper/query";
    }

    public static String getSimilarResourceUrl() {
        return getBaseUrl() + "/apk/search/similarResource";
    }


    public static String getBaseUrl() {
        // The "theme.server" setting (a system property) points the store at another server,
        // for example the local stand-in.
        String server = System.getProperty("theme.server");
        // A null or empty property falls through to the built-in choice.
        if (server != null && !server.isEmpty()) {
            return server;
        }
        return testMode ? "http://test.themestore.example/theme/" : "https://themestore.example/theme";
    }

    public static int parseErrorCode(int responseCode) {
        if (DebugConfig.enabled) Log.d(TAG, "parseErrorCode responseCode=" + responseCode);
        // 404 and every 5xx status map to -2, any other code (for example 400 or 403) to -1.
        int code = responseCode == 404 || responseCode >= 500 ? -2 : -1;
        return code;

    }

    public static int parseErrorResponse(Response response) {
        if (DebugConfig.enabled) Log.d(TAG, "parseErrorResponse response=" + response);
        if (response != null) {
            int responseCode = response.code();
            if (DebugConfig.enabled) Log.d(TAG, "parseErrorResponse responseCode=" + responseCode);
            // Same mapping as parseErrorCode; the response is closed before returning so its
            // connection is released, and a close failure is only logged.
            int errorCode = responseCode == 404 || responseCode >= 500 ? -2 : -1;
            try {
                response.close();
            } catch (Exception e) {
                if (DebugConfig.enabled) Log.d(TAG, "parseErrorResponse error=" + e);
            }
            return errorCode;
        }
        // A null response counts as -1.
        return -1;
    }

    public static String joinStrings(List<String> param) {
        try {
            StringBuilder sb = new StringBuilder();
            // Commas go only between items: ["a", "b", "c"] gives "a,b,c", an empty list gives "",
            // and a null list throws inside the try and also yields "".
            for (int i = 0; i < param.size(); i++) {
                sb.append(param.get(i));
                if (i != param.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void closeResponse(Response response) {
        if (response != null) {
            try {
                // Close errors are swallowed and null is skipped, so this can be called from a
                // finally block.
                response.close();
            } catch (Exception e) {
                if (DebugConfig.enabled) Log.d(TAG, "parseErrorResponse error=" + e);
            }
        }
    }
}
