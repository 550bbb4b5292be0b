/*
 * Drives one native ad slot: each helper owns a TNativeAd whose request body names the helper as
 * listener, and it relays the callbacks to an optional AdListener. The usual flow is loadAd, then
 * onLoad with a list, then bindAd. bindAd puts the first returned info into the view through the
 * ViewBinder, so the chained setters should be applied before loadAd. bindLoad reuses held info or
 * reloads when none is usable. destroyAd is final: it releases the ad, info and view, and later
 * loads and binds do nothing.
 */
package com.tornetra.xlauncher.ads;

import android.text.TextUtils;
import android.view.View;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TAdNativeView;
import com.tornetra.mediation.ad.TNativeAd;
import com.tornetra.mediation.ad.ViewBinder;

import app.systembar.AppContextHolder;

import java.util.List;

public final class AdLoadHelper extends TAdListener {
    private final String adId;
    private String adLoadTag;
    private final TNativeAd tNativeAd;

    private TAdNativeInfo tAdNativeInfo;
    /**
     * Sent to reportAdShow; it is false on the first tagged show and true afterwards.
     */
    private boolean hasShownAd = false;
    /**
     * Set once by destroyAd and never cleared; bindAd, loadAd and onLoad's binding step return
     * early once it is true.
     */
    private boolean hasDestroyAd = false;
    /**
     * True from loadAd until onLoad or onError, so a loadAd call while a request is pending is
     * ignored.
     */
    private boolean hasLoading = false;
    /**
     * When set, onClosed requests a new ad, and onLoad releases the old info if a different one
     * replaces it.
     */
    private boolean clickedReload = false;
    private TAdNativeView tAdNativeView;
    private ViewBinder viewBinder;
    private AdListener tAdListener;

