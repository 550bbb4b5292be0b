/*
 * Stand-in for the ad mediation SDK (com.max.mediation.ads), an ad service that is not rebuilt:
 * loads the ad of one ad unit from the ads it holds (none unless a test stocks one). A load
 * with no held ad ends with a no-fill error; a filled ad is shown in the binder's layout.
 */
package com.max.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdLoadHelper {
    /** The error of a load that found no ad. */
    public static final int ERROR_NO_FILL = 3;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Held ads by ad unit: title and body. */
    private static final Map<String, String[]> ADS = new HashMap<>();
    private final String adUnitId;
    private AdViewBinder viewBinder;
    private AdLoadListener listener;
    private FrameLayout container;
    private String[] ad;

    private AdLoadHelper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** A helper for the ad unit, or null without one. */
    public static AdLoadHelper create(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? null : new AdLoadHelper(adUnitId);
    }

    /** Holds one ad for the ad unit; the next load of that unit takes it. */
    public static void stock(String adUnitId, String title, String body) {
        ADS.put(adUnitId, new String[]{title, body});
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
        String[] held = ADS.remove(adUnitId);
        if (held == null) {
            AdLog.log("load " + adUnitId + ": no fill");
            MAIN.post(() -> current.onError(ERROR_NO_FILL, "no fill"));
            return;
        }
        AdLog.log("load " + adUnitId + ": filled");
        MAIN.post(() -> {
            ad = held;
            current.onLoad();
        });
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /** Without an ad or binder, the container stays empty. */
    public void show() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (ad == null || viewBinder == null) {
            return;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(viewBinder.layoutId, container, false);
        setText(view, viewBinder.titleId, ad[0]);
        setText(view, viewBinder.bodyId, ad[1]);
        container.addView(view);
        AdLog.log("show " + adUnitId);
    }

    private static void setText(View view, int id, String text) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }

    public void destroy() {
        ad = null;
        listener = null;
        container = null;
    }
}
