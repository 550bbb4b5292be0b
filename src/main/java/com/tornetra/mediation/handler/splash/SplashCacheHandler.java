/*
 * Caches splash ads for the mediation layer by adapting the generic CacheHandler hooks to
 * BaseSplash. createAd goes through instantiateSplash. That method looks up the registry's splash
 * class for the network's resolved source, builds it through a (Context, Network) constructor, and
 * sets its TTL, source and orientation. All instances share one static AdCache, and entries in it
 * are told apart by cacheKey. takeCachedSplash hands out currentAd after removing it from that
 * cache and attaching a new request body and trigger data. releaseAd destroys a splash only when
 * the cache no longer holds it.
 */
package com.tornetra.mediation.handler.splash;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.tornetra.common.base.BaseSplash;
import com.tornetra.common.bean.Network;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.Iad;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.interfacz.WrapTAdAllianceListener;
import com.tornetra.mediation.bean.AdCache;
import com.tornetra.mediation.handler.CacheHandler;

import app.res.values.registry.ClassRegistry;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * SplashCacheHandler
 */
public class SplashCacheHandler extends CacheHandler {

    /**
     * Static, so every SplashCacheHandler, whatever its ad space, reads and writes this same
     * cache; only cacheKey separates their entries.
     */
    public static AdCache<BaseSplash> splashCache = new AdCache<>();
    /**
     * Copied into each new splash by instantiateSplash, so setOrientation must run before ads are
     * created to take effect; defaults to portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public SplashCacheHandler(String adSpaceId, TAdRequestBody requestBody) {
        super(adSpaceId, requestBody);
    }

    @Override
    protected Iad createAd(Context context, Network network, int sourceIndex, int position) {
        return createSplash(context, network, sourceIndex, position);
    }

    @Override
    protected void onAdReady(Object cacheAd) {
        onSplashReady((BaseSplash) cacheAd);
    }

    @Override
    protected void releaseAd(Object cacheAd) {
        destroyIfUnused((BaseSplash) cacheAd);
    }

    @Override
    public boolean isAdInvalid() {
        // Invalid when there is no current ad or the current splash reports itself expired; either
        // case means a fresh load is needed.
        return (currentAd == null) || ((BaseSplash) currentAd).isExpired();
    }

    /**
     * Empty hook reached through onAdReady; subclasses override it to act on a ready splash.
     */
    protected void onSplashReady(BaseSplash splash) {

    }

    /**
     * Pushes adRequestBody into the splash's own listener, but only when the splash, its request
     * body and that listener all exist and the listener is a WrapTAdAllianceListener; every other
     * case returns with nothing changed.
     */
    protected void bindRequestBody(final BaseSplash ad, TAdRequestBody adRequestBody) {
        if (ad == null) {
            return;
        }
        TAdRequestBody requestBody = ad.getRequestBody();
        if (requestBody == null) {
            return;
        }
        TAdListener TAdInteractionListener = requestBody.getAdListener();
        if (TAdInteractionListener == null) {
            return;
        }
        if (TAdInteractionListener instanceof WrapTAdAllianceListener) {
            ((WrapTAdAllianceListener) TAdInteractionListener).setTAdRequestBody(adRequestBody);
        }
    }

    @Override
    protected Object getCachedAd() {
        return getCachedSplash();
    }

    protected BaseSplash getCachedSplash() {
        // Reads from the shared cache under this handler's cacheKey, independent of currentAd,
        // which takeCachedSplash uses instead.
        return (BaseSplash) getAdCache().getCache(cacheKey, false);
    }

    /**
     * 获取一个splash 并从缓存中移除
     */
    public BaseSplash takeCachedSplash() {
        if (currentAd == null) {
            HisavanaLogger.getInstance().info("InterstitialCacheHandler", "no ad");
            return null;
        }
        // Removal happens before the expiry check, so an expired splash is also dropped from the
        // cache while the caller gets null.
        getAdCache().removeCache(cacheKey, (BaseSplash) currentAd);
        if (((BaseSplash) currentAd).isExpired()) {
            HisavanaLogger.getInstance().info("InterstitialCacheHandler", "ad is expired");
            return null;
        }
        ((BaseSplash) currentAd).setRequestBody(createRequestBody(tAdRequestBody, null, 2));

        /* 设置上报的trigger id数据 */
        if (((BaseSplash) currentAd).mBundle != null && triggerBundle != null) {
            ((BaseSplash) currentAd).mBundle.putString("trigger_id", triggerBundle.getString("trigger_id"));
            ((BaseSplash) currentAd).mBundle.putLong("trigger_ts", triggerBundle.getLong("trigger_ts"));
        }
        // Runs after setRequestBody, so it inspects the listener of the body just attached rather
        // than the one the splash was built with.
        bindRequestBody((BaseSplash) currentAd, tAdRequestBody);
        return (BaseSplash) currentAd;
    }

    /**
     * A splash still held in the shared cache under cacheKey is kept alive for later use; only one
     * the cache no longer holds is destroyed, and null is ignored.
     */
    protected void destroyIfUnused(BaseSplash splash) {
        if (splash != null) {
            if (!getAdCache().hasAd(cacheKey, splash)) {
                splash.destroyAd();
            }
        }
    }

    @Override
    public AdCache<BaseSplash> getAdCache() {
        return splashCache;
    }

    /**
     * Subclass hook; the default path ignores sourceIndex and passes position on as the TTL input.
     */
    protected BaseSplash createSplash(Context context, Network network, int sourceIndex, int position) {
        return instantiateSplash(context, network, position);
    }

    @Override
    public Object takeCachedAd() {
        return takeCachedSplash();
    }

    /**
     * 反射实例化splash
     */
    private BaseSplash instantiateSplash(Context context, Network
            network, int position) {

        // The network source is mapped through ClassRegistry; an empty result returns null before
        // any class lookup.
        String adSource = ClassRegistry.resolveSource(network.getSource());
        HashMap<String, Class> classHashMap = ClassRegistry.getInstance().getSplashClasses();
        if (TextUtils.isEmpty(adSource)) {
            return null;
        }
        // A source with no registered splash class also returns null, without logging.
        Class splashClass = classHashMap.get(adSource);
        BaseSplash baseVideo = null;
        if (splashClass != null) {
            // Sets the network's adt value to 4 before the network is handed to the constructor.
            network.setAdt(4);
            final Class[] constructorParams = new Class[]{Context.class, Network.class};
            Object[] paramValues = {context, network};

            try {
                // The class needs a public (Context, Network) constructor. A failure there is
                // logged and null is returned; if a setter below throws, the already-constructed
                // instance is returned.
                Constructor constr = splashClass.getConstructor(constructorParams);
                baseVideo = (BaseSplash) constr.newInstance(paramValues);
                // Non-positive positions fall back to 240: position 30 gives a TTL of 30, while 0
                // or -1 gives 240.
                baseVideo.setTtl(position > 0 ? position : 240);
                baseVideo.setAdSource(network.getSource());
                baseVideo.setOrientation(getOrientation());
            } catch (Throwable e) {
                HisavanaLogger.getInstance().error("SplashCacheHandler", Log.getStackTraceString(e));
            }
        }

        return baseVideo;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
