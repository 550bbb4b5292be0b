/*
 * Holds one recommended app plan for launcher surfaces, built from one of several plan records,
 * plus flags for the surfaces it belongs to. Its icon is downloaded with Glide, passed through the
 * theme agent on a background executor, and stored as mDrawable; isReady reports whether that
 * drawable exists. The click methods build a view intent from the deep link, tagged with a source
 * tag and the plan id, and return it only if an activity resolves it. The show methods mark the
 * item as shown once and ask the launcher model to reload.
 */
package com.transsion.xlauncher.distribution.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.push.bean.MessageInfo;

import java.io.Serializable;

public class CustomPlanBean extends MessageInfo implements Serializable {

    /**
     * Source tags that the click methods append to the deep link as the _source parameter.
     */
    public final static String SOURCE_AZ = "lau_az";//来源为AZ页面
    public final static String SOURCE_ZS = "lau_zero";//来源为负一屏
    public final static String SOURCE_SS = "lau_search";//来源为搜索页面
    public final static String SOURCE_AT = "lau_azrecent";//来源为AZ最近页面
    public final static String SOURCE_ALL = "";// 所有

    public final static String SOURCE_AZ_ID = "0";//来源为AZ页面
    public final static String SOURCE_ZS_ID = "2";//来源为负一屏
    public final static String SOURCE_SS_ID = "4";//来源为搜索页面
    public final static String SOURCE_AT_ID = "6";//来源为AZ最近页面

    /**
     * Surface flags; several may be true at once, and the setters can change them after
     * construction.
     */
    private boolean isAzItem;
    private boolean isZsItem;
    private boolean isSsItem;
    private boolean isAzRecentItem;
    private long startTime;
    private long endTime;
    private String iconUrl;
    private String packageName;
    private int planId;
    private int priority;
    private int versionCode;
    private String materialName;
    private String deepLink;
    private String itemId;

    /**
     * mSourceDrawable is the downloaded icon and mDrawable is the themed copy; only mDrawable
     * decides isReady.
     */
    private Drawable mSourceDrawable;
    private Drawable mDrawable;
    /**
     * True while a download or theming pass is running, so preloadDrawable does not start a second
     * one.
     */
    private boolean isLoading;

    /**
     * Guards the show callbacks so the model reloads at most once per item until setShow(false)
     * resets it.
     */
    private boolean hasShow;
    private int position;

    /**
     * Copies the plan fields and marks the item for the Zs surface only.
     */
    public CustomPlanBean(DispensePlanBean.NegativeScreenDispensePlanInfoListDTO advertBean, boolean zsEnable, boolean ssEnable) {
        startTime = advertBean.getStartTime();
        endTime = advertBean.getEndTime();
        iconUrl = advertBean.getIconUrl();
        packageName = advertBean.getPackageName();
        planId = advertBean.getPlanId();
        priority = advertBean.getPriority();
        versionCode = advertBean.getVersionCode();
        materialName = advertBean.getMaterialName();
        deepLink = advertBean.getDeepLink();
        itemId = advertBean.getItemId();
        isZsItem = true;
    }

    /**
     * Copies every field, including all four surface flags, so one plan can belong to several
     * surfaces.
     */
    public CustomPlanBean(SimplePlanInfo mInfo) {

        this.isAzItem = mInfo.isAzItem();
        this.isZsItem = mInfo.isZsItem();
        this.isAzRecentItem = mInfo.isAzRecentItem();
        this.isSsItem = mInfo.isSearchItem();
        this.startTime = mInfo.getStartTime();
        this.endTime = mInfo.getEndTime();
        this.iconUrl = mInfo.getIconUrl();
        this.packageName = mInfo.getPackageName();
        this.planId = mInfo.getPlanId();
        this.priority = mInfo.getPriority();
        this.versionCode = mInfo.getVersionCode();
        this.materialName = mInfo.getMaterialName();
        this.deepLink = mInfo.getDeepLink();
        this.itemId = mInfo.getItemId();

    }

    /**
     * Same copy as the other record constructors, but marks the item for the Az surface only.
     */
    public CustomPlanBean(DispensePlanBean.AzDispensePlanInfoListDTO advertBean) {
        startTime = advertBean.getStartTime();
        endTime = advertBean.getEndTime();
        iconUrl = advertBean.getIconUrl();
        packageName = advertBean.getPackageName();
        planId = advertBean.getPlanId();
        priority = advertBean.getPriority();
        versionCode = advertBean.getVersionCode();
        materialName = advertBean.getMaterialName();
        deepLink = advertBean.getDeepLink();
        itemId = advertBean.getItemId();
        isAzItem = true;
    }

    /**
     * All four surface flags stay false here; they can be set afterwards through the setters.
     */
    public CustomPlanBean(DispenseNewPlanBean.PlanListBean.DataBean advertBean) {
        startTime = advertBean.getStartTime();
        endTime = advertBean.getEndTime();
        iconUrl = advertBean.getIconUrl();
        packageName = advertBean.getPackageName();
        planId = advertBean.getPlanId();
        priority = advertBean.getPriority();
        versionCode = advertBean.getVersionCode();
        materialName = advertBean.getMaterialName();
        deepLink = advertBean.getDeepLink();
        itemId = advertBean.getItemId();
        RecommendLog.logRecommend("itemId = " + advertBean.getItemId());
    }

