package icon.ads.controller;

import com.admob.icon.ads.config.IconAdScene;

import app.icon.cache.CachedAd;

import java.util.List;

/**
 * Asks the controller for the icon ads of a scene and hears of them.
 */
public interface AdLoadCallback {
    /**
     * How many ads the caller shows at most.
     */
    int getAdType();

    void onAdsLoaded(List<CachedAd> ads);

    IconAdScene getScene();
}
