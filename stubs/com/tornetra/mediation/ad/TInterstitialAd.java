/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the interstitial ad of one ad id. With no ad network none is ever ready.
 */
package com.tornetra.mediation.ad;

import android.content.Context;

import com.tornetra.common.bean.TAdRequestBody;

public class TInterstitialAd {
    private final String adId;
    private TAdRequestBody requestBody;

    public TInterstitialAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
        requestBody = null;
    }
}
