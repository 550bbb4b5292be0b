/*
 * Shows a single banner ad inside a host ViewGroup. onAdsLoaded keeps the first delivered ad and
 * asks the BannerController to load it. renderBanner is given a cached image and inflates a layout
 * chosen by the ad's material style. It then fills that layout, binds it to a measurement session
 * for impression tracking and makes the host visible. TouchTracker stores touch points in fields
 * that the click handler reads when it reports a click to the loader and the listener. refreshAd
 * shows the ad again when allowed, and cancel releases the image, views and session on the main
 * thread.
 */
package ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.ids.AdLayoutIds;
import app.ad.ids.AdViewIds;
import adx.loader.AdxBannerLoader;
import adx.loader.base.AdHelper;
import app.ad.image.CachedImage;
import app.ad.callback.ExtendedAdCallback;
import ads.sdk.core.main.request.check.AdValidator;
import ads.core.base.BaseAdLoader;

import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.common.tranmeasure.MeasureManager;
import com.cloud.hisavana.sdk.common.tranmeasure.MeasureSession;
import com.cloud.hisavana.sdk.common.tranmeasure.SimpleImpressionListener;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.common.util.ImageCacheUtil;
import com.cloud.hisavana.sdk.common.util.Preconditions;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

public class BannerAdView extends BaseAdLoader {
    /**
     * Host that receives the inflated ad view; renderBanner casts it to RelativeLayout, so it must
     * be one.
     */
    private ViewGroup container;
    BannerController controller;
    /**
     * 广告bean
     */
    private AdsDTO adBean = null;
    /**
     * Created in the constructor as an AdxBannerLoader for this placement; it receives click
     * dispatches and decides whether a request may be retried.
     */
    private ExtendedAdCallback adLoader;
    /**
     * 广告view
     */
    private View adView = null;
    /**
     * banner image view
     */
    ImageView bannerImage;
    /**
     * 广告的点击value
     */
    private float downX = -1, downY = -1, upX = -1, upY = -1;

    public BannerAdView(Context context, ViewGroup frame, String posId) {
        super(2, posId);
        this.container = frame;
        context = context.getApplicationContext();
        adLoader = new AdxBannerLoader(posId);
        adLoader.setListener(eventListener);
        controller = new BannerController(this);
    }


    /**
     * Epoch milliseconds of the last reported click; starting at 0 lets the first click pass the
     * 2-second check.
     */
    private long lastReportTime = 0;