    /**
     * Private, so instances come only through ofId or ofScene; the request body registers this
     * helper, so TNativeAd callbacks land in the overrides below.
     */
    private AdLoadHelper(String id, String adLoadTag) {
        adId = id;
        this.adLoadTag = adLoadTag;
        TorneTraAdHelper.log("Step 2 : Init AdLoadHelper Id=" + adId);
        tNativeAd = new TNativeAd(AppContextHolder.getAppContext(), adId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(this)
                .build();
        tNativeAd.setRequestBody(requestBody);
    }

    public static AdLoadHelper ofId(String id) {
        return ofInit(id, null);
    }

    /**
     * A helper is built only when isInitExpired() is true and id is non-empty; otherwise initAd is
     * called and null is returned, so callers must handle null.
     */
    private static AdLoadHelper ofInit(String id, String adLoadTag) {
        AdLoadHelper helper = null;
        if (TorneTraAdHelper.isInitExpired() && !TextUtils.isEmpty(id)) {
            helper = new AdLoadHelper(id, adLoadTag);
        } else {
            TorneTraAdHelper.initAd();
        }
        return helper;
    }

    /**
     * The scene is both the lookup key and the load tag, so these helpers report request, fill,
     * show and click, while ofId helpers report nothing unless setAdLoadTag is called.
     */
    public static AdLoadHelper ofScene(String scene) {
        return ofInit(TorneTraAdHelper.getAdId(scene), scene);
    }

    /**
     * Can be called repeatedly. It does nothing until the helper is live, info has arrived,
     * preBindAd has not claimed it, and both view and binder are set.
     */
    public void bindAd() {
        TorneTraAdHelper.log("Step 5.0 : bindAd Id=" + adId);
        if (hasDestroyAd) {
            return;
        }
        if (!TorneTraAdHelper.isInitExpired()) {
            return;
        }
        if (tAdNativeInfo == null) {
            return;
        }
        TorneTraAdHelper.log("Step 5.1 : Info Ready.");
        // A listener that handles the ad itself returns true here and the default binding is
        // skipped.
        if (tAdListener != null && tAdListener.preBindAd(tAdNativeInfo)) {
            return;
        }
        TorneTraAdHelper.log("Step 5.2 : Bind Ad.");
        if (tAdNativeView == null || viewBinder == null) {
            return;
        }
        TorneTraAdHelper.log("Step 5.3 : Start Bind.");
        // The view is made visible before binding; a bind exception is only logged and the view
        // stays visible.
        tAdNativeView.setVisibility(View.VISIBLE);
        try {
            tNativeAd.bindNativeView(tAdNativeView, tAdNativeInfo, viewBinder);
        } catch (Exception e) {
            TorneTraAdHelper.log("bindNativeView Exception:" + e);
        }
    }

    /**
     * Held info that has not been released is bound again; a missing or released info triggers
     * loadAd, which binds later through onLoad.
     */
    public void bindLoad() {
        TorneTraAdHelper.log("bindLoad tAdNativeInfo.isRelease: " + (tAdNativeInfo != null ? tAdNativeInfo.isRelease() : "null"));
        if (tAdNativeInfo == null || tAdNativeInfo.isRelease()) {
            loadAd();
            return;
        }
        bindAd();
    }

    /**
     * Guarded by hasDestroyAd, so repeat calls do nothing. Dropping the listener also stops all
     * forwarding from later callbacks.
     */
    public void destroyAd() {
        if (hasDestroyAd) {
            return;
        }
        TorneTraAdHelper.log("Step 8 : destroyAd Id=" + adId);
        hasDestroyAd = true;
        tNativeAd.destroy();
        if (tAdNativeInfo != null) {
            tAdNativeInfo.release();
            tAdNativeInfo = null;
        }
        if (tAdNativeView != null) {
            tAdNativeView.release();
            tAdNativeView = null;
        }
        tAdListener = null;
    }

    public String getAdId() {
        return adId;
    }

    public TNativeAd getNativeAd() {
        return tNativeAd;
    }

    /**
     * Returns this in every case, including when it skips because the helper is destroyed, a load
     * is pending, or isInitExpired() is false.
     */
    public AdLoadHelper loadAd() {
        if (hasDestroyAd || hasLoading) {
            return this;
        }
        if (!TorneTraAdHelper.isInitExpired()) {
            return this;
        }
        TorneTraAdHelper.log("Step 3 : loadAd Id=" + adId);
        if (!TextUtils.isEmpty(adLoadTag)) {
            // A request is reported only for tagged helpers, and before onStartLoad and the actual
            // load.
            TorneTraAdHelper.reportAdRequest(adLoadTag, adId);
        }
        if (tAdListener != null) {
            tAdListener.onStartLoad();
        }
        hasLoading = true;
        tNativeAd.loadAd();
        return this;
    }

    @Override
    public void onClicked() {
        TorneTraAdHelper.log("Step 7 : onClicked Id=" + adId);
        if (!TextUtils.isEmpty(adLoadTag)) {
            TorneTraAdHelper.reportAdClick(adLoadTag, adId);
        }
        if (tAdListener != null) {
            tAdListener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        TorneTraAdHelper.log("Step 8 : onClosed Id=" + adId);
        if (tAdListener != null) {
            tAdListener.onClosed();
        }
        // With setClickedReload, closing the ad immediately requests the next one, subject to
        // loadAd's guards.
        if (clickedReload) {
            loadAd();
        }
    }

    @Override
    public void onError(TAdErrorCode tAdErrorCode) {
        hasLoading = false;
        TorneTraAdHelper.log("Step 4.2 : tAdErrorCode=" + tAdErrorCode);
        if (tAdListener != null) {
            tAdListener.onError(tAdErrorCode);
        }
    }

    @Override
    public void onLoad() {
        hasLoading = false;
        if (tAdListener != null) {
            tAdListener.onLoad();
        }
    }

    @Override
    public void onLoad(List<TAdNativeInfo> ads) {
        // The pending flag is cleared first, so a new load can start even if this result is
        // discarded below.
        hasLoading = false;
        if (tAdListener != null) {
            tAdListener.onLoad(ads);
        }
        TorneTraAdHelper.log("Step 4.0 : hasDestroyAd=" + hasDestroyAd + ", list=" + ads);
        if (hasDestroyAd) {
            return;
        }
        if (ads == null || ads.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(adLoadTag)) {
            TorneTraAdHelper.reportAdFill(adLoadTag, adId);
        }
        // Only the first info in the list is kept; the rest are ignored.
        TAdNativeInfo newInfo = ads.get(0);
        // In reload mode the previous info is released when a different object replaces it; the
        // same object arriving again is kept untouched.
        if (clickedReload && tAdNativeInfo != null && tAdNativeInfo != newInfo) {
            tAdNativeInfo.release();
        }
        tAdNativeInfo = newInfo;
        TorneTraAdHelper.log("Step 4.1 : onLoad Id=" + adId + ", tAdNativeInfo=" + tAdNativeInfo);
        bindAd();
    }

    @Override
    public void onRewarded() {
        if (tAdListener != null) {
            tAdListener.onRewarded();
        }
    }

    @Override
    public void onShow() {
        TorneTraAdHelper.log("Step 6 : onShow Id=" + adId);
        if (!TextUtils.isEmpty(adLoadTag)) {
            // Only tagged helpers report the show and update hasShownAd.
            TorneTraAdHelper.reportAdShow(adLoadTag, adId, hasShownAd);
            hasShownAd = true;
        }
        if (tAdListener != null) {
            tAdListener.onShow();
        }
    }

    @Override
    public void onStart() {
        if (tAdListener != null) {
            tAdListener.onStart();
        }
    }

    public AdLoadHelper setAdListener(AdListener adListener) {
        this.tAdListener = adListener;
        return this;
    }

    public AdLoadHelper setAdLoadTag(String adLoadTag) {
        this.adLoadTag = adLoadTag;
        return this;
    }

    public AdLoadHelper setAdNativeView(TAdNativeView nativeAdView) {
        this.tAdNativeView = nativeAdView;
        return this;
    }

    public AdLoadHelper setClickedReload() {
        clickedReload = true;
        return this;
    }

    public AdLoadHelper setViewBinder(ViewBinder binder) {
        this.viewBinder = binder;
        return this;
    }

}
