/*
 * Creates native ads by reflection from a per-source class map, and serves native ads from a cache
 * shared by every instance of this handler. createAd goes through createNativeAd to
 * createBaseNative, which looks up the class for the network's source key and configures the new
 * instance. loadFromCache reads a list from the cache and binds each ad to the current request
 * body before returning it. bindRequestBody replaces the ad's own request body and points a
 * wrapping listener at the current request.
 */
package com.tornetra.mediation.handler.nativecache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.common.util.SdkLogger;
import com.tornetra.common.base.BaseNative;
import com.tornetra.common.bean.NativeAdWrapper;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.Iad;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.interfacz.WrapTAdAllianceListener;
import com.tornetra.mediation.ad.TAdListenerAdapter;
import com.tornetra.mediation.bean.AdCache;
import com.tornetra.mediation.handler.CacheHandler;

import app.res.values.helper.AdSourceHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The type Native cache handler.
 */
public class NativeCacheHandler extends CacheHandler {
    /**
     * Passed to every ad this handler creates; it starts at -1 and nothing in this class changes
     * it.
     */
    private int choicesPosition = -1;

    /**
     * Instantiates a new Native cache handler.
     */
    public NativeCacheHandler(String sdkAdSourceAdInfoResponses, TAdRequestBody requestBody) {
        super(sdkAdSourceAdInfoResponses, requestBody);
    }

    static {
        new ArrayList<>();
    }

    /**
     * 缓存广告
     */
    private static AdCache<TAdNativeInfo> adCache = new AdCache<>();

    @Override
    public boolean isSupportCache() {
        // Always false here, even though loadFromCache and getAdCache are implemented.
        return false;
    }

    @Override
    protected int getAdType() {
        // The same value createBaseNative stores on the network through setAdt(1).
        return 1;
    }

    @Override
    protected Iad createAd(Context context, Network network, int adCount, int ttl) {
        return createNativeAd(context, network, adCount, ttl);
    }

    @Override
    protected void handleCachedAds(Object ads) {
        bindCachedAds((ArrayList<TAdNativeInfo>) ads);
    }

    @Override
    protected void handleLoadedAds(Object ads) {
        onAdsLoaded((ArrayList<TAdNativeInfo>) ads);
    }

    @Override
    protected Object getCacheAds() {
        return loadFromCache();
    }

    /**
     * 根据广告源，创建广告对象
     *
     * @param context  上下文
     * @param network  广告源
     * @param adCount  广告数量
     * @param ttl      过期时间
     * @return baseNative base native
     */
    protected BaseNative createNativeAd(Context context, Network network, int adCount, int ttl) {
        return createBaseNative(context, network, adCount, ttl);
    }

    private BaseNative createBaseNative(Context context, Network sdkAdSourceAdInfo,
                                        int adCount, int constant) {
        BaseNative baseNative = null;
        //根据广告源创建广告对象
        String sourceKey = AdSourceHelper.getSourceKey(sdkAdSourceAdInfo.getSource());
        HashMap<String, Class<? extends BaseNative>> nativeClassMap =
                AdSourceHelper.getInstance().getNativeClassMap();

        if (!TextUtils.isEmpty(sourceKey)) {
            Class<? extends BaseNative> nativeClass = nativeClassMap.get(sourceKey);
            if (null != nativeClass) {
                sdkAdSourceAdInfo.setAdt(1);
                Class[] paramsType = {
                        Context.class, Network.class, int.class};
                // The constructor receives the literal 1 as its int argument; the requested
                // adCount is applied afterwards through setAdCount.
                Object[] params = {
                        context, sdkAdSourceAdInfo, 1};
                try {
                    Constructor constructor = nativeClass.getConstructor(paramsType);
                    baseNative = (BaseNative) constructor.newInstance(params);
                    baseNative.setChoicesPosition(choicesPosition);
                    // A non-positive ttl falls back to 60, so 0 or -5 gives 60 while 30 stays 30.
                    baseNative.setTtl(constant <= 0 ? 60 : constant);
                    baseNative.setAdCount(adCount);
                    baseNative.setAdSource(sdkAdSourceAdInfo.getSource());
                } catch (Throwable throwable) {
                    // Any failure in lookup, construction or setup is logged and swallowed. The
                    // method then returns null, or a partly configured instance if the failure
                    // came after construction.
                    SdkLogger.getInstance().error("NativeCacheHandler", Log.getStackTraceString(throwable));
                }

            }
        }
        return baseNative;
    }

