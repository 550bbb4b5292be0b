/*
 * Wraps one interstitial ad for a named scene. ofScene resolves the scene's ad id and builds a
 * TInterstitialAd whose request body names this helper as listener. The ad's callbacks are
 * forwarded to an optional InterstitialAdListener. Click, fill and show are also reported under
 * the scene tag.
 */
package com.tornetra.xlauncher.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TInterstitialAd;

import app.systembar.AppContextHolder;

public class InterstitialAdHelper extends TAdListener {

    private final String adId;
    private final String adLoadTag;

    private final TInterstitialAd tInterstitialAd;

    private InterstitialAdListener interstitialAdListener;

    private InterstitialAdHelper(String scene, String id) {
        adId = id;
        adLoadTag = scene;
        tInterstitialAd = new TInterstitialAd(AppContextHolder.getAppContext(), adId);
        tInterstitialAd.setRequestBody(newAdRequestBody());
        TorneTraAdHelper.log("InterstitialAdHelper Step 1 : init scene=" + scene + " id=" + id);
    }

    private TAdRequestBody newAdRequestBody() {
        return new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(this)
                .build();
    }

    /**
     * Creates a helper only when isInitExpired() is true and id is non-empty; otherwise it calls
     * initAd and returns null.
     */
    private static InterstitialAdHelper ofInit(String scene, String id) {
        InterstitialAdHelper helper = null;
        if (TorneTraAdHelper.isInitExpired() && !TextUtils.isEmpty(id)) {
            helper = new InterstitialAdHelper(scene, id);
        } else {
            TorneTraAdHelper.initAd();
        }
        return helper;
    }

    public static InterstitialAdHelper ofScene(String scene) {
        return ofInit(scene, TorneTraAdHelper.getAdId(scene));
    }

    public void destroyAd() {
        TorneTraAdHelper.log("InterstitialAdHelper Step 9 : start destroy.");
        tInterstitialAd.destroy();
    }

    public boolean isAdReady() {
        return tInterstitialAd.isReady();
    }

    public void loadAd() {
    }

    @Override
    public void onClicked() {
        TorneTraAdHelper.log("InterstitialAdHelper Step 6 : clicked.");
        if (interstitialAdListener != null) {
            interstitialAdListener.onClicked();
        }
        // The scene is always the tag here, so every instance reports; each report follows the
        // listener call.
        TorneTraAdHelper.reportAdClick(adLoadTag, adId);
    }

    @Override
    public void onClosed() {
        TorneTraAdHelper.log("InterstitialAdHelper Step 7 : closed.");
        if (interstitialAdListener != null) {
            interstitialAdListener.onClosed();
        }
    }

    @Override
    public void onError(TAdErrorCode cErrorCode) {
        TorneTraAdHelper.log("InterstitialAdHelper Step 8 : error:" + cErrorCode);
        if (interstitialAdListener != null) {
            interstitialAdListener.onError(cErrorCode);
            // Both error overloads are invoked, the coded one first, so a listener may override
            // either one.
            interstitialAdListener.onError();
        }
    }

    @Override
    public void onLoad() {
        TorneTraAdHelper.log("InterstitialAdHelper Step  3: onLoad.");
        if (interstitialAdListener != null) {
            interstitialAdListener.onLoad();
        }
        // Fill is reported on every onLoad, whether or not a listener is set.
        TorneTraAdHelper.reportAdFill(adLoadTag, adId);
    }

    @Override
    public void onShow() {
        TorneTraAdHelper.log("InterstitialAdHelper Step 5 : shown.");
        if (interstitialAdListener != null) {
            interstitialAdListener.onShow();
        }
        // The show flag passed is always false for interstitials.
        TorneTraAdHelper.reportAdShow(adLoadTag, adId, false);
    }

    @Override
    public void onStart() {
        if (interstitialAdListener != null) {
            interstitialAdListener.onStart();
        }
    }

    public void preloadAd() {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void showAd(Activity activity) {
    }
}
