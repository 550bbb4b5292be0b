/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * loads the ad of one ad unit. With no ad network there is never an
 * ad: a load starts and ends with a no-fill error, so nothing is shown.
 */
package com.max.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLoadHelper {
    /** The error of a load that found no ad. */
    public static final int ERROR_NO_FILL = 3;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private AdViewBinder viewBinder;
    private AdLoadListener listener;
    private FrameLayout container;

    private AdLoadHelper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A helper for the ad unit, or null without one. */
    public static AdLoadHelper create(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? null : new AdLoadHelper(adUnitId);
    }

    public void setViewBinder(AdViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoadListener current = listener;
        if (current == null) {
            return;
        }
        current.onStartLoad();
        AdLog.log("load " + adUnitId + ": no fill");
        MAIN.post(() -> current.onError(ERROR_NO_FILL, "no fill"));
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /** Without an ad, the container stays empty. */
    public void show() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void destroy() {
        listener = null;
        container = null;
    }
}
