/*
 * Runs one ad request at a time and reports its outcome. loadAd either serves a cached default ad
 * or checks the network, calls the subclass's doRequest and, if that returns true, starts a timer
 * using requestConfig's schedule time. The eventListener tracker receives the loading callbacks,
 * updates the shared fields state, loaded, shown, timedOut and requestId, calls the overridable
 * hooks, and passes each event on to the listener held by requestConfig. After the timer fires,
 * timedOut is set and later load, error and ad-list callbacks are dropped; cancel clears
 * requestConfig, so callbacks after it reach no listener.
 */
package ads.core.base;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.common.util.Preconditions;
import com.cloud.hisavana.sdk.common.util.RunTimer;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.utils.NetUtil;

import adx.loader.base.DefaultAdLoader;
import app.ad.event.AbstractAdEventTracker;
import app.ad.image.AdItem;
import ad.request.TaRequest;
import ads.core.filter.NativeAdFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader {
    /**
     * Set by both click callbacks; resetState does not clear it, so it stays true across later
     * requests.
     */
    public boolean clicked;
    protected int adSlot;
    protected String placementId;
    protected String requestId;
    /**
     * When true, loadAd serves a cached default ad instead of calling startLoad.
     */
    protected boolean defaultMode = false;
    /**
     * One timer reused for every request; startTimer cancels any running countdown before starting
     * a new one.
     */
    private RunTimer timer = new RunTimer();
    /**
     * While true, the load, error and ad-list callbacks return early; startLoad, startTimer and
     * cancel set it back to false.
     */
    protected boolean timedOut = false;
    /**
     * Its listener receives every outward event; it becomes null after cancel, which is why each
     * forward checks it first.
     */
    protected TaRequest requestConfig = new TaRequest.Builder().build();
    // request step: 1 = requesting, 2 = ad list received, 3 = finished
    protected int state = 1;
    protected boolean loaded = false;
    /**
     * Lets the listener hear onAdShow only once per request, even if the show callback repeats.
     */
    protected boolean shown = false;
    protected String posId;

    /**
     * Tracker handed to the loading layer; its methods write this loader's fields and call its
     * hooks.
     */
    protected AbstractAdEventTracker eventListener = new AbstractAdEventTracker() {
        @Override
        public void onAdClicked() {
            clicked = true;
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp",
                        "onAdClicked");
                requestConfig.getListener().onAdClicked();
            }
        }

        @Override
        public void onAdClicked(DownUpPointBean downUpInfo) {
            // Only this overload, which carries touch coordinates, runs the onAdClick hook; the
            // no-argument overload does not.
            onAdClick();
            clicked = true;
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp",
                        "onAdClicked");
                requestConfig.getListener().onAdClicked(downUpInfo);
            }
        }

        @Override
        public void onAdClosed() {
            onAdClose();
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp",
                        "onAdClosed");
                requestConfig.getListener().onAdClosed();
            }
        }

        @Override
        public void onAdLoaded() {
            // A load that arrives after the timer fired is dropped, so the listener never gets
            // both onTimeOut and onAdLoaded.
            if (timedOut) {
                HisavanaLogger.getInstance().debug("ssp", "Request time out");
                return;
            }
            // Stopping the countdown here keeps onTimeOut from firing after a successful load.
            if (timer != null) {
                timer.cancel();
            }

            onAdLoadHook();
            state = 3;
            loaded = true;
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp", "onAdLoaded");
                requestConfig.getListener().onAdLoaded();
            }
        }

        @Override
        public void onAdShow() {
            onAdShowHook();
            // shown is set only when a listener exists; with no listener, onAdShowHook still runs
            // on every call.
            if (requestConfig != null && requestConfig.getListener() != null && !shown) {
                shown = true;
                HisavanaLogger.getInstance().debug("ssp",
                        "onAdShow");
                requestConfig.getListener().onAdShow();
            }
        }

        @Override
        public void onError(TaErrorCode taErrorCode) {
            if (timedOut) {
                HisavanaLogger.getInstance().debug("ssp",
                        "Request time out");
                return;
            }
            if (timer != null) {
                timer.cancel();
            }

            // Qualified so the outer hook runs; an unqualified onError would call this tracker
            // method again.
            BaseAdLoader.this.onError(taErrorCode);
            state = 3;
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp",
                        "adError：=" + taErrorCode.getErrorMessage());
                requestConfig.getListener().onError(taErrorCode);
            }
        }

        @Override
        public void onTimeOut() {
            BaseAdLoader.this.onTimeOut();
        }

        @Override
        public void onAdLoaded(List<AdItem> TadNativeInfos) {
            if (timedOut) {
                HisavanaLogger.getInstance().debug("ssp",
                        "Request time out");
                return;
            }
            if (timer != null) {
                timer.cancel();
            }

            onNativeLoaded(TadNativeInfos);

            // One digit per non-null item, 1 if its image or thumbnail has loaded; two items where
            // only the first image loaded give "10" in mediaFill.
            StringBuilder mediaFill = new StringBuilder();
            StringBuilder iconFill = new StringBuilder();
            if (TadNativeInfos != null) {
                for (AdItem TadNativeInfo : TadNativeInfos) {
                    if (TadNativeInfo != null) {
                        mediaFill.append((TadNativeInfo.getImage() != null && TadNativeInfo.getImage().isLoaded()) ? "1" : "0");
                        iconFill.append((TadNativeInfo.getThumbnail() != null && TadNativeInfo.getThumbnail().isLoaded()) ? "1" : "0");
                        String fillRate;
                        // The logged fill value is the thumbnail's scale, or "1" when the item has
                        // no thumbnail.
                        if (TadNativeInfo.getThumbnail() != null) {
                            fillRate = "" + TadNativeInfo.getThumbnail().scale;
                        } else {
                            fillRate = "1";
                        }
                        HisavanaLogger.getInstance().debug("ssp", "Track_native_fill=" + fillRate);
                    }
                }
            }

            state = 3;
            loaded = true;
            if (requestConfig != null && requestConfig.getListener() != null && TadNativeInfos != null) {
                HisavanaLogger.getInstance().debug("ssp", "onAdLoaded TadNativeInfos size is:=" + TadNativeInfos.size());
                // The filter drops null entries, so [a, null, b] reaches the listener as [a, b];
                // the size check uses the unfiltered list.
                List<AdItem> filterList = NativeAdFilter.filter(TadNativeInfos);
                if (filterList != null && TadNativeInfos.size() > 0) {
                    requestConfig.getListener().onAdLoaded(filterList);
                }
            }
        }

        @Override
        public void onMediaDownloaded(AdItem t) {
            if (requestConfig != null && requestConfig.getListener() != null) {
                HisavanaLogger.getInstance().debug("ssp", "onMediaDownloaded");
                requestConfig.getListener().onMediaDownloaded(t);
            }
        }

        @Override
        public void trackImpression(List<AdsDTO> br) {
            if (br != null && br.size() > 0
                    && br.get(0) != null && br.get(0).getImpBeanRequest() != null) {
                // The timeout flag (1 = timer already fired) is written on the first ad's
                // impression bean before the parent tracker reports it.
                br.get(0).getImpBeanRequest().isTimeOut = timedOut ? 1 : 0;
            }
            super.trackImpression(br);
            // The impression is still reported after a timeout; only the load flow stops here.
            if (timedOut) {
                HisavanaLogger.getInstance().debug("ssp", "Request time out");
                return;
            }
            if (br == null || br.size() <= 0) {
                HisavanaLogger.getInstance().debug("ssp", "adList is empty");
                return;
            }
            // The subclass handles the list before requestId and state 2 are recorded.
            BaseAdLoader.this.onAdsLoaded(br);
            if (br.get(0) != null) {
                requestId = br.get(0).getRid();
                state = 2;
            }
        }

        @Override
        public void trackError(List<AdsDTO> adBeanList, TaErrorCode taErrorCode, AdxImpBean adxImpBean) {
            // adxImpBean must be non-null, because it is written before any other step.
            adxImpBean.isTimeOut = timedOut ? 1 : 0;
            super.trackError(adBeanList, taErrorCode, adxImpBean);
            // Goes through this tracker's onError, so the timeout check, timer cancel, hook and
            // listener forward all apply.
            onError(taErrorCode);
        }

        @Override
        public void onAdListReceived(List<AdsDTO> adBeanList) {
            if (timedOut) {
                HisavanaLogger.getInstance().debug("ssp", "Request time out");
                return;
            }
            onAdsReceived(adBeanList);
        }
    };
    /**
     * Sends timer expiry through eventListener.onTimeOut, which reaches the outer onTimeOut.
     */
    private RunTimer.TimeoutListener timeoutCallback = new RunTimer.TimeoutListener() {
        @Override
        public void isTimeOut() {
            if (eventListener != null) {
                eventListener.onTimeOut();
            }
        }
    };

    public abstract int getSeatType();

    /**
     * True means a request was started; only then does startLoad reset the flags and start the
     * timer.
     */
    protected abstract boolean doRequest();

    /**
     * Receives either the non-empty list from trackImpression or a one-element list holding the
     * default ad.
     */
    protected abstract void onAdsLoaded(List<AdsDTO> adList);

    protected void onNativeLoaded(List<AdItem> TadNativeInfos) {
        ;
    }

    protected void onAdsReceived(List<AdsDTO> adList) {
        ;
    }

    protected void onAdClick() {
        ;
    }

    protected void onError(TaErrorCode taErrorCode) {
        ;
    }

    protected void onAdLoadHook() {
        ;
    }

    protected void onAdClose() {
        ;
    }

    /**
     * A subclass override must call this, or timedOut stays false and late callbacks are not
     * dropped.
     */
    protected void onTimeOut() {
        timedOut = true;
        state = 3;
        if (requestConfig != null && requestConfig.getListener() != null) {
            HisavanaLogger.getInstance().debug("ssp", "onTimeOut");
            requestConfig.getListener().onTimeOut();
        }
    }

    protected void onAdShowHook() {
        ;
    }

    /**
     * Only posId is stored here; adSlot is set through setAdSlot.
     */
    public BaseAdLoader(int adSlot, String posId) {
        this.posId = posId;
    }


    /**
     * timedOut is cleared and the old countdown cancelled before the new one starts, so an earlier
     * countdown cannot fire for this request.
     */
    protected void startTimer() {
        if (timer != null && requestConfig != null) {
            int timeOut = requestConfig.getScheduleTime();
            timedOut = false;
            timer.cancel();
            timer.setTimeoutListener(timeoutCallback);
            timer.setDuration(timeOut);
            timer.start();
        }
    }

    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public AbstractAdEventTracker getListener() {
        return eventListener;
    }

    public void setAdSlot(int adSlot) {
        this.adSlot = adSlot;
    }

    public void setRequestConfig(TaRequest requestConfig) {
        this.requestConfig = requestConfig;
    }

    public void setForceRefresh(boolean flag) {
    }

    public void setDefaultMode(boolean isDefault) {
        this.defaultMode = isDefault;
    }

    /**
     * Uses the first default ad only when its seat type equals getSeatType; a seat-3 loader
     * rejects any other type and reports error 100. With no listener, nothing happens at all. No
     * timer starts here and state is not changed.
     */
    private void loadDefaultAd() {
        List<AdsDTO> adsDTOS = DefaultAdLoader.getDefaultAdItem(posId, true);
        if (requestConfig != null && requestConfig.getListener() != null) {
            if (adsDTOS != null && adsDTOS.size() > 0 && adsDTOS.get(0) != null && adsDTOS.get(0).getCodeSeatType() == getSeatType()) {
                HisavanaLogger.getInstance().debug("ssp", "onAdDefaultLoaded");
                List<AdsDTO> list = new ArrayList<>();
                list.add(adsDTOS.get(0));
                onAdsLoaded(list);
            } else {
                HisavanaLogger.getInstance().debug("ssp", "onAdDefaultLoadedError");
                requestConfig.getListener().onError(new TaErrorCode(100, "load default ad error"));
            }
        }
    }


    /**
     * Leaves clicked and state unchanged; callers set state themselves.
     */
    private void resetState() {
        timedOut = false;
        loaded = false;
        shown = false;
    }

    /**
     * A request at step 1 or 2 moves to 3. The timer is then stopped, the flags are cleared and
     * requestConfig is dropped, so nothing reaches a listener until setRequestConfig is called
     * again.
     */
    public void cancel() {
        if (this.state == 1 || this.state == 2) {
            HisavanaLogger.getInstance().debug("ssp",
                    "request is being cancel,current step is:" + this.state);
            this.state = 3;
        }
        cancelTimer();
        resetState();
        requestConfig = null;
    }
    public void loadAd(String pid) {
        // Stored on the caller's thread before the task runs, so doRequest can read it.
        this.placementId = pid;
        Preconditions.execute(new Preconditions.RunnableTask() {
            public void onRun() {
                if (defaultMode) {
                    loadDefaultAd();
                } else {
                    startLoad();
                }
            }
        });
    }


    public void startLoad() {
        // With no network, the error goes through the tracker, which cancels the timer and sets
        // state 3. If timedOut is still true from a previous request, the error is dropped.
        if (!NetUtil.checkNetworkState()) {
            if (null != eventListener) {
                eventListener.onError(TaErrorCode.NETWORK_ERROR);
            }

            return;
        }

        if (doRequest()) {
            // Flags reset and the timer starts only after doRequest accepts; a false return leaves
            // the previous state as it was.
            resetState();
            state = 1;
            startTimer();
        }
    }

    /**
     * Records success without calling onAdLoadHook or the listener.
     */
    protected void markReady() {
        cancelTimer();
        state = 3;
        loaded = true;
    }
}
