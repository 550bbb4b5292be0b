package com.bravotix.zeroscreen.bean;

import com.transsion.telrinex.living.AppUsageInfo;

/**
 * One app of today's usage list, with its name as shown on the card.
 */
public class AppUsageNameInfo {
    private AppUsageInfo appUsageInfo;
    private String appNameFromPakcage;

    public AppUsageInfo getAppUsageInfo() {
        return appUsageInfo;
    }

    public void setAppUsageInfo(AppUsageInfo appUsageInfo) {
        this.appUsageInfo = appUsageInfo;
    }

    public String getAppNameFromPakcage() {
        return appNameFromPakcage;
    }

    public void setAppNameFromPakcage(String appNameFromPakcage) {
        this.appNameFromPakcage = appNameFromPakcage;
    }
}
