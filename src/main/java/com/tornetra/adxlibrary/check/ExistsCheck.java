/*
 * Reports which concrete classes handle each ad format for this ad source and sets up the SSP
 * header provider from the source's config. Callers query the getters to find the banner,
 * interstitial, native, native view holder and splash types. Video and price-query lookups return
 * null. init copies the debug flag and test device from AdSourceConfig into an AdHeaderProvider
 * builder before starting the provider.
 */
package com.tornetra.adxlibrary.check;

import android.content.Context;

import com.tornetra.adxlibrary.excuter.AdxBanner;
import com.tornetra.adxlibrary.excuter.AdxInterstitia;
import com.tornetra.adxlibrary.excuter.AdxNative;
import com.tornetra.adxlibrary.excuter.AdxSplash;
import com.tornetra.adxlibrary.holder.NativeAdViewHolder;
import com.tornetra.common.base.BaseBanner;
import com.tornetra.common.base.BaseInterstitial;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.AdSourceConfig;
import com.tornetra.common.interfacz.IBaseAdSummary;

import ssp.ad.sdk.core.header.config.AdHeaderProvider;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;

public class ExistsCheck implements IBaseAdSummary {

    public void check() {
    }

    @Override
    public Class<? extends BaseBanner> getBannerClass() {
        return AdxBanner.class;
    }

    @Override
    public Class<? extends BaseInterstitial> getInterClass() {
        return AdxInterstitia.class;
    }

    @Override
    public Class<? extends BaseVideo> getVideoClass() {
        // Returns null, so callers get no video implementation from this source and must handle
        // the null.
        return null;
    }

    @Override
    public Class<? extends BaseNative> getNativeClass() {
        return AdxNative.class;
    }

    @Override
    public Class getQueryPriceClass() {
        // Also null, and typed as a raw Class, so no price-query implementation is provided here.
        return null;
    }

    @Override
    public Class<? extends BaseNativeViewHolder> getNativeViewHolderClass() {
        return NativeAdViewHolder.class;
    }

    @Override
    public Class<? extends BaseSplash> getSplashClass() {
        return AdxSplash.class;
    }

    @Override
    public void init(Context context, AdSourceConfig adSourceConfig) {
        AdHeaderProvider.Builder builder = new AdHeaderProvider.Builder();
        // Both settings must be applied before build(), since AdHeaderProvider.init receives only
        // the built result.
        builder.setDebug(adSourceConfig.isDebug);
        builder.setTestDevice(adSourceConfig.testDevice);
        AdHeaderProvider.init(builder.build());
        // Logged only after AdHeaderProvider.init returns, so the entry marks a completed setup
        // call.
        HisavanaLogger.getInstance().log("sdk_init", "ExistsCheck -ssp-> SspAd.init");

    }
}
