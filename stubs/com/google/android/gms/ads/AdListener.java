/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served; an ad service is not
 * rebuilt):
 * the events of an ad load; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
