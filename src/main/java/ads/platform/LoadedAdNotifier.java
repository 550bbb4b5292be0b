package ads.platform;

import com.cloud.hisavana.sdk.common.util.HisavanaLogger;

/**
 * Holds the ad that a PlatformAdLoader received and reports it through the loader's tracker:
 * load() reports it loaded, show() reports it shown. Once destroyed it reports nothing.
 */
class LoadedAdNotifier {
    private final PlatformAdLoader loader;
    private boolean destroyed = false;

    LoadedAdNotifier(PlatformAdLoader loader) {
        this.loader = loader;
    }

    void load() {
        if (destroyed || loader.getAdBean() == null) {
            HisavanaLogger.getInstance().debug("ssp", "no ad to load");
            return;
        }
        loader.getListener().onAdLoaded();
    }

    void show() {
        if (destroyed || loader.getAdBean() == null) {
            return;
        }
        loader.getListener().onAdShow();
    }

    void destroy() {
        destroyed = true;
    }
}
