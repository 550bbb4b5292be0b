/*
 * Stand-in for the Google Mobile Ads rewarded ad (play-services-ads, not served; an ad service is
 * not rebuilt). The theme store only holds a loaded ad; none is ever loaded here.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
