/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served; an ad service is not
 * rebuilt):
 * one loaded native ad: its headline and icon.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract Image getIcon();

    /** Reports a click made outside the ad's own views. */
    public abstract void performClick(Bundle clickData);

    public abstract void destroy();

    /** An image of the ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Told of each ad a load brings. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