    /**
     * Reports a click at most once per 2 seconds, and only while an ad is held, combining the
     * touch points recorded by TouchTracker with the clicked view's measured size.
     */
    private void reportTrack(View v) {
        try {
            if (adBean != null) {
                // Example: clicks at t=10000 and t=11500 differ by 1500 ms, so only the first is
                // reported; a click at t=12001 is reported and becomes the new reference.
                long currentTime = System.currentTimeMillis();
                // 2秒内的重复点击不再上报
                if (currentTime - lastReportTime > 2000) {
                    // The loader and the listener get the same points; any coordinate still at -1
                    // means no matching touch event was seen.
                    getAdLoader().dispatchTouch(v.getContext(), adBean, new DownUpPointBean(downX, downY, upX, upY,
                            v.getMeasuredHeight(), v.getMeasuredWidth()));

                    if (getListener() != null)
                        getListener().onAdClicked(new DownUpPointBean(downX, downY,
                                upX, upY, v.getMeasuredHeight(), v.getMeasuredWidth()));

                    // Updated only after a report, so ignored clicks do not extend the 2-second
                    // window.
                    lastReportTime = currentTime;
                }
            }
        } catch (Throwable e) {
            // Any failure while reporting is logged and swallowed, so a click cannot crash the
            // host.
            HisavanaLogger.getInstance().error(Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Loading is delegated to the controller, which holds this view and reads the ad through
     * getAdBean.
     */
    private void loadAd() {
        controller.load();
        HisavanaLogger.getInstance().debug("ssp", "start load ad");

    }

    /**
     * Called by the measurement session bound in renderBanner when the view counts as seen; it
     * forwards the event as onAdShow.
     */
    private MeasureSession.ImpressionListener impressionListener = new SimpleImpressionListener() {
        @Override
        public void onImpression(AdsDTO adsDTO) {
            super.onImpression(adsDTO);
            HisavanaLogger.getInstance().debug("ssp", "view has impression,start report track---------------------------------");
            if (getListener() != null) {
                getListener().onAdShow();
            }
        }
    };

    /**
     * Shows through the controller only when the base class marks the ad loaded and an ad is held;
     * otherwise the host is hidden with GONE, so it takes no space.
     */
    private void showAdOrHide() {
        if (loaded && null != adBean) {
            controller.show();
        } else {
            HisavanaLogger.getInstance().debug("ssp", "no ad show, set visible gone");
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Without a held ad the second price is dropped.
     */
    public void setSecondPrice(double secondPrice) {
        if (adBean != null) {
            adBean.setSecondPrice(secondPrice);
        }
    }


    /**
     * Builds the ad view for the held ad's material style and puts it in the host; it does nothing
     * without an ad or a host.
     */
    void renderBanner(CachedImage image) {
        if (null == adBean || null == container) {
            return;
        }

        // Old content is cleared first, so an unknown style or missing native data leaves the host
        // empty.
        container.removeAllViews();
        ((RelativeLayout) container).setGravity(Gravity.CENTER);
        if (null != adBean.getNativeObject() && null != adBean.getMaterialStyle()) {
            HisavanaLogger.getInstance().debug("ssp", "*----> TranBanner --> MaterialStyle =" + adBean.getMaterialStyle());
            // B20301, B20302 and B20303 share one layout, and only these attach touch and click
            // listeners to its root. For every style, the banner image gets the same listeners
            // later if the layout has one.
            switch (adBean.getMaterialStyle()) {
                case "B3201":
                    //创建广告view
                    adView = LayoutInflater.from(container.getContext()).inflate(AdLayoutIds.banner_style_3201_layout, container, false);
                    break;
                case "B20301":
                case "B20302":
                case "B20303":
                    adView = LayoutInflater.from(container.getContext()).inflate(AdLayoutIds.banner_style_20301_20302_20303_layout, container, false);
                    adView.findViewById(AdViewIds.clRoot).setOnTouchListener(new TouchTracker());
                    adView.findViewById(AdViewIds.clRoot).setOnClickListener(new ReportClickListener());
                    break;
                case "B20304":
                    //创建广告view
                    adView = LayoutInflater.from(container.getContext()).inflate(AdLayoutIds.banner_style_20304_layout, container, false);
                    break;
                default:
                    HisavanaLogger.getInstance().debug("ssp", "TranBanner --> 没有匹配到 materialStyle --> 配置错误 materialStyle=" + adBean.getMaterialStyle());
                    return;
            }

            // The view is bound to the ad's session before its fields are filled, and the session
            // is told whether the ad passes validation.
            MeasureSession tracker = MeasureManager.getInstance().getSession(adBean);
            tracker.setAdValid(AdValidator.isValid(adBean));
            //绑定广告view
            tracker.bindView(adView, impressionListener);

            // Only the shared-layout styles fill text here: B20303 puts the title in tvDescription
            // and the description in tvName, and B20302 hides the description.
            switch (adBean.getMaterialStyle()) {
                case "B20301":
                    //广告主标题
                    ((TextView) adView.findViewById(AdViewIds.tvName)).setText(adBean.getNativeObject().getTitleTxt());
                    //广告的描述
                    ((TextView) adView.findViewById(AdViewIds.tvDescription)).setText(adBean.getNativeObject().getDescriptionTxt());
                    //广告文字按钮
                    ((TextView) adView.findViewById(AdViewIds.tvBtn)).setText(adBean.getNativeObject().getButtonTxt(adBean.getInstallApk()));
                    break;
                case "B20302":
                    //广告主标题
                    ((TextView) adView.findViewById(AdViewIds.tvName)).setText(adBean.getNativeObject().getTitleTxt());
                    //广告文字按钮
                    ((TextView) adView.findViewById(AdViewIds.tvBtn)).setText(adBean.getNativeObject().getButtonTxt(adBean.getInstallApk()));

                    ((TextView) adView.findViewById(AdViewIds.tvDescription)).setVisibility(View.GONE);
                    break;
                case "B20303":
                    //广告主标题
                    ((TextView) adView.findViewById(AdViewIds.tvDescription)).setText(adBean.getNativeObject().getTitleTxt());
                    //广告的描述
                    ((TextView) adView.findViewById(AdViewIds.tvName)).setText(adBean.getNativeObject().getDescriptionTxt());
                    //广告文字按钮
                    ((TextView) adView.findViewById(AdViewIds.tvBtn)).setText(adBean.getNativeObject().getButtonTxt(adBean.getInstallApk()));
                    break;
            }

            // tvName is made bold whatever text it holds; layouts without it skip this.
            TextView view = (((TextView) adView.findViewById(AdViewIds.tvName)));
            if (view != null && view.getPaint() != null) {
                view.getPaint().setFakeBoldText(true);
            }

            bannerImage = adView.findViewById(AdViewIds.ivBanner);
            //广告图
            if (bannerImage != null) {
                // The same cached image goes into the banner view and the icon view when both
                // exist.
                image.applyTo(bannerImage);
                bannerImage.setOnTouchListener(new TouchTracker());
                bannerImage.setOnClickListener(new ReportClickListener());
            }


            //加载icon图
            ImageView ivIcon = adView.findViewById(AdViewIds.ivIcon);
            if (ivIcon != null) {
                image.applyTo(ivIcon);
            }

            //广告的Logo
            ImageView ivAdLogo = adView.findViewById(AdViewIds.ivAdChoices);
            if (ivAdLogo != null) {
                ImageCacheUtil.loadImageInto(adBean.getAdChoiceImageUrl(), ivAdLogo, adBean, 3, null);
                // Opens the ad-choices page through AdChoicesClickListener.
                ivAdLogo.setOnClickListener(new AdChoicesClickListener());
            }
            //广告view添加到自定义的viewGroup中
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The host's own background is made fully transparent under the ad.
            if (container.getBackground() != null) {
                container.getBackground().setAlpha(0);
            }
            container.setVisibility(View.VISIBLE);
            HisavanaLogger.getInstance().debug("ssp", "ad banner show...");
        } else {
            HisavanaLogger.getInstance().debug("ssp", "TranBanner --> null == mAdBean.nativeBean || null == mAdBean.materialStyle");
        }
    }


    /**
     * AdChoices的点击
     */
    private class AdChoicesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the ad's choice click URL only while an ad is held.
            if (null != adBean) {
                AdHelper.openUrl(v.getContext(), adBean.getAdChoiceClickUrl());
            }
        }
    }


    /**
     * Replaces the placement id and passes the new slot to the loader's onAdError.
     */
    public void setAdSlot(String adSlot) {
        this.posId = adSlot;
        adLoader.onAdError(adSlot);
    }

    /**
     * 广告的点击
     */
    private class TouchTracker implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    break;
                }
            }
            return false;
        }

    }

    /**
     * banner的点击跳转
     */
    private class ReportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            reportTrack(v);
        }
    }

    AdsDTO getAdBean() {
        return adBean;
    }

    ExtendedAdCallback getAdLoader() {
        return adLoader;
    }

    /**
     * Must run on the main thread. A valid ad that is not yet shown is shown. An invalid ad is
     * left alone. A valid ad that was already shown has its session released and is shown afresh.
     */
    public void refreshAd() {
        Preconditions.checkMainThread();
        if (null == container || null == adBean) {
            HisavanaLogger.getInstance().debug("ssp", "mViewGroup or mAdBean = null");
            return;
        }
        boolean valid = isAdValid();
        // Default mode skips the validity check entirely.
        if (defaultMode) {
            valid = true;
        }

        if (valid && !shown) {
            showAdOrHide();
            return;
        }

        if (!valid) {
            HisavanaLogger.getInstance().debug("ssp", "ad not condition to use");
            return;
        }

        // Example: with defaultMode true and shown true, the ad counts as valid and was already
        // shown, so its session is released and showAdOrHide runs again.
        shown = false;
        MeasureManager.getInstance().release(adBean);
        showAdOrHide();
    }

    public boolean isAdValid() {
        return AdValidator.isValid(adBean);
    }

    public double getFirstPrice() {
        // Returns 0 while no ad is held.
        if (adBean != null) return adBean.getFirstPrice();
        return 0;
    }

    public String getRequestId() {
        // Returns an empty request id while no ad is held.
        if (adBean != null) return adBean.getRid();
        return "";
    }

    @Override
    protected void onAdsLoaded(List<AdsDTO> ads) {
        if (adBean != null) {
            MeasureManager.getInstance().release(adBean);
        }
        // Only the first ad is used; the list must be non-empty, or get(0) throws.
        adBean = ads.get(0);

        if (adBean == null) {
            HisavanaLogger.getInstance().debug("ssp", "mAdBean is null,terminate flow");
            return;
        }

        loadAd();
    }

    @Override
    protected boolean doRequest() {
        if (adLoader.shouldRetry(placementId, adSlot)) {
            if (container != null) {
                container.removeAllViews();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void cancel() {
        Preconditions.runOnMainThread(new Preconditions.RunnableTask() {
            @Override
            public void onRun() {
                if (bannerImage != null && bannerImage.getDrawable() != null) {
                    // A bitmap-backed banner has its bitmap recycled unless it was already
                    // recycled; any other drawable is only detached.
                    if (bannerImage.getDrawable() instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) bannerImage.getDrawable();
                        if (bitmapDrawable != null) {
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                        bannerImage.setImageDrawable(null);
                    } else if (bannerImage.getDrawable() instanceof Drawable) {
                        bannerImage.setImageDrawable(null);
                    }
                }
                adLoader.onAdClicked();
                // The base cancel runs after the image is released; the host is then emptied and
                // the ad's measurement session released.
                BannerAdView.super.cancel();
                if (container != null) {
                    container.removeAllViews();
                }
                MeasureManager.getInstance().release(adBean);
            }
        });

    }

    @Override
    public int getSeatType() {
        return 2;
    }

}
