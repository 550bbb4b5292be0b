/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served; an ad service is not
 * rebuilt):
 * loads native ads of an ad unit. With no ad network there are no ads: a load ends with no fill,
 * unless a test's own call has put ads in for the unit.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {
    /** The error of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<NativeAd>> ADS = new ConcurrentHashMap<>();
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /** Puts ads in for an ad unit; each load takes from them. */
    public static void putAds(String adUnitId, List<NativeAd> ads) {
        ADS.put(adUnitId, new ArrayList<>(ads));
    }

    public static void clear() {
        ADS.clear();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Asks for count ads; the listener hears of each ad, or of the failure. */
    public void loadAds(AdRequest request, final int count) {
        loading = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                List<NativeAd> held = ADS.get(adUnitId);
                List<NativeAd> loaded = new ArrayList<>();
                while (held != null && !held.isEmpty() && loaded.size() < count) {
                    loaded.add(held.remove(0));
                }
                if (loaded.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill for " + adUnitId));
                    }
                    return;
                }
                for (NativeAd ad : loaded) {
                    if (nativeListener != null) {
                        nativeListener.onNativeAdLoaded(ad);
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Builds a loader for an ad unit. */
    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
