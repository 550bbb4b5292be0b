/*
 * Stand-in for the Google Mobile Ads rewarded interstitial ad (play-services-ads, not served; an
 * ad service is not rebuilt). The theme store only holds a loaded ad; none is ever loaded here.
 */
package com.google.android.gms.ads.rewardedinterstitial;

public abstract class RewardedInterstitialAd {
}
