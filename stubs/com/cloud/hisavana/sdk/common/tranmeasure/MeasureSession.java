/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the impression measurement of one ad. The ad has an impression the first time its bound view is
 * drawn while shown on screen.
 */
package com.cloud.hisavana.sdk.common.tranmeasure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class MeasureSession {
    private final AdsDTO ad;
    private boolean adValid = true;
    private boolean impressed;
    private View view;
    private ViewTreeObserver.OnPreDrawListener drawListener;

    /** Told of the impression of an ad. */
    public interface ImpressionListener {
        void onImpression(AdsDTO ad);
    }

    MeasureSession(AdsDTO ad) {
        this.ad = ad;
    }

    public void setAdValid(boolean adValid) {
        this.adValid = adValid;
    }

    public void bindView(final View view, final ImpressionListener listener) {
        unbind();
        this.view = view;
        drawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!impressed && adValid && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    impressed = true;
                    unbind();
                    if (listener != null) {
                        listener.onImpression(ad);
                    }
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(drawListener);
    }

    void unbind() {
        if (view != null && drawListener != null && view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnPreDrawListener(drawListener);
        }
        view = null;
        drawListener = null;
    }
}
