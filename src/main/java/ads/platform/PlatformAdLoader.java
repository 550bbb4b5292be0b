/*
 * Loads ads as seat type 3 by wrapping an AdxNativeLoader: the constructor connects it to the base
 * eventListener, and doRequest asks it whether to request. When ads arrive, the first one is kept
 * in ad and the LoadedAdNotifier built around this loader starts loading it. tryShow later asks
 * the notifier to show the ad if it is valid or in default mode, has not been shown, and has
 * loaded. Prices, request id and validity are read from the kept ad. cancel runs as a
 * Preconditions task that calls the base cancel and destroys the notifier.
 */
package ads.platform;

import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.common.util.Preconditions;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import adx.loader.AdxNativeLoader;
import app.ad.callback.NativeAdCallback;
import ads.sdk.core.main.request.check.AdValidator;
import ads.core.base.BaseAdLoader;

import java.util.List;

/**
 * 平台广告拉取辑模块
 * 这里是存放模块内部功能实现
 */
public class PlatformAdLoader extends BaseAdLoader {

    private LoadedAdNotifier cacheLoader;

    /**
     * Null until onAdsLoaded runs; every getter and tryShow check it first.
     */
    private AdsDTO ad = null;

    private NativeAdCallback platformRequest;

    public PlatformAdLoader(String posId) {
        super(3, posId);
        this.platformRequest = new AdxNativeLoader(posId);
        this.platformRequest.setListener(this.eventListener);
        this.cacheLoader = new LoadedAdNotifier(this);
    }

    /**
     * Has no effect before an ad has arrived.
     */
    public void setSecondPrice(double price) {
        if (ad != null) {
            ad.setSecondPrice(price);
        }
    }

    /**
     * 平台广告流程校验
     */
    public boolean isValid() {
        return AdValidator.isValid(ad);
    }

    public double getFirstPrice() {
        // 0 here, and "" in getRid, mean no ad has been received yet.
        return this.ad != null ? this.ad.getFirstPrice() : 0;
    }

    public String getRid() {
        return this.ad != null ? this.ad.getRid() : "";
    }

    AdsDTO getAdBean() {
        return this.ad;
    }

    NativeAdCallback getPlatformRequest() {
        return this.platformRequest;
    }

    /**
     * Must run on the main thread. Default mode skips the validity check, and an ad that has not
     * loaded yet is silently not shown.
     */
    public void tryShow() {
        Preconditions.checkMainThread();
        if (ad == null) {
            HisavanaLogger.getInstance().debug("ssp", "adBean = null");
            return;
        }
        boolean isValid = isValid();
        if ((defaultMode || isValid) && !shown) {
            if (loaded) {
                cacheLoader.show();
            }
        } else {
            HisavanaLogger.getInstance().debug("ssp", "ad not condition to use");
        }
    }

    public boolean isReady() {
        return loaded;
    }

    @Override
    protected void onAdsLoaded(List<AdsDTO> adList) {
        // Only the first ad is kept; both base callers pass a non-empty list, so get(0) is in
        // range.
        ad = adList.get(0);
        if (ad == null) {
            HisavanaLogger.getInstance().debug("ssp", "mAdBean is null,terminate flow");
            return;
        }

        HisavanaLogger.getInstance().debug("ssp", "loadPlatformAd on start load ad ");
        cacheLoader.load();
    }

    @Override
    protected boolean doRequest() {
        // A true result makes the base class reset its flags and start the timeout.
        return platformRequest.shouldRetry(placementId, adSlot);
    }

    @Override
    public int getSeatType() {
        return 3;
    }

    @Override
    public void cancel() {
        Preconditions.execute(new Preconditions.RunnableTask() {
            public void onRun() {
                platformRequest.onAdClicked();
                PlatformAdLoader.super.cancel();
                cacheLoader.destroy();
            }
        });
    }
}
