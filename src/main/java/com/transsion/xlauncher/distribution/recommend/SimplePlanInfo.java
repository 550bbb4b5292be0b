/*
 * Keeps a flat, Serializable copy of one CustomPlanBean. The constructor reads each value once, so
 * later changes to that bean are not seen here. All fields are read through getters, and only the
 * az recent flag can change afterwards.
 */
package com.transsion.xlauncher.distribution.recommend;

import java.io.Serializable;

public class SimplePlanInfo implements Serializable{
    private long startTime;
    private long endTime;
    private String iconUrl;
    private String packageName;
    private String materialName;
    private int planId;
    private int priority;
    private int versionCode;
    private String deepLink;
    private boolean isAzItem;
    private boolean isZsItem;
    private boolean isSearch;
    private String itemId;
    private boolean isAzRecentItem;


    /**
     * customPlanBean must be non-null, since its getters are called at once; string fields take
     * the bean's references as they are.
     */
    public SimplePlanInfo(CustomPlanBean customPlanBean) {
        this.startTime=customPlanBean.getStartTime();
        this.endTime=customPlanBean.getEndTime();
        this.iconUrl=customPlanBean.getIconUrl();
        this.packageName=customPlanBean.getPackageName();
        this.materialName=customPlanBean.getMaterialName();
        this.planId=customPlanBean.getPlanId();
        this.priority=customPlanBean.getPriority();
        this.versionCode=customPlanBean.getVersionCode();
        this.deepLink=customPlanBean.getDeepLink();
        this.isAzItem=customPlanBean.isAzItem();
        this.isZsItem=customPlanBean.isZsItem();
        this.itemId=customPlanBean.getItemId();
        this.isAzRecentItem=customPlanBean.isAzRecentItem();
        // The search flag comes from isSsItem on the bean and is read back through isSearchItem,
        // so the names differ on each side.
        this.isSearch=customPlanBean.isSsItem();

    }

    public String getDeepLink() {
        return deepLink;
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

    public int getPriority() {
        return priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isAzItem() {
        return isAzItem;
    }

    public boolean isAzRecentItem() {
        return isAzRecentItem;
    }

    public boolean isSearchItem() {
        return isSearch;
    }

    public boolean isZsItem() {
        return isZsItem;
    }
    /**
     * The only setter, so a caller can mark or unmark the entry as an az recent item after it is
     * built; no other field changes after construction.
     */
    public void setAzRecentItem(boolean e){
        isAzRecentItem=e;
    }
}
