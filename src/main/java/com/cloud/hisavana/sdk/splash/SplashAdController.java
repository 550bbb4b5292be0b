/*
 * Runs one splash ad for one placement, from loading it to showing it and tearing it down. loadAd
 * runs loadAdInternal through Preconditions.execute, and loadAdInternal either reports an error,
 * leaves the ad to the splash pool, or starts a network load through a SplashAdLoader wrapped
 * around loadListener. SplashAdLoader downloads each ad's image and, once every download has
 * reported back, caches the downloaded ads; loadListener.trackCompletion then keeps the first one
 * as adBean and builds a SplashAdView. Later loadListener events go to the TaRequest listener and
 * clear the container. The static allowSkip is shared by every instance.
 */
package com.cloud.hisavana.sdk.splash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.common.util.AdLogger;
import com.cloud.hisavana.sdk.common.util.ImageCacheUtil;
import com.cloud.hisavana.sdk.common.util.Preconditions;
import com.cloud.hisavana.sdk.common.widget.CountTimeView;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.DiskAdBean;
import com.transsion.core.utils.NetUtil;

import app.ad.ids.AdDimenIds;
import app.ad.ids.AdDrawableIds;
import app.ad.ids.AdViewIds;
import ad.request.AdActionListener;
import ad.request.TaRequest;
import sdk.core.ads.internal.api.validate.AdValidator;
import app.ad.callback.AdStateCallback;
import app.ad.event.AbstractAdEventTracker;
import app.json.GsonUtils;
import adx.loader.AdxSplashLoader;
import storage.prefs.AdBodyPreferences;
import storage.prefs.SdkPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAdController {

    /**
     * Static, so setAllowSkip on any controller and each ad item handled by
     * SplashAdLoader.trackImpression (read from the "isAllowSkipOut" preference, default true)
     * overwrite the one value for all controllers.
     */
    public static boolean allowSkip = true;

    /**
     * Built only in startSplash, after an ad has arrived; show and addSplashView do nothing while
     * it is null.
     */
    private SplashAdView splashView = null;
    protected String placementId = "";
    /**
     * Set in onTouch when the pool accepts the touch; once true, the countdown's onFinish no
     * longer reports onDismiss.
     */
    protected boolean clicked;
    /**
     * The default comes from an empty builder, so getListener may be null; every use checks both
     * the request and its listener.
     */
    protected TaRequest adCallback = new TaRequest.Builder().build();
    /**
     * The first ad handed to trackCompletion; the layout methods, the price and rid getters, and
     * the impression bookkeeping all read it.
     */
    protected AdsDTO adBean;
    private String requestId;
    private ViewGroup container;
    private Context context;

    /**
     * Passed unchanged to shouldRetry, to the impression bean and to loadSplashAd, so set it
     * before loadAd.
     */
    private int requestType;
    private AdStateCallback splashPool;
    /**
     * Zero means no ad has been shown; removeShowedAd skips its pool rewrite while it is zero.
     */
    private int currentAdId = 0;
    private AdActionListener splashListener;
    private CountTimeView countTimeView;
    private boolean defaultAd = false;

    /**
     * Holds the result of shouldRetry for the current request and is copied into the network
     * loader, which then sends no success or error callbacks to loadListener.
     */
    private Boolean loadedFromPool;

    /**
     * Field initializers run before this body, so loadListener is already built when it is
     * registered with the pool created for pmid.
     */
    public SplashAdController(Context context, ViewGroup container, String pmid) {
        this.container = container;
        this.context = context;
        this.placementId = pmid;
        splashPool = new AdxSplashLoader(pmid);
        splashPool.setListener(loadListener);
    }

    private void startSplash() {
        // Each call builds a fresh view from this controller, so a second batch of ads replaces
        // the earlier view reference.
        splashView = new SplashAdView(this);
        splashView.start(3);
    }

    /**
     * Has four outcomes. With no network it fails at once: onFailed(NETWORK_ERROR) clears the
     * container and reports onAdError. In default mode it only reports error 100 when the pool did
     * not serve. Otherwise it starts a network load, or, if the pool served and its state is above
     * 1, does nothing more.
     */
    private void loadAdInternal() {
        AdLogger.getInstance().debug("ssp_splash", "*----> begin load splash ad");
        if (!NetUtil.checkNetworkState()) {
            if (loadListener != null) {
                AdLogger.getInstance().debug("ssp_splash", "loadAdInternal - no network callback, NETWORK_ERROR");
                loadListener.onFailed(TaErrorCode.NETWORK_ERROR);
            }
            return;
        }
        // The flag belongs to this controller and is copied into the network loader it starts.
        // It is reset here before shouldRetry sets it for this request.
        loadedFromPool = false;
        loadedFromPool = splashPool.shouldRetry(requestId, requestType);
        AdLogger.getInstance().debug("ssp_splash", "*----> loadAdInternal - from splash pool，isLoadAd = " + loadedFromPool);
        // Default mode never issues a network request; if the pool served, no callback is made
        // here.
        if (defaultAd) {
            if (adCallback != null && adCallback.getListener() != null && !loadedFromPool) {
                adCallback.getListener().onAdError(new TaErrorCode(100, "load splash default ad error"));
                AdLogger.getInstance().info("ssp_splash", "*----> loadAdInternal - end load default splash ad");
            }

        } else if (!loadedFromPool || splashPool.getState() <= 1) {
            // Also reached when the pool did serve but getState() is 1 or less. For example, with
            // shouldRetry true and state 1, a network load still runs to refill the pool, but
            // loadedFromPool makes its results go only to the cache.
            AdLogger.getInstance().info("ssp_splash", "*----> loadAdInternal - ad in splash pool AdListSize() = 0，start load splash from network");
            AdxImpBean impBean = new AdxImpBean();
            impBean.requestId = requestId;
            impBean.adt = 4;
            impBean.requestTs = System.currentTimeMillis();
            impBean.pmid = placementId;
            impBean.defaultAd = false;
            impBean.requestType = requestType;
            SplashAdLoader splashAdLoader = new SplashAdLoader(impBean, loadListener);
            // Must be copied before the load starts, because the loader checks it in every
            // callback.
            splashAdLoader.loadedFromPool = loadedFromPool;
            AdxSplashLoader.SplashRequestHelper.loadSplashAd(placementId, splashAdLoader, requestId, requestType);

        } else {
            // The pool served and its state is above 1, so the ad comes from the pool and no
            // request is sent.
            AdLogger.getInstance().debug("ssp_splash", "*----> ad in splash pool AdListSize() = " + splashPool.getState() + ",end load splash ad ");
        }
    }

    /**
     * Adds the small bottom-end image with the id splash_ad; addAdImageView anchors the choices
     * icon to that id, so this must run first.
     */
    private void addBackgroundImage() {
        ImageView splashBackground = new ImageView(context);
        splashBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashBackground.setId(AdViewIds.splash_ad);
        splashBackground.setImageResource(AdDrawableIds.tornetra_ad_big);

        // Width is dimens_13 and height dimens_12; the choices icon reuses dimens_12 as its height
        // so the two line up.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_13),
                context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_12));
        // The side that gets the dimens_16 margin depends on layout direction: the end margin for
        // left-to-right, the start margin otherwise.
        if (splashBackground.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            layoutParams.setMarginEnd(context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_16));
        } else {
            layoutParams.setMarginStart(context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_16));
        }
        layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        container.addView(splashBackground, layoutParams);
    }

    /**
     * Marks adBean as ready before asking the pool for the choices view; requires adBean to be
     * set. Returns without change when the pool gives no view or the view is already a child.
     */
    private void addAdImageView() {
        adBean.setACReady(true);
        ImageView icon = splashPool.createChoicesView(context, adBean);
        if (container.indexOfChild(icon) >= 0 || icon == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams;
        // Reused params are cast to RelativeLayout.LayoutParams, so a view carrying another params
        // type would throw here.
        if (icon.getLayoutParams() != null) {
            layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_12);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The icon sits beside the splash_ad image on the side facing the layout start, with the
        // same bottom margin, so both share one baseline.
        layoutParams.addRule(icon.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ?
                RelativeLayout.START_OF : RelativeLayout.END_OF, AdViewIds.splash_ad);
        layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(AdDimenIds.dimens_16);
        container.addView(icon, layoutParams);
    }


    /**
     * Counts down from adBean.getSplashCountTime(), so adBean must be set. A click stops the timer
     * and reports onClick; reaching the end reports onDismiss unless a click was already recorded.
     */
    private void addCountdownView() {
        countTimeView = new CountTimeView(context);
        countTimeView.setStartTime(adBean.getSplashCountTime());
        countTimeView.setCountDownTimerListener(new CountTimeView.CountDownListener() {

            @Override
            public void onClick() {
                // destroy sets countTimeView to null, so a callback that arrives after teardown
                // must not call cancel on it.
                if (countTimeView != null) {
                    countTimeView.cancel();
                }
                if (splashListener != null) {
                    splashListener.onClick();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (splashListener != null && !clicked) {
                    splashListener.onDismiss();
                }
            }
        });
        // Fixed at the skip-view width and height and pinned to the top-end corner with the
        // ad-mark margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (countTimeView.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            layoutParams.setMarginEnd(context.getResources().getDimensionPixelOffset(AdDimenIds.ad_mark_margin_start));
        } else {
            layoutParams.setMarginStart(context.getResources().getDimensionPixelOffset(AdDimenIds.ad_mark_margin_start));
        }
        layoutParams.topMargin = context.getResources().getDimensionPixelOffset(AdDimenIds.ad_mark_margin_top);
        int skipTextWidth = context.getResources().getDimensionPixelSize(AdDimenIds.ad_skip_view_width);
        int skipTextHeight = context.getResources().getDimensionPixelOffset(AdDimenIds.ad_skip_view_height);
        layoutParams.width = skipTextWidth;
        layoutParams.height = skipTextHeight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        container.addView(countTimeView, layoutParams);
    }

    /**
     * Removes every child of the container after duration milliseconds via postDelayed; with 0 the
     * removal still waits for the next turn of the view's message queue.
     */
    private void fadeOutAndRemove(long duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.start();
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeAllViews();
            }
        }, duration);
    }

    /**
     * Returns 0.0 until an ad has been stored.
     */
    public double getFirstPrice() {
        double bidPrice = 0.00d;
        if (adBean != null) {
            bidPrice = adBean.getFirstPrice();
        }
        return bidPrice;
    }

    /**
     * Returns an empty string until an ad has been stored.
     */
    public String getRid() {
        String rid = "";
        if (adBean != null) {
            rid = adBean.getRid();
        }
        return rid;
    }

    /**
     * Works only after trackCompletion has built splashView and stored adBean; before that it logs
     * and returns.
     */
    public void show() {
        if (context == null || adBean == null || splashView == null) {
            AdLogger.getInstance().debug("ssp_splash", "contex is null or mAdBean is null");
            return;
        }
        splashView.start(1);
    }

    /**
     * Ignored while no ad is stored, so call it after loading.
     */
    public void setSecondPrice(double secondPrice) {
        if (adBean != null) {
            adBean.setSecondPrice(secondPrice);
        }
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSplashListener(AdActionListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setAdCallback(TaRequest adCallback) {
        this.adCallback = adCallback;
    }

    /**
     * requestId is stored before the deferred run so that loadAdInternal reads this request's id.
     */
    public void loadAd(String requestId) {
        this.requestId = requestId;
        Preconditions.execute(new Preconditions.RunnableTask() {

            @Override
            public void onRun() {
                loadAdInternal();
            }
        });
    }

    /**
     * Also passes the flag to the pool through setEnabled; loadAdInternal reads defaultAd, so call
     * this before loadAd.
     */
    public void setDefaultAd(boolean defaultAd) {
        this.defaultAd = defaultAd;
        splashPool.setEnabled(defaultAd);
    }

    /**
     * Deferred through Preconditions.execute like loading. It stops the view, notifies the pool,
     * cancels the countdown and removes its listener so no later tick reaches splashListener, then
     * clears the container.
     */
    public void destroy() {
        Preconditions.execute(new Preconditions.RunnableTask() {
            @Override
            public void onRun() {
                if (splashView != null) {
                    splashView.destroy();
                }
                splashPool.onAdClicked();
                if (countTimeView != null) {
                    countTimeView.cancel();
                    countTimeView.setCountDownTimerListener(null);
                    countTimeView = null;
                }
                container.removeAllViews();
                AdLogger.getInstance().debug("ssp_splash", "TranSplash，destroy");
            }
        });
    }

    /**
     * Updates only this controller's id; the pool keeps the id given in the constructor and is
     * told about the new one through onAdError.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
        splashPool.onAdError(placementId);
    }

    /**
     * Writes the static flag, so the change applies to every controller in the process.
     */
    public void setAllowSkip(boolean allowSkip) {
        SplashAdController.allowSkip = allowSkip;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package-private accessors that let same-package classes such as SplashAdView read the ad and
     * the event listener.
     */
    AdsDTO getAdBean() {
        return adBean;
    }

    AbstractAdEventTracker getLoadListener() {
        return loadListener;
    }

    /**
     * Places the view's background at full size, then the splash_ad image, then the choices icon
     * anchored to it, and adds the countdown one second later. Returns early when there is no view
     * yet.
     */
    void addSplashView() {
        View bgView = null;
        if (splashView != null) {
            bgView = splashView.getView();
        }
        if (bgView == null) {
            AdLogger.getInstance().debug("ssp_splash", "Splash view or bg view is null");
            return;
        }
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        // A view that still has a parent cannot be added again, so it is detached from its old
        // parent first.
        if (bgView.getParent() != null) {
            ((ViewGroup) bgView.getParent()).removeView(bgView);
        }
        container.addView(bgView, layoutParams);
        addBackgroundImage();
        addAdImageView();
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                addCountdownView();
            }
        }, 1000);
    }


    /**
     * Static, so it holds no direct reference to the controller; results reach it only through the
     * weak reference to loadListener. If that reference is cleared, downloads are still cached but
     * nobody is notified.
     */
    private static class SplashAdLoader extends AbstractAdEventTracker {

        /**
         * Both counters are rebuilt by trackImpression for each batch; the image callbacks change
         * them and onDownloadFinished reads them.
         */
        AtomicInteger successCount;

        AtomicInteger pendingCount;
        WeakReference<AbstractAdEventTracker> listenerRef;
        AdxImpBean request;
        boolean loadedFromPool;

        SplashAdLoader(AdxImpBean request, AbstractAdEventTracker loaderHelper) {
            System.currentTimeMillis();
            this.request = request;
            listenerRef = new WeakReference<>(loaderHelper);
        }

        /**
         * Synchronized, and each image callback calls it once. Only the call that brings
         * pendingCount to zero acts. Example: three ads, two images load and one fails, so the
         * third call sees zero and a success count of 2; it caches the two downloaded ads and, if
         * the cache succeeds and the pool did not serve, delivers them.
         */
        private synchronized void onDownloadFinished(final List<AdsDTO> adBeans) {
            int pendingCount = this.pendingCount.decrementAndGet();
            // The decrement comes first, so a null list still uses up one pending slot.
            if (adBeans == null) {
                return;
            }
            if (pendingCount == 0) {
                if (successCount.get() > 0) {
                    AdLogger.getInstance().debug("ssp_splash", "doAdResponse() - At least one succeeded imageList=" + successCount.get());
                    List<AdsDTO> cacheList = new ArrayList<>();
                    for (AdsDTO item : adBeans) {
                        if (item != null && item.getImageIsDownload()) {
                            cacheList.add(item);
                        }
                    }
                    // Only ads whose images were downloaded are cached. The returned Boolean is
                    // unboxed in the checks below.
                    Boolean isSuccess = AdxSplashLoader.SplashRequestHelper.cacheSplashList(request.pmid, cacheList, true);
                    if (isSuccess && !loadedFromPool) {
                        if (listenerRef != null && listenerRef.get() != null) {
                            AdLogger.getInstance().info("ssp_splash", "*----> " +
                                    "doAdResponse() - The ad data cache succeeded，load from splash pool fail" +
                                    " ，load from network success，end load splash");
                            listenerRef.get().trackCompletion(cacheList);
                            // cacheList is not empty here: each success both flags an item as
                            // downloaded and raises successCount above zero.
                            AthenaTracker.track(cacheList.get(0), null, request);
                        }
                    }
                    // Caching failed, so the batch is reported as error 101 instead, and again
                    // only when the pool did not serve.
                    if (listenerRef != null && listenerRef.get() != null && !isSuccess && !loadedFromPool) {
                        AdLogger.getInstance().debug("ssp_splash", "*----> doAdResponse() - The ad data cache failed，load from splash pool fail " +
                                "，load from network fail，end load splash");
                        listenerRef.get().trackError(null, new TaErrorCode(101, "cacheSplash is false"), request);
                    }
                } else {
                    // No image loaded at all; this is reported as error 101 unless the pool
                    // already supplied the ad.
                    if (listenerRef != null && listenerRef.get() != null && !loadedFromPool) {
                        AdLogger.getInstance().debug("ssp_splash", "doAdResponse() - " +
                                "The ad material cache failed，load from splash pool fail " +
                                "，load from network fail，end load splash");
                        listenerRef.get().trackError(null, new TaErrorCode(101, ""), request);
                    } else {
                        AdLogger.getInstance().debug("ssp_splash", "doAdResponse() - " +
                                "The ad data cache success，The ad material cache failed，load from splash pool success" +
                                "，end load splash");
                    }
                }
            }

        }

        /**
         * A network failure is passed on as trackError only when the pool did not serve; otherwise
         * it is only logged.
         */
        @Override
        public void onFailed(TaErrorCode taErrorCode) {
            AdLogger.getInstance().debug("ssp_splash", "TranSplash onError adError=" + taErrorCode.getErrorMessage());
            if (listenerRef != null && listenerRef.get() != null
                    && !loadedFromPool) {
                listenerRef.get().trackError(null, taErrorCode, request);
                AdLogger.getInstance().info("ssp_splash", "*----> load ad from splash pool error, load from network error, end load splash");
            }
        }

        /**
         * Entry point for network results. pendingCount is set to the full batch size before any
         * download starts, so an early callback cannot reach zero before all downloads are queued.
         * A null or empty list is ignored.
         */
        @Override
        public void trackImpression(List<AdsDTO> adBeans) {
            if (adBeans == null || adBeans.size() <= 0) {
                return;
            }
            pendingCount = new AtomicInteger(adBeans.size());
            successCount = new AtomicInteger();
            AdLogger.getInstance().debug("ssp_splash", "*----> request splash ad from network success，adBeans.size()=" + adBeans.size());
            for (final AdsDTO item : adBeans) {
                if (item == null) {
                    AdLogger.getInstance().debug("ssp_splash", "adItem is null,terminate flow");
                    return;
                }
                allowSkip = SdkPreferences.getSdkPreferences().getBoolean("isAllowSkipOut", true);
                List<String> imageList = new ArrayList<>();

                imageList.add(item.getAdImgUrl());
                AdLogger.getInstance().debug("ssp_splash", "adItem.id=" + item.getId() + ",download " +
                        "ad material，imageUrl=" + item.getAdImgUrl());
                ImageCacheUtil.preloadImages(imageList, item, 2, new ImageCacheUtil.ImageCacheCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // successCount is checked because a callback could arrive before this
                        // batch's counters exist.
                        if (item != null && successCount != null) {
                            item.setImageIsDownload(true);
                            successCount.incrementAndGet();
                            onDownloadFinished(adBeans);
                        }
                    }

                    @Override
                    public void onError(TaErrorCode errorCode) {
                        if (item != null) {
                            AdLogger.getInstance().debug("ssp_splash", "ad data cache success，but ad material cache fail" + "，adItem.id=" + item.getId());
                            onDownloadFinished(adBeans);
                        }
                    }
                });
            }

        }
    }

    /**
     * Connects pool, loader and view events to the caller's TaRequest listener and to the
     * container. It is created with the controller, so the constructor can register it.
     */
    private AbstractAdEventTracker loadListener = new AbstractAdEventTracker() {


        @Override
        public void onTouch(DownUpPointBean downUpPointBean) {
            // The pool decides whether a touch counts as a click; only then are clicked and
            // onAdClicked set off. Otherwise the deep link, click URL and allowSkip are logged.
            if (splashPool.dispatchTouch(container.getContext(), adBean, downUpPointBean)) {
                clicked = true;
                if (null != adCallback && null != adCallback.getListener()) {
                    AdLogger.getInstance().debug("ssp_splash", "onAdClicked");
                    adCallback.getListener().onAdClicked(downUpPointBean);
                }
            } else {
                AdLogger.getInstance().debug("ssp_splash", "splash is not skip// dpl="
                        + adBean.getDeepLinkUrl()
                        + "landingPage=" + adBean.getClickUrl()
                        + "isAllow=" + allowSkip);
            }
        }

        @Override
        public void onClose() {
            // Removes the splash views after 100 ms.
            fadeOutAndRemove(100);
        }

        @Override
        public void onPlay() {
            // Playback start is reported to the caller as onAdLoaded.
            if (null != adCallback && null != adCallback.getListener()) {
                AdLogger.getInstance().debug("ssp_splash", "onAdLoaded");
                adCallback.getListener().onAdLoaded();
            }
        }

        @Override
        public void onFailed(TaErrorCode errorCode) {
            // On failure the container is cleared at once, with no delay, before the error is
            // reported.
            fadeOutAndRemove(0);
            //加载失败回调
            if (null != adCallback && null != adCallback.getListener()) {
                AdLogger.getInstance().debug("ssp_splash", "onError");
                adCallback.getListener().onAdError(errorCode);
            }
        }

        @Override
        public void trackError(List<AdsDTO> adBeans, TaErrorCode errorCode, AdxImpBean request) {
            // Runs the base handling first, then the same failure path, so SplashAdLoader errors
            // also clear the container and reach onAdError.
            super.trackError(adBeans, errorCode, request);
            onFailed(errorCode);
        }

        @Override
        public void trackCompletion(List<AdsDTO> adBeans) {
            // An empty or null list does nothing. A null first element is reported as error 10002
            // and no view is built.
            if (adBeans != null && adBeans.size() > 0) {
                adBean = adBeans.get(0);
                if (null == adBean) {
                    if (null != adCallback && null != adCallback.getListener()) {
                        AdLogger.getInstance().debug("ssp_splash", "onError,"
                                + "AdBean is null");
                        adCallback.getListener().onAdError(new TaErrorCode(10002, "AdBean is empty"));
                    }
                    return;
                }
                startSplash();
            }
        }

        // Reported to the caller as onAdShow. It stamps the impression time and records the ad id,
        // then, except for default ads, drops the shown ad from the cached pool.
        @Override
        public void onPause() {
            if (adBean instanceof AdsDTO && adBean != null) {
                adBean.setImp_ts(System.currentTimeMillis());
            }
            if (adBean != null) {
                currentAdId = adBean.getId();
            }

            AdLogger.getInstance().debug("ssp_splash", "*----> onAdShow id currentAdId=" + currentAdId);
            if (null != adCallback && null != adCallback.getListener()) {
                adCallback.getListener().onAdShow();
            }
            if (defaultAd) {
                return;
            }
            removeShowedAd(placementId);
        }

        // Rebuilds the cached list for the placement without currentAdId and writes it back with
        // the flag false. Example: cached ids 7 and 9 with currentAdId 7 leave only 9. Any parse
        // or cache error is caught and logged.
        private void removeShowedAd(String mPlacementId) {
            AdLogger.getInstance().debug("ssp_splash", "*----> this ad is showed, remove it from splash pool, mPlacementId=" + mPlacementId + " currentAdId=" + currentAdId);
            if (currentAdId == 0) {
                AdLogger.getInstance().debug("ssp_splash", "*----> currentAdId==0，no ad show，return");
                return;
            }
            // Reads the pool's stored JSON for this placement; with no stored JSON nothing is
            // rewritten.
            String adDataJson = AdBodyPreferences.getAdBodyPreferences().getString(mPlacementId, null);
            if (!TextUtils.isEmpty(adDataJson)) {
                try {
                    List<AdsDTO> adxSplash = new ArrayList<>();
                    DiskAdBean diskAdBean = GsonUtils.fromJson(adDataJson, DiskAdBean.class);
                    if (null != diskAdBean && null != diskAdBean.getList()) {
                        List<AdsDTO> adsDTOS = diskAdBean.getList();
                        AdLogger.getInstance().debug("ssp_splash", "*----> ad in splash pool，size=" + adsDTOS.size());
                        for (AdsDTO item : adsDTOS) {
                            if (item.getId() != currentAdId) {
                                adxSplash.add(item);
                            }
                        }
                        AdLogger.getInstance().debug("ssp_splash", "*----> remove showed ad from splash pool "
                                + ", ad in splash pool，size=" + adxSplash.size());
                        AdxSplashLoader.SplashRequestHelper.cacheSplashList(mPlacementId, adxSplash, false);
                    }
                } catch (Throwable throwable) {
                    AdLogger.getInstance().error("ssp_splash", Log.getStackTraceString(throwable));
                }
            }
        }

        @Override
        public void onFinish() {
            // Removes the splash views after 100 ms, the same as onClose.
            fadeOutAndRemove(100);
        }
    };

    /**
     * Passes adBean to AdValidator even when it is still null before an ad has loaded.
     */
    public boolean isAdValid() {
        return AdValidator.isValid(adBean);
    }
}
