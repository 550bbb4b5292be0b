/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * facts about the app for ad requests.
 */
package com.cloud.hisavana.sdk.common.util;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    /** The HTTP user agent of this runtime. */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
