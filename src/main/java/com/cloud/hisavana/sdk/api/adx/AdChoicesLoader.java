/*
 * Wraps one NativeAd created for a placement and forwards each call to it unchanged, so callers
 * configure it, register views on it, fetch its choices view and destroy it through this single
 * object.
 */
package com.cloud.hisavana.sdk.api.adx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.request.TaRequest;
import ads.core.sdk.internal.format.nativead.NativeAd;
import app.ad.image.AdItem;

import com.cloud.hisavana.sdk.api.view.AAdChoicesView;

import java.util.List;

/**
 * Desc: adx choices view
 */
public class AdChoicesLoader {

    private NativeAd nativeAd;

    public AdChoicesLoader(String placementId) {
        nativeAd = new NativeAd(placementId);
    }

    /**
     * Forwards to the ad's destroy; the same ad stays in the field afterwards, since nothing
     * replaces it.
     */
    public void destroy() {
        nativeAd.destroy();
    }

    public AAdChoicesView getAdChoicesView(Context context, AdItem adItem) {
        return nativeAd.getAdChoicesView(context, adItem);
    }

    public void setPlacementId(String placementId) {
        nativeAd.setPlacementId(placementId);
    }

    /**
     * Passes the container, views and item straight through with no checks here.
     */
    public void registerViews(ViewGroup container, List<View> allView, AdItem adItem) {
        nativeAd.registerViews(container, allView, adItem);
    }

    public void setMaxAdCount(int adCount) {
        nativeAd.setMaxAdCount(adCount);
    }

    public void setListener(TaRequest listener) {
        nativeAd.setListener(listener);
    }

    public void setAutoPlay(boolean autoPlay) {
        nativeAd.setAutoPlay(autoPlay);
    }

    public void setAdCount(int adCount) {
        nativeAd.setAdCount(adCount);
    }
}
