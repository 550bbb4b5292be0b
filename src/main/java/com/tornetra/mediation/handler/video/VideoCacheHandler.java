/*
 * Caches video ads by routing the generic CacheHandler hooks to BaseVideo-typed methods. createAd
 * leads to instantiateVideo, which resolves the network source, looks up the registry's video
 * class and builds it through a (Context, Network) constructor with a TTL and source. Every
 * instance shares one static AdCache keyed by cacheKey. takeCachedVideo removes currentAd from
 * that cache, rejects it if expired, and otherwise attaches a new request body and trigger data
 * before returning it. releaseAd destroys a video only once the cache no longer holds it.
 */
package com.tornetra.mediation.handler.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.tornetra.common.base.BaseVideo;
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

/***
 *  视频缓存工具类
 */
public class VideoCacheHandler extends CacheHandler {

    /**
     * Shared by all VideoCacheHandler instances; entries for different ad spaces are separated
     * only by cacheKey.
     */
    private static AdCache<BaseVideo> videoCache = new AdCache<>();

    public VideoCacheHandler(String adSpaceId, TAdRequestBody requestBody) {
        super(adSpaceId, requestBody);
    }

    @Override
    protected Iad createAd(Context context, Network network, int sourceIndex, int position) {
        return createVideo(context, network, sourceIndex, position);
    }

    @Override
    protected void onAdReady(Object cacheAd) {
        onVideoReady((BaseVideo) cacheAd);
    }

    @Override
    protected void releaseAd(Object cacheAd) {
        destroyIfUnused((BaseVideo) cacheAd);
    }

    @Override
    public boolean isAdInvalid() {
        // Invalid when nothing is current or the current video has expired.
        return (currentAd == null) || ((BaseVideo) currentAd).isExpired();
    }

    /**
     * Empty hook reached through onAdReady for subclasses to override.
     */
    protected void onVideoReady(BaseVideo video) {
    }

    /**
     * Passes adRequestBody to the video's listener only if the video, its request body and a
     * WrapTAdAllianceListener are all present; otherwise returns without change.
     */
    protected void bindRequestBody(final BaseVideo ad, TAdRequestBody adRequestBody) {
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
        return getCachedVideo();
    }

    protected BaseVideo getCachedVideo() {
        // Reads the shared cache under cacheKey rather than currentAd.
        return (BaseVideo) getAdCache().getCache(cacheKey, false);
    }

    /**
     * 拿一次性的video
     */
    public BaseVideo takeCachedVideo() {
        if (currentAd == null) {
            HisavanaLogger.getInstance().info("InterstitialCacheHandler", "no ad");
            return null;
        }
        // The video leaves the cache before the expiry check, so an expired one is discarded and
        // null is returned.
        getAdCache().removeCache(cacheKey, (BaseVideo) currentAd);
        if (((BaseVideo) currentAd).isExpired()) {
            HisavanaLogger.getInstance().info("InterstitialCacheHandler", "ad is expired");
            return null;
        }
        ((BaseVideo) currentAd).setRequestBody(createRequestBody(tAdRequestBody, null, 2));

        /* 设置上报的trigger id数据 */
        if (((BaseVideo) currentAd).mBundle != null && triggerBundle != null) {
            ((BaseVideo) currentAd).mBundle.putString("trigger_id", triggerBundle.getString("trigger_id"));
            ((BaseVideo) currentAd).mBundle.putLong("trigger_ts", triggerBundle.getLong("trigger_ts"));
        }
        // Runs after setRequestBody, so it works on the listener of the newly attached body.
        bindRequestBody((BaseVideo) currentAd, tAdRequestBody);
        return (BaseVideo) currentAd;
    }

    /**
     * Keeps a video that is still cached under cacheKey and destroys it otherwise; null is
     * ignored.
     */
    protected void destroyIfUnused(BaseVideo video) {
        if (video != null) {
            if (!getAdCache().hasAd(cacheKey, video)) {
                video.destroyAd();
            }
        }
    }

    @Override
    public AdCache<BaseVideo> getAdCache() {
        return videoCache;
    }

    protected BaseVideo createVideo(Context context, Network network, int sourceIndex, int position) {
        return instantiateVideo(context, network, position);
    }

    @Override
    public Object takeCachedAd() {
        return takeCachedVideo();
    }

    /**
     * 反射实例化video
     */
    private BaseVideo instantiateVideo(Context context, Network network, int position) {

        // An empty resolved source returns null before the class map is consulted.
        String adSource = ClassRegistry.resolveSource(network.getSource());
        HashMap<String, Class> classHashMap = ClassRegistry.getInstance().getVideoClasses();
        if (TextUtils.isEmpty(adSource)) {
            return null;
        }
        // No registered video class for the source also returns null without logging.
        Class videoCLass = classHashMap.get(adSource);
        BaseVideo baseVideo = null;
        if (videoCLass != null) {
            // Sets the network's adt value to 5 before passing the network to the constructor.
            network.setAdt(5);
            final Class[] constructorParams = new Class[]{Context.class, Network.class};
            Object[] paramValues = {context, network};

            try {
                // Requires a public (Context, Network) constructor. Any throwable is logged under
                // the "video" tag; if only a setter threw, the constructed instance is still
                // returned.
                Constructor constr = videoCLass.getConstructor(constructorParams);
                baseVideo = (BaseVideo) constr.newInstance(paramValues);
                // Non-positive positions fall back to 60: position 120 gives 120, while 0 gives
                // 60. Unlike the splash path, no orientation is set.
                baseVideo.setTtl(position > 0 ? position : 60);
                baseVideo.setAdSource(network.getSource());
            } catch (Throwable e) {
                HisavanaLogger.getInstance().error("video", Log.getStackTraceString(e));
            }
        }

        return baseVideo;
    }
}
