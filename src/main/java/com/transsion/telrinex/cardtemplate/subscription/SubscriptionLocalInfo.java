/*
 * Holds one subscription entry, built either from a CMS detail record or from an action and
 * package name, plus two local flags: subscribed and template. isAutoSubscribe and isTypeLocal
 * read from detailInfo, so they need a detail record set first, through a constructor or
 * setDetailInfo. On an object built only from action and package, either call throws
 * NullPointerException. replaceData moves another entry's content into this object but keeps its
 * own subscribed flag.
 */
package com.transsion.telrinex.cardtemplate.subscription;

import androidx.annotation.NonNull;

public class SubscriptionLocalInfo {
    /**
     * TYPE_LOCAL is compared with detailInfo.getType() in isTypeLocal, and AUTO_SUBSCRIBE with
     * detailInfo.getAutoSub() in isAutoSubscribe; both equal 1, but they are checked against
     * different fields.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int AUTO_SUBSCRIBE = 1;

    /**
     * Bitmap kinds come in icon and preview pairs: odd values are icons and the next even value is
     * the matching preview, in plain, day and night forms.
     */
    public static final int BITMAP_TYPE_ICON = 1;
    public static final int BITMAP_TYPE_PREVIEW = 2;
    public static final int BITMAP_TYPE_ICON_DAY = 3;
    public static final int BITMAP_TYPE_PREVIEW_DAY = 4;
    public static final int BITMAP_TYPE_ICON_NIGHT = 5;
    public static final int BITMAP_TYPE_PREVIEW_NIGHT = 6;

    /**
     * Category codes 1501 to 1510 are consecutive; ALL_MAIN sits just below them at 1500.
     */
    public static final int SMART_SCENE_CATEGORY_OTHERS = 1501;
    public static final int SMART_SCENE_CATEGORY_LIFE = 1502;
    public static final int SMART_SCENE_CATEGORY_TRANS = 1503;
    public static final int SMART_SCENE_CATEGORY_ENTERTAINMENT = 1504;
    public static final int SMART_SCENE_CATEGORY_TOOL = 1505;
    public static final int SMART_SCENE_CATEGORY_FINANCE = 1506;
    public static final int SMART_SCENE_CATEGORY_SOCIAL = 1507;
    public static final int SMART_SCENE_CATEGORY_HEALTH = 1508;
    public static final int SMART_SCENE_CATEGORY_EDUCATION = 1509;
    public static final int SMART_SCENE_CATEGORY_BUSINESS = 1510;
    public static final int SMART_SCENE_CATEGORY_ALL_MAIN = 1500;

    private SubscriptionCmsInfo detailInfo;

    private String action;
    private String packageName;
    /**
     * 是否订阅了模板
     */
    private boolean isSubscribed;
    private boolean isTemplateInfo;

    public SubscriptionLocalInfo() {
    }

    public SubscriptionLocalInfo(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public SubscriptionLocalInfo(@NonNull SubscriptionCmsInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public SubscriptionLocalInfo(@NonNull SubscriptionCmsInfo detailInfo, boolean isTemplateInfo) {
        this.detailInfo = detailInfo;
        this.isTemplateInfo = isTemplateInfo;
    }

    public String getAction() {
        return action;
    }

    public SubscriptionCmsInfo getDetailInfo() {
        return detailInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isAutoSubscribe() {
        return detailInfo.getAutoSub() == AUTO_SUBSCRIBE;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isTemplateInfo() {
        return isTemplateInfo;
    }

    public boolean isTypeLocal() {
        return detailInfo.getType() == TYPE_LOCAL;
    }

    /**
     * A null argument is ignored. Otherwise the detail record is shared by reference, not copied,
     * so both entries see later changes to it; isSubscribed keeps this object's value.
     */
    public void replaceData(SubscriptionLocalInfo data) {
        if (data == null) {
            return;
        }
        this.detailInfo = data.detailInfo;
        this.packageName = data.packageName;
        this.action = data.action;
        this.isTemplateInfo = data.isTemplateInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDetailInfo(@NonNull SubscriptionCmsInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setTemplateInfo(boolean templateInfo) {
        isTemplateInfo = templateInfo;
    }

    /**
     * isTemplateInfo is not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SubscriptionLocalInfo{");
        sb.append("detailInfo=").append(detailInfo);
        sb.append(", action='").append(action).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", isSubscribed=").append(isSubscribed);
        sb.append('}');
        return sb.toString();
    }
}
