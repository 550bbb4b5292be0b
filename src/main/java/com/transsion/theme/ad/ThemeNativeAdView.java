/*
 * Hosts a native ad placement in a FrameLayout that starts hidden. loadAd creates an ad helper for
 * a placement id, inflates a layout chosen by that id, registers this view as the helper's
 * container, and binds the layout's view ids. It also installs a listener that moves a numeric
 * state through loading, loaded and failed. canNotInsertAd and canNotLoadAd read that state;
 * release and recycle detach the view and destroy the helper. create combines construction and
 * loading, and returns null when no helper could be made.
 */
package com.transsion.theme.ad;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.max.mediation.ads.AdLoadHelper;
import com.max.mediation.ads.AdLoadListener;
import com.max.mediation.ads.AdLog;
import com.max.mediation.ads.AdViewBinder;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;

public class ThemeNativeAdView extends FrameLayout {
    private AdLoadHelper nativeAd;
    private View adView;
    // 0: not loaded, 1: loading, 2: loaded, 3: failed
    private int adState = 0;

    public ThemeNativeAdView(Context context) {
        super(context);
        // Every constructor hides the view; none of the methods here make it visible again.
        setVisibility(View.GONE);
    }

    public ThemeNativeAdView(Context context, AttributeSet attrs) {
        super(context,attrs);
        setVisibility(View.GONE);
    }

    public ThemeNativeAdView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        setVisibility(View.GONE);
    }

    /**
     * A null view is ignored. The outline is computed from the target's current size each time it
     * is requested, so the rounding follows later resizes.
     */
    public static void setCornerRadius(final View view, final int radius) {
        if (null == view) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Only the two banner placements get the banner layout; every other id, including unknown
     * ones, gets the default layout. placementId must be non-null.
     */
    private int getLayoutId(String placementId) {
        if (placementId.equals("theme_topbanner_2") || placementId.equals("wallpaper_topbanner_2")) {
            return LayoutRes.theme_native_ad_banner_view;
        }
        return LayoutRes.theme_native_ad_view;
    }

    /**
     * Returns null if the context is null or if no helper was created for the placement. A
     * returned view may still be in state 0 until the listener reports progress.
     */
    public static ThemeNativeAdView create(Context context, final String placementId) {
        if (null != context) {
            ThemeNativeAdView themeNativeAdView = new ThemeNativeAdView(context);
            themeNativeAdView.loadAd(placementId);
            if (themeNativeAdView.hasAd()) {
                return themeNativeAdView;
            }
        }
        return null;
    }

    /**
     * Works for any View, not only this class, and does nothing if the parent isn't a ViewGroup.
     */
    public static void removeFromParent(View nativeAdView) {
        if(null == nativeAdView) {
            return;
        }
        ViewParent parent = nativeAdView.getParent();
        if(parent instanceof ViewGroup){
            ((ViewGroup)parent).removeView(nativeAdView);
        }
    }

    /**
     * Detaches first, then destroys the helper only when the view is a ThemeNativeAdView.
     */
    public static void recycle(View nativeView) {
        removeFromParent(nativeView);
        if (nativeView instanceof ThemeNativeAdView) {
            ((ThemeNativeAdView)nativeView).release();
        }
    }

    /**
     * Only state 2 (loaded) allows insertion, so views that are idle, loading or failed are all
     * rejected.
     */
    public boolean canNotInsertAd() {
        AdLog.log("ThemeNativeAdView: canNotInsertAd state=" + adState);
        return adState != 2;
    }

    /**
     * A new load is allowed only when idle (0) or failed (3), so a failed ad can be retried, while
     * a loading or loaded one blocks.
     */
    public boolean canNotLoadAd() {
        AdLog.log("ThemeNativeAdView: canNotLoadAd state=" + adState);
        return adState != 0 && adState != 3;
    }

    public ThemeNativeAdView withCornerRadius(int radius) {
        setCornerRadius(this, radius);
        return this;
    }

    /**
     * After this, hasAd is false and loadAd can build a fresh helper. adState is not reset and
     * keeps its last value.
     */
    public void release() {
        adView = null;
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Has no effect before loadAd has inflated the layout or after release; it rounds the icon
     * view inside the inflated layout.
     */
    public ThemeNativeAdView setIconCornerRadius(int radius) {
        if (null != adView) {
            setCornerRadius(adView.findViewById(IdRes.icon_flag), radius);
        }
        return this;
    }

    /**
     * Acts only when no helper exists yet, so later calls with a different placement id are
     * ignored until release. If AdLoadHelper.create returns null, nothing is inflated and hasAd
     * stays false.
     */
    public ThemeNativeAdView loadAd(final String placementId) {
        if (null == nativeAd) {
            nativeAd = AdLoadHelper.create(placementId);
            if (null != nativeAd) {
                // Inflated without a parent and not added here; adView is kept so that
                // setIconCornerRadius can look up the icon.
                adView = View.inflate(getContext(), getLayoutId(placementId), null);
                nativeAd.setContainer(this);
                // The binder is given the same layout id as the inflated view, so the title, body,
                // image, icon, choices and install ids all refer to views in that layout.
                AdViewBinder viewBinder = new AdViewBinder(getLayoutId(placementId));
                viewBinder.setTitleId(IdRes.native_ad_title);
                viewBinder.setBodyId(IdRes.native_ad_body);
                viewBinder.setImageId(IdRes.coverview);
                viewBinder.setIconId(IdRes.icon_flag);
                viewBinder.setChoicesViewId(IdRes.ad_choices_view);
                viewBinder.setInstallId(IdRes.call_to_action);
                nativeAd.setViewBinder(viewBinder);
                // This listener only records state. setAdListener passes another listener that
                // records the same states and also forwards each callback.
                nativeAd.setLoadListener(new AdLoadListener() {
                    @Override
                    public void onStartLoad() {
                        adState = 1;
                        AdLog.log("ThemeNativeAdView: state=" + adState);
                    }

                    @Override
                    public void onLoad() {
                        adState = 2;
                        AdLog.log("ThemeNativeAdView: state=" + adState);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        adState = 3;
                        AdLog.log("ThemeNativeAdView: state=" + adState);
                    }

                });
            }
        }
        return this;
    }

    public void pauseAd() {
        if (null != nativeAd) {
            nativeAd.pause();
        }
    }

    /**
     * Works only after loadAd has created a helper; otherwise the given listener is dropped
     * without notice. The state updates are repeated so that the canNot checks stay correct, and a
     * null listener is allowed.
     */
    public ThemeNativeAdView setAdListener(final AdLoadListener listener) {
        if (null != nativeAd) {
            nativeAd.setLoadListener(new AdLoadListener() {
                @Override
                public void onStartLoad() {
                    adState = 1;
                    AdLog.log("ThemeNativeAdView: state=" + adState);
                    if (null != listener) {
                        listener.onStartLoad();
                    }
                }

                @Override
                public void onLoad() {
                    adState = 2;
                    AdLog.log("ThemeNativeAdView: state=" + adState);
                    if (null != listener) {
                        listener.onLoad();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    adState = 3;
                    AdLog.log("ThemeNativeAdView: state=" + adState);
                    if (null != listener) {
                        listener.onError(errorCode, errorMessage);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Reports only that a helper exists, not that an ad has loaded; canNotInsertAd covers that.
     */
    public boolean hasAd() {
        return null != nativeAd;
    }

}