    public String getDeepLink() {
        return deepLink;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPlanId() {
        return planId;
    }

    public int getPosition() {
        return position;
    }

    public int getPriority() {
        return priority;
    }

    public boolean getShow() {
        return hasShow;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Short debug string written by the preload log lines.
     */
    public String intoToString() {
        StringBuilder builder = new StringBuilder("isAzItem = ").append(isAzItem);
        builder.append("\t isZsItem = ").append(isZsItem);
        builder.append("\t isSsItem = ").append(isSsItem);
        builder.append("\t isAzRecentItem = ").append(isAzRecentItem);
        builder.append("\t iconUrl = ").append(iconUrl);
        builder.append("\t packageName = ").append(packageName);
        return builder.toString();
    }

    public boolean isAzItem() {
        return isAzItem;
    }

    public boolean isAzRecentItem() {
        return isAzRecentItem;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * True only once preloadThemeIcon has produced a usable bitmap; a failed download, or a null
     * or recycled theme icon, leaves it false.
     */
    public boolean isReady() {
        return mDrawable != null;
    }

    public boolean isSsItem() {
        return isSsItem;
    }

    public boolean isZsItem() {
        return isZsItem;
    }

    public Intent onAzItemClickIntent(Context context) {
        return onItemClickIntent(context, SOURCE_AZ);
    }

    /**
     * The first call sets hasShow and reloads the launcher model, and later calls return at once.
     * A null app state or model skips the reload, but hasShow stays true, so no reload is retried.
     */
    public void onAzItemShow() {
        try {
            if (hasShow) {
                return;
            }
            hasShow = true;
            LauncherAppState appState = LauncherAppState.getInstance();
            if (appState == null) return;
            LauncherModel model = appState.getModel();
            if (model == null) return;
            model.reload();
        } catch (Exception e) {
            RecommendLog.logRecommend("onAzItemClick error = " + e);
        }
    }

    /**
     * For planId 7 and source lau_az, the text appended to the deep link is
     * &_source=lau_az&externalId=7.
     */
    private Intent onItemClickIntent(Context context, String source) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String sbUrl = deepLink + "&_source=" + source + "&externalId=" + planId;
            RecommendLog.logRecommend("onItemClick link = " + sbUrl + " >>scene = " + source);
            intent.setData(Uri.parse(sbUrl));
            // NEW_TASK lets the intent be started from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // only hand out the intent when some activity can handle the link
            if (context.getApplicationContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        } catch (Exception e) {
            RecommendLog.logRecommend("onAzItemClick error = " + e);
        }
        return null;
    }

    public Intent onAzRecentItemClickIntent(Context context) {
        return onItemClickIntent(context, SOURCE_AT);
    }

    /**
     * Same once-only reload as onAzItemShow, sharing the same hasShow flag, so showing an item on
     * either surface blocks the reload on the other.
     */
    public void onAzRecentItemShow() {
        try {
            if (hasShow) {
                return;
            }
            hasShow = true;
            LauncherAppState appState = LauncherAppState.getInstance();
            if (appState == null) return;
            LauncherModel model = appState.getModel();
            if (model == null) return;
            model.reload();
        } catch (Exception e) {
            RecommendLog.logRecommend("onAzRecentItemClick error = " + e);
        }
    }

    public Intent onSsItemClickIntent(Context context) {
        return onItemClickIntent(context, SOURCE_SS);
    }

    public Intent onZsItemClickIntent(Context context) {
        return onItemClickIntent(context, SOURCE_ZS);
    }

    /**
     * Returns at once when a load is already running or the themed icon exists, so repeated calls
     * cost nothing.
     */
    public void preloadDrawable(Context context) {
        if (isLoading || mDrawable != null) {
            return;
        }
        RecommendLog.logRecommend("preloadDrawable " + intoToString());
        isLoading = true;
        // Theming is handed to the background executor rather than run in the Glide callback.
        SimpleTarget simpleTarget = new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Drawable drawable = (Drawable) resource;
                RecommendLog.logRecommend("preloadDrawable onResourceReady " + intoToString());
                mSourceDrawable = drawable;
                Utilities.BACKGROUND_EXECUTOR.execute(() -> preloadThemeIcon(context));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                RecommendLog.logRecommend("preloadDrawable onLoadFailed " + intoToString());
                // Clearing isLoading lets a later preloadDrawable call try the download again.
                isLoading = false;
            }
        };
        Glide.with(context)
                .load(iconUrl)
                .into(simpleTarget);
    }

    /**
     * Runs on the background executor after a download; a null or recycled theme bitmap leaves
     * mDrawable unchanged, so on a first load isReady stays false.
     */
    public void preloadThemeIcon(Context context) {
        Bitmap themeIcon = XThemeAgent.getInstance().getThemeIcon(context, null, mSourceDrawable, 0, 0);
        if (themeIcon != null && !themeIcon.isRecycled()) {
            mDrawable = new FastBitmapDrawable(themeIcon);
        }
        // isLoading is cleared on the main thread; if theming produced no bitmap, the next
        // preloadDrawable call downloads the icon again.
        Utilities.runOnMain(() -> isLoading = false);
    }

    public void setAzItem(boolean isAzItem) {
        this.isAzItem = isAzItem;
    }

    public void setAzRecentItem(boolean isAzRecentItem) {
        this.isAzRecentItem = isAzRecentItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setSsItem(boolean isSsItem) {
        this.isSsItem = isSsItem;
    }

    public void setZsItem(boolean isZsItem) {
        this.isZsItem = isZsItem;
    }
}
