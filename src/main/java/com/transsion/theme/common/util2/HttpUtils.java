/*
 * Builds the store server's base address and its fixed request paths, and turns HTTP status codes
 * into the app's negative error codes. getBaseUrl prefers the theme.server system property and
 * falls back to the useTestServer choice. Each path getter returns one constant path through
 * CommonUtils.appendAndBuild. getErrorCodeFromResponse uses the same mapping as parseErrorCode and
 * then closes the response through closeResponse, so callers must not read the response after
 * passing it in.
 */
package com.transsion.theme.common.util2;

import android.util.Log;

import okhttp3.Response;

import app.util.CommonUtils;

/**
 * Server addresses, request paths and error codes for HTTP responses.
 */

public class HttpUtils {

    /**
     * Only read when the theme.server property is unset or empty; it picks between the two
     * built-in addresses.
     */
    public static boolean useTestServer = false;

    /**
     * The store server's address: the "theme.server" setting (a system property, for example the
     * local stand-in http://localhost:PORT/theme) when set, else the store's own.
     */
    public static String getBaseUrl() {
        String server = System.getProperty("theme.server");
        // An empty property counts as unset, so the built-in addresses are used.
        if (server != null && !server.isEmpty()) {
            return server;
        }
		return useTestServer ? "https://test.theme-server.example/theme/" : "https://theme-server.example/theme";
    }
    public static String getWallpaperQueryPath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/wallpaper/query");
    }
    public static String getSingleResourcePath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/public/querySingleResource");
    }

    public static String getTrialHistoryPath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/userHty/getTrialHistory");
    }
    public static String getPaymentRecordPath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/payment/record");
    }

    public static String getPaymentCheckPath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/payment/check");
    }

    public static String getSearchResourcePath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/search/resource");
    }

    public static String getOrderGeneratePath() {
        return CommonUtils.appendAndBuild(new StringBuilder(), "/apk/payment/order/generate");
    }

    // -2 for a missing resource or a server error, -1 otherwise
    public static int parseErrorCode(int responseCode) {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugWithTag("parseErrorCode responseCode=", responseCode, "HttpUtils");
        }
        // Example: 404 gives -2 and 503 gives -2, while 400 gives -1 and 200 also gives -1.
        return responseCode == 404 || responseCode >= 500 ? -2 : -1;
    }

    public static int getErrorCodeFromResponse(Response response) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("HttpUtils", "parseErrorResponse response=" + response);
        }
        // A null response yields -1 and nothing is closed.
        int errorCode = -1;
        if (response != null) {
            int responseCode = response.code();
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugWithTag("parseErrorResponse responseCode=", responseCode, "HttpUtils");
            }
            errorCode = responseCode == 404 || responseCode >= 500 ? -2 : -1;
            // The response is closed here, so passing it in hands over the job of releasing it.
            closeResponse(response);
        }
        return errorCode;
    }

    public static void closeResponse(Response response) {
        if (response != null) {
            // Any failure while closing is swallowed and only logged when debug logging is on.
            try {
                response.close();
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugException("parseErrorResponse error=", e, "HttpUtils");
                }
            }
        }
    }
}
