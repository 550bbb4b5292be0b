package com.transsion.theme.ad;

/**
 * The "interstitial" entry of the rewarded-ad config JSON: the ad unit id.
 */
public class InterstitialBean {
    private String id;

    public String getId() {
        return id;
    }
}
