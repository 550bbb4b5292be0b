/*
 * A recommended-app item built from one of four plan sources, copying timing, icon, package, deep
 * link and ids, and recording which launcher surface it belongs to. preloadDrawable fetches the
 * icon with Glide, then themes it on a background executor through the theme agent, and clears the
 * loading flag back on the main thread; isReady turns true once a themed drawable exists. Clicks
 * open the deep link with a source tag and the plan id appended. Show callbacks send one exposure
 * to the launcher model's reporter until setShow resets the flag.
 */
package com.transsion.xlauncher.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherAppState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.push.bean.MessageInfo;

import com.android.launcher3.Utilities;
import com.transsion.xlauncher.distribution.recommend.DispenseNewPlanBean;
import com.transsion.xlauncher.distribution.recommend.DispensePlanBean;
import com.transsion.xlauncher.distribution.recommend.RecommendLog;
import com.transsion.xlauncher.distribution.recommend.SimplePlanInfo;

import java.io.Serializable;

public class CustomPlanBean extends MessageInfo implements Serializable {
    /**
     * Tags passed as the _source value in onItemClick: A–Z and A–Z recent clicks use SOURCE_AZ and
     * SOURCE_AT, while zero-screen clicks take whatever source the caller passes.
     */
    public static final String SOURCE_AZ = "lau_az";
    public static final String SOURCE_AZ_ID = "0";
    public static final String SOURCE_ZS = "lau_zero";
    public static final String SOURCE_ZS_ID = "2";
    public static final String SOURCE_SS = "lau_search";
    public static final String SOURCE_SS_ID = "4";
    public static final String SOURCE_AT = "lau_azrecent";
    public static final String SOURCE_AT_ID = "6";
    /**
     * Plan validity window copied from the source DTO; this class only stores and returns it.
     */
    private long startTime;
    private long endTime;

    /**
     * Surface flags: the A–Z and zero-screen constructors each set one, SimplePlanInfo copies
     * three, and isSsItem changes only through its setter.
     */
    private boolean isZsItem;
    private boolean isAzItem;
    private boolean isAzRecentItem;
    private boolean isSsItem;

    private String iconUrl;
    private String packageName;
    private String materialName;
    private int planId;
    private int priority;
    private int versionCode;
    private String deepLink;
    private String itemId;
    /**
     * Themed icon; null until preloadThemeIcon gets a usable bitmap, and it serves both as the
     * readiness signal and as the guard against reloading.
     */
    private Drawable mDrawable;
    /**
     * Slot index sent with show reports; stays 0 unless setPosition is called.
     */
    private int position;
    //曝光只需要曝光一次
    private boolean hasShow;

    public boolean isSsItem() {
        return isSsItem;
    }

    public void setSsItem(boolean ssItem) {
        isSsItem = ssItem;
    }

    public boolean isAzRecentItem() {
        return isAzRecentItem;
    }

    public void setAzRecentItem(boolean azRecentItem) {
        isAzRecentItem = azRecentItem;
    }

    /**
     * Builds an A–Z list item, logging its item id.
     */
    public CustomPlanBean(DispensePlanBean.AzDispensePlanInfoListDTO planInfo) {
        startTime = planInfo.getStartTime();
        endTime = planInfo.getEndTime();
        iconUrl = planInfo.getIconUrl();
        packageName = planInfo.getPackageName();
        planId = planInfo.getPlanId() ;
        priority = planInfo.getPriority();
        versionCode = planInfo.getVersionCode();
        materialName = planInfo.getMaterialName();
        deepLink = planInfo.getDeepLink();
        itemId = planInfo.getItemId();
        RecommendLog.logRecommend("itemId = " +planInfo.getItemId());
        isAzItem = true;
    }

