package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import android.net.Uri;

/**
 * Tells the web pages a recommended app's click link may open in the redirect page from the
 * targets that leave it, such as the store.
 */
public final class AttributionUrlChecker {

    private AttributionUrlChecker() {
    }

    /** An http(s) page that is not the store's app page. */
    public static boolean canLoadInWebView(String url) {
        if (!AttributionRetryHelper.isHttpUrl(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host == null || !host.endsWith("play.google.com");
    }
}
