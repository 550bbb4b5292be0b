/*
 * Wraps one Max mediation native ad as a feed item, extending ArticlesNewBean so it can sit among
 * articles. of() builds an AdLoadHelper bound to a video or news layout and returns null if that
 * fails, and the constructor attaches a listener that tracks load state. Callers check
 * canNotLoadAd before tryLoadAd, wait until canNotInsertAd is false, then call bindValues to show
 * the ad and destroy to release it.
 */
package com.bravotix.zeroscreen.bean;

import android.widget.FrameLayout;

import com.max.mediation.ads.AdLoadListener;
import com.max.mediation.ads.AdLoadHelper;
import com.max.mediation.ads.AdLog;
import com.max.mediation.ads.AdViewBinder;

import com.transsion.itel.launcher.R;
public class MaxMediationAdBean extends ArticlesNewBean {
    private static final String TAG = "MaxMediationAdBean:";

    /**
     * Load states set by the listener: NONE before the first load, LOADING after onStartLoad, then
     * SUCCESS or ERROR.
     */
    private static final int NONE = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int ERROR = 3;

    private int state = NONE; // 广告请求状态

    private final AdLoadHelper adLoadHelper;
    private AdLoadListener adListener;

    private MaxMediationAdBean(AdLoadHelper adLoadHelper) {
        setImgShowType(14);
        this.adLoadHelper = adLoadHelper;
        // Only onLoad is passed on to the external adListener; start and error just update state.
        setAdListener(adLoadHelper);
    }

    private static AdLoadHelper createAdLoadHelper(String adUnitId, boolean isVideo) {
        AdLoadHelper adLoadHelper = AdLoadHelper.create(adUnitId);
        if (adLoadHelper == null) {
            return null;
        }
        // The layout is chosen by isVideo, and the ids set below map the title, body, image, icon,
        // choices and install views within it.
        final AdViewBinder viewFactory = new AdViewBinder(isVideo
                ? R.layout.pn_video_max_mediation_ad_image_container // 定制新模板
                : R.layout.pn_news_max_mediation_ad_image_container // 定制新模板
        );
        viewFactory.setTitleId(R.id.ad_title);
        viewFactory.setBodyId(R.id.ad_body);
        viewFactory.setImageId(R.id.ad_image);
        viewFactory.setIconId(R.id.ad_icon);
        viewFactory.setChoicesViewId(R.id.ad_choices_view);
        viewFactory.setInstallId(R.id.ad_install);
        adLoadHelper.setViewBinder(viewFactory);
        return adLoadHelper;
    }

    private void setAdListener(AdLoadHelper adLoadHelper) {
        adLoadHelper.setLoadListener(new AdLoadListener() {
            @Override
            public void onStartLoad() {
                state = LOADING;
            }

            @Override
            public void onError(int error, String errorMsg) {
                state = ERROR;
            }

            @Override
            public void onLoad() {
                state = SUCCESS;
                if (adListener != null) {
                    adListener.onLoad();
                }
            }
        });
    }

    /**
     * @return 创建失败时返回 null
     */
    public static MaxMediationAdBean of(String adUnitId, boolean isVideo) {
        AdLoadHelper adLoadHelper = createAdLoadHelper(adUnitId, isVideo);
        if (adLoadHelper != null) {
            return new MaxMediationAdBean(adLoadHelper);
        } else {
            return null;
        }
    }

    public void setAdListener(AdLoadListener adListener) {
        this.adListener = adListener;
    }

    public boolean canNotLoadAd() {
        // True while LOADING or SUCCESS, so a failed load can be retried but a running or finished
        // one is not restarted.
        return !(state == NONE || state == ERROR);
    }

    public void tryLoadAd() {
        // Calls load() only from NONE or ERROR, the same states in which canNotLoadAd returns
        // false.
        if (state == NONE || state == ERROR) {
            adLoadHelper.load();
        }
    }

    public boolean canNotInsertAd() {
        // True in NONE, LOADING and ERROR; only a loaded ad may be inserted.
        return state != SUCCESS;
    }

    public void bindValues(FrameLayout container) {
        AdLog.log(TAG + " bindValues container=" + container);
        // The container is set before show() so the ad renders into it.
        adLoadHelper.setContainer(container);
        adLoadHelper.show();
    }

    public void destroy() {
        AdLog.log(TAG + " destroy");
        adLoadHelper.destroy();
    }
}
