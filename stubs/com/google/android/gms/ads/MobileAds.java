/*
 * Stand-in for the Google Mobile Ads entry point (play-services-ads-lite, not served; an ad service
 * is not rebuilt). Registering a WebView for ads measurement does nothing here.
 */
package com.google.android.gms.ads;

import android.webkit.WebView;

public final class MobileAds {

    private MobileAds() {
    }

    public static void registerWebView(WebView webView) {
    }
}