    /**
     * Builds a zero-screen item; unlike the A–Z constructor it logs nothing.
     */
    public CustomPlanBean(DispensePlanBean.NegativeScreenDispensePlanInfoListDTO planInfo) {
        startTime = planInfo.getStartTime();
        endTime = planInfo.getEndTime();
        iconUrl = planInfo.getIconUrl();
        packageName = planInfo.getPackageName();
        planId = planInfo.getPlanId();
        priority = planInfo.getPriority();
        versionCode = planInfo.getVersionCode();
        materialName = planInfo.getMaterialName();
        deepLink = planInfo.getDeepLink();
        itemId = planInfo.getItemId();
        isZsItem = true;
    }

    /**
     * Leaves every surface flag false, so callers must mark the surface through the setters.
     */
    public CustomPlanBean(DispenseNewPlanBean.PlanListBean.DataBean planInfo) {
        startTime = planInfo.getStartTime();
        endTime = planInfo.getEndTime();
        iconUrl = planInfo.getIconUrl();
        packageName = planInfo.getPackageName();
        planId = planInfo.getPlanId() ;
        priority = planInfo.getPriority();
        versionCode = planInfo.getVersionCode();
        materialName = planInfo.getMaterialName();
        deepLink = planInfo.getDeepLink();
        itemId = planInfo.getItemId();
        RecommendLog.logRecommend("itemId = " +planInfo.getItemId());
    }

