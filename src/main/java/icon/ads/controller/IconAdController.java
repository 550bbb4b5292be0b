package icon.ads.controller;

import android.os.SystemClock;

import com.admob.icon.ads.config.IconAdConfig;
import com.admob.icon.ads.config.IconAdConfigHelper;
import com.admob.icon.ads.config.IconAdScene;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import ads.athena.Analytics;
import ads.loader.XAdsLog;
import app.icon.cache.CachedAd;
import app.icon.cache.ClickTrackedAd;
import app.systembar.AppContextHolder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Icon ads of the scenes. The config (per scene an ad unit, how many ads a request asks for, how
 * often and how many times a day a unit is asked, how long an ad may be shown) comes from the
 * online config. Loaded ads are kept per unit; a scene that is entered gets them at once when
 * enough are kept, else once a load brings them. Runs on the main thread.
 */
public class IconAdController {
    private static IconAdController instance;

    private final IconAdConfigHelper configHelper = new IconAdConfigHelper();
    private final Map<String, List<CachedAd>> ads = new HashMap<>();
    private final Map<String, Long> lastRequestTimes = new HashMap<>();
    private final Map<String, AdLoader> loaders = new HashMap<>();
    private final Map<IconAdScene, AdLoadCallback> waiting = new EnumMap<>(IconAdScene.class);

    public static synchronized IconAdController getInstance() {
        if (instance == null) {
            instance = new IconAdController();
        }
        return instance;
    }

    public boolean isEnabled() {
        return configHelper.isOpen();
    }

    public boolean isConfigEnabled(String configKey) {
        return configHelper.isSceneOpen(configKey);
    }

    public void updateConfig(String config) {
        configHelper.updateConfig(config);
    }

    public void onEnter(AdLoadCallback callback) {
        IconAdScene scene = callback.getScene();
        IconAdConfig config = configHelper.getConfig(scene);
        if (!isEnabled() || config == null) {
            XAdsLog.debug("IconAdController onEnter " + scene + ": no icon ads");
            return;
        }
        List<CachedAd> usable = usableAds(config.getUnitId(), callback.getAdType());
        if (usable.size() >= callback.getAdType()) {
            callback.onAdsLoaded(usable);
            return;
        }
        waiting.put(scene, callback);
        load(config);
    }

    public void onExit(IconAdScene scene) {
        waiting.remove(scene);
    }

    /**
     * The scene shows total ads, notReady of them not ready yet.
     */
    public void onShow(IconAdScene scene, int total, int notReady) {
        Analytics.report("imp_ad", Analytics.newEventBuilder()
                .setSceneName(Analytics.sceneName(scene))
                .setSource(Analytics.sourceName(false))
                .setCountTotal(total)
                .setCountDelay(notReady)
                .build());
    }

    /**
     * A new day clears the request counts; expired ads are dropped.
     */
    public void mayReload() {
        for (IconAdScene scene : IconAdScene.values()) {
            IconAdConfig config = configHelper.getConfig(scene);
            if (config != null) {
                config.checkNewDay();
            }
        }
        for (List<CachedAd> unitAds : ads.values()) {
            dropUnusable(unitAds);
        }
    }

    public void release() {
        waiting.clear();
        loaders.clear();
        for (List<CachedAd> unitAds : ads.values()) {
            for (CachedAd ad : unitAds) {
                ad.destroy();
            }
        }
        ads.clear();
    }

    /**
     * A unit is asked at most once per unit duration and max request times a day.
     */
    private void load(final IconAdConfig config) {
        final String unitId = config.getUnitId();
        config.checkNewDay();
        Long last = lastRequestTimes.get(unitId);
        if (loaders.containsKey(unitId)
                || (last != null && SystemClock.elapsedRealtime() - last < config.getUnitDuration())
                || config.getRequestTimes() >= config.getMaxRequestTimes()) {
            return;
        }
        config.incrementRequestTimes();
        lastRequestTimes.put(unitId, SystemClock.elapsedRealtime());
        AdLoader loader = new AdLoader.Builder(AppContextHolder.getAppContext(), unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        unitAds(unitId).add(new ClickTrackedAd(nativeAd, config.getShowDuration()));
                        deliver(unitId, false);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loaders.remove(unitId);
                        deliver(unitId, true);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        XAdsLog.debug("IconAdController load " + unitId + " failed: " + error);
                        loaders.remove(unitId);
                        deliver(unitId, true);
                    }
                })
                .build();
        loaders.put(unitId, loader);
        loader.loadAds(new AdRequest.Builder().build(), config.getRequestCount());
    }

    /**
     * Hands the unit's ads to the scenes that wait for them: as many as a scene shows, or, once the
     * load is done, those there are.
     */
    private void deliver(String unitId, boolean loadDone) {
        Iterator<Map.Entry<IconAdScene, AdLoadCallback>> it = waiting.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<IconAdScene, AdLoadCallback> entry = it.next();
            IconAdConfig config = configHelper.getConfig(entry.getKey());
            if (config == null || !unitId.equals(config.getUnitId())) {
                continue;
            }
            AdLoadCallback callback = entry.getValue();
            List<CachedAd> usable = usableAds(unitId, callback.getAdType());
            if (usable.size() >= callback.getAdType() || (loadDone && !usable.isEmpty())) {
                it.remove();
                callback.onAdsLoaded(usable);
            }
        }
    }

    private List<CachedAd> unitAds(String unitId) {
        List<CachedAd> unitAds = ads.get(unitId);
        if (unitAds == null) {
            unitAds = new ArrayList<>();
            ads.put(unitId, unitAds);
        }
        return unitAds;
    }

    private List<CachedAd> usableAds(String unitId, int max) {
        List<CachedAd> unitAds = unitAds(unitId);
        dropUnusable(unitAds);
        return new ArrayList<>(unitAds.subList(0, Math.min(max, unitAds.size())));
    }

    private static void dropUnusable(List<CachedAd> unitAds) {
        Iterator<CachedAd> it = unitAds.iterator();
        while (it.hasNext()) {
            CachedAd ad = it.next();
            boolean used = ad.asClickTracked().map(ClickTrackedAd::isUsed).orElse(false);
            if (ad.isExpired() || used) {
                it.remove();
                ad.destroy();
            }
        }
    }
}