    protected ArrayList<TAdNativeInfo> loadFromCache() {
        // Asks the shared cache for up to adCount ads for slotId, passing true as the third
        // argument.
        ArrayList<TAdNativeInfo> adCacheList = getAdCache().getCaches(slotId, adCount, true);
        SdkLogger.getInstance().debug("NativeCacheHandler",
                "*---->get ad from cache,size:" + (adCacheList == null ? 0 : adCacheList.size()));
        // Only a non-empty list is bound and returned; a null or empty result both yield null.
        if (adCacheList != null && !adCacheList.isEmpty()) {
            bindCachedAds(adCacheList);
            return adCacheList;
        }
        SdkLogger.getInstance().info("NativeCacheHandler", "get 0 native ad from cache");
        return null;
    }

    /**
     * 处理从缓存拉取到的数据
     */
    protected void bindCachedAds(ArrayList<TAdNativeInfo> nativeLists) {
        // Null entries are skipped, but the list itself must not be null.
        for (TAdNativeInfo tAdNativeInfo : nativeLists) {
            if (tAdNativeInfo == null) {
                continue;
            }
            // Trigger id and timestamp are copied only when the listener is a TAdListenerAdapter
            // and trigger info is present.
            if (requestBody.getAdListener() instanceof TAdListenerAdapter) {
                if (triggerInfo != null) {
                    tAdNativeInfo.setTriggerId(triggerInfo.getString("trigger_id"));
                    tAdNativeInfo.setTriggerTs(triggerInfo.getLong("trigger_ts"));
                }
            }
            bindRequestBody(tAdNativeInfo, requestBody);
        }
    }

    /**
     * An empty hook: handleLoadedAds routes freshly loaded lists here.
     */
    protected void onAdsLoaded(ArrayList<TAdNativeInfo> list) {
    }

    /**
     * Returns quietly at the first missing link: wrapper, ad implementation, body or listener.
     */
    private void bindRequestBody(TAdNativeInfo nativeInfo, TAdRequestBody requestBody) {
        if (null == nativeInfo) {
            return;
        }
        NativeAdWrapper nativeAdWrapper = nativeInfo.getNativeAdWrapper();

        if (null == nativeAdWrapper) {
            return;
        }
        Iad adImpl = nativeAdWrapper.getAdImpl();

        //重置 requestBody
        if (null != requestBody && null != this.requestBody && null != adImpl) {
            // Replaces the ad's request body with one wrapped from this handler's body, so the
            // listener read below comes from that new body.
            adImpl.setRequestBody(wrapRequestBody(this.requestBody, null, 2));
        }

        if (null == adImpl) {
            return;
        }
        TAdRequestBody body = adImpl.getRequestBody();

        if (null == body) {
            return;
        }
        //包装中间层监听，设置请求体
        TAdListener adListener = body.getAdListener();
        if (null == adListener) {
            return;
        }

        // Only a wrapping listener is redirected to the given request body; other listener types
        // are left as they are.
        if (adListener instanceof WrapTAdAllianceListener) {
            WrapTAdAllianceListener wrapTAdAllianceListener = (WrapTAdAllianceListener) adListener;
            wrapTAdAllianceListener.setTAdRequestBody(requestBody);
        }
    }

    /**
     * 获取当前使用的广告缓存
     *
     * @return cache ad cache
     */
    @Override
    public AdCache<TAdNativeInfo> getAdCache() {
        // The cache is static, so every NativeCacheHandler reads and writes the same store.
        return adCache;
    }
}