    /**
     * Copies the zero-screen, A–Z and A–Z recent flags from the plan; isSsItem keeps its default
     * false.
     */
    public CustomPlanBean(SimplePlanInfo planInfo) {
        startTime = planInfo.getStartTime();
        endTime = planInfo.getEndTime();
        iconUrl = planInfo.getIconUrl();
        packageName = planInfo.getPackageName();
        planId = planInfo.getPlanId();
        priority = planInfo.getPriority();
        versionCode = planInfo.getVersionCode();
        materialName = planInfo.getMaterialName();
        deepLink = planInfo.getDeepLink();
        isZsItem = planInfo.isZsItem();
        isAzItem = planInfo.isAzItem();
        isAzRecentItem = planInfo.isAzRecentItem();
        itemId = planInfo.getItemId();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMaterialName() {
        return materialName;
    }

    public int getPlanId() {
        return planId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getItemId() {
        return itemId;
    }

    public int getPriority() {
        return priority;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isZsItem() {
        return isZsItem;
    }

    public void setZsItem(boolean zsItem) {
        isZsItem = zsItem;
    }

    /**
     * Tab-separated one-line dump for logs; it leaves out isAzRecentItem, isSsItem, position and
     * the show flag.
     */
    public String intoToString() {
        return "startTime = " + startTime
                + "\t endTime = " + endTime
                + "\t isAzItem = " + isAzItem
                + "\t isZsItem = " + isZsItem
                + "\t iconUrl = " + iconUrl
                + "\t packageName = " + packageName
                + "\t materialName = " + materialName
                + "\t planId = " + planId
                + "\t priority = " + priority
                + "\t versionCode = " + versionCode
                + "\t deepLink = " + deepLink
                + "\t itemId = " + itemId;
    }

    /**
     * True from the start of a Glide request until the load fails or theming finishes, so repeated
     * preload calls don't start duplicate requests.
     */
    private boolean isLoading;
    public boolean isLoading() {
        return isLoading;
    }

    //主题化前的原始图像
    private Drawable mSourceDrawable;

    /**
     * Returns at once while a load is running or once a themed icon exists. If theming yields no
     * bitmap, the flag is still cleared with mDrawable null, so a later call tries again.
     */
    public void preloadDrawable(Context context){
        if(isLoading || mDrawable != null){
            return;
        }

        RecommendLog.logRecommend("preloadDrawable " + intoToString());

        isLoading = true;


        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                RecommendLog.logRecommend("preloadDrawable onResourceReady " + intoToString());

                // Keeps the raw icon so preloadThemeIcon can theme it off the main thread.
                mSourceDrawable = resource;

                Utilities.BACKGROUND_EXECUTOR.execute(()->{
                    preloadThemeIcon(context);
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                RecommendLog.logRecommend("preloadDrawable onLoadFailed " + intoToString());

                isLoading = false;
            }
        };
        // DATA caches the original downloaded bytes on disk, so a retry decodes the cached file
        // instead of downloading again.
        Glide.with(context).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(simpleTarget);

    }
    //设置主题图标
    public void preloadThemeIcon(Context context){
        // If the theme agent returns null or a recycled bitmap, mDrawable stays null and isReady
        // remains false.
        Bitmap iconBitmap = XThemeAgent.getInstance().getThemeIcon(context, null, mSourceDrawable, 0, 0);

        if(iconBitmap != null && !iconBitmap.isRecycled()){
            mDrawable = new FastBitmapDrawable(iconBitmap);
        }

        // Runs whether or not theming succeeded, and only after mDrawable is assigned, so a caller
        // that sees loading finished can rely on isReady.
        Utilities.runOnMainThread(()->{
            clearLoading();
        });

    }

    private void clearLoading() {
        isLoading = false;
    }

    public boolean isReady(){
        return mDrawable != null;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public boolean onAzItemClick(Context context){
        return onItemClick(context,SOURCE_AZ);
    }
    public boolean onAzRecentItemClick(Context context){
        return onItemClick(context,SOURCE_AT);
    }

    /**
     * The caller picks the tag, for example SOURCE_ZS or SOURCE_SS.
     */
    public boolean onZsItemClick(Context context,String source){
        return onItemClick(context,source);
    }

    private boolean onItemClick(Context context,String source){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String link = deepLink + "&_source=" + source + "&externalId="+planId;
            RecommendLog.logRecommend("onAzItemClick link = " + link);
            intent.setData(Uri.parse(link));
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        }catch (Exception e){
            // Any failure, such as no activity able to handle the link, is logged here and
            // reported to the caller as false.
            RecommendLog.logRecommend("onAzItemClick error = " + e);
            return false;
        }
    }

    public void onAzItemShow(){
        try {
            if(hasShow){
                return;
            }
            // Set before the reporter is looked up, so if the launcher, model or reporter is
            // missing the exposure is dropped and not retried unless setShow(false) is called.
            hasShow = true;

            LauncherAppState launcher = LauncherAppState.getInstanceNoCreate();
            if(launcher == null){
                return;
            }

            LauncherModel model = launcher.getModel();
            if(model == null){
                return;
            }

            PlanShowReporter reporter = model.getPlanShowReporter();
            if(reporter == null){
                return;
            }

            reporter.reportAzItemShow(planId, position);
        }catch (Exception e){
            RecommendLog.logRecommend("onAzItemClick error = " + e);
        }
    }

    /**
     * Uses the same hasShow flag as onAzItemShow, so an item sends at most one exposure across
     * both kinds until the flag is reset.
     */
    public void onAzRecentItemShow(){
        try {
            if(hasShow){
                return;
            }
            hasShow = true;

            LauncherAppState launcher = LauncherAppState.getInstanceNoCreate();
            if(launcher == null){
                return;
            }

            LauncherModel model = launcher.getModel();
            if(model == null){
                return;
            }

            PlanShowReporter reporter = model.getPlanShowReporter();
            if(reporter == null){
                return;
            }

            reporter.reportAzRecentItemShow(planId, position);
        }catch (Exception e){
            RecommendLog.logRecommend("onAzRecentItemClick error = " + e);
        }
    }



    public boolean isAzItem() {
        return isAzItem;
    }

    public int getPosition() {
        return position;
    }

    public void setAzItem(boolean azItem) {
        isAzItem = azItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getShow() {
        return hasShow;
    }

    /**
     * Passing false allows the next show callback to report again.
     */
    public void setShow(boolean show) {
        hasShow = show;
    }
}
