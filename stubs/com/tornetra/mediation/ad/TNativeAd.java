/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the native ad of one ad id. With no ad network there is no ad to show.
 */
package com.tornetra.mediation.ad;

import android.content.Context;
import android.view.LayoutInflater;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.bean.TAdRequestBody;

public class TNativeAd {
    private final Context context;
    private final String adId;
    private TAdRequestBody requestBody;

    public TNativeAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /** Asks for an ad; with no ad network the load ends in a no-fill error. */
    public void loadAd() {
        if (requestBody != null && requestBody.getAdListener() != null) {
            requestBody.getAdListener().onError(new TAdErrorCode(1, "no fill"));
        }
    }

    /** Shows a loaded ad in the view, laid out as the binder says. */
    public void bindNativeView(TAdNativeView view, TAdNativeInfo info, ViewBinder binder) {
        if (info == null || info.isRelease()) {
            return;
        }
        view.removeAllViews();
        LayoutInflater.from(context).inflate(binder.layoutId, view, true);
        if (requestBody != null && requestBody.getAdListener() != null) {
            requestBody.getAdListener().onShow();
        }
    }

    public void destroy() {
        requestBody = null;
    }
}
