package com.transsion.xlauncher.plam.bean;

import android.text.TextUtils;

import java.util.List;

import app.activeapp.ActiveAppUtil;

/**
 * The recommend server's answer to a plan list request: the apps a scene may show, each opened
 * through its deep link.
 */
public class AppBean extends BaseBean {
    public String requestId;
    public List<App> data;

    @Override
    public String toString() {
        return super.toString() + " requestId=" + requestId + " data=" + data;
    }

    public static class App {
        public String appPackage;
        public String materialId;
        public String campaignId;
        public String activityType;
        public String requestId;
        public String deeplink;
        public String clickTrackingUrl;
        public String showTrackingUrl;
        /** Seconds the app stays valid after it is received; 0 for no limit. */
        public long validTime;
        /** When the app stops being valid, set on receipt from validTime; 0 for never. */
        public long endTime;
        /** Hours of the day [greyStartHour, greyEndHour) in which the app is not shown. */
        public int greyStartHour;
        public int greyEndHour;
        /** Clicks on the app after which every scene requests afresh; 0 for never. */
        public int clickRequestCount;
        /** The 1-based position the app was last shown at. */
        public int lastAppShowPosition;

        public int getLastAppShowPosition() {
            return lastAppShowPosition;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String obtainDeeplink() {
            return TextUtils.isEmpty(deeplink) ? null : deeplink;
        }

        public void setAppBeanAppEndTime() {
            endTime = validTime > 0 ? System.currentTimeMillis() + validTime * 1000L : 0;
        }

        public boolean isAppBeanAppLegal() {
            return !TextUtils.isEmpty(appPackage) && obtainDeeplink() != null
                    && (endTime == 0 || System.currentTimeMillis() < endTime);
        }

        public boolean isInGreyTime() {
            if (greyStartHour == greyEndHour) {
                return false;
            }
            int hour = ActiveAppUtil.getHourOfDay();
            if (greyStartHour < greyEndHour) {
                return hour >= greyStartHour && hour < greyEndHour;
            }
            // The window runs past midnight, e.g. 22 to 6.
            return hour >= greyStartHour || hour < greyEndHour;
        }

        /** The app targets users who have it installed. */
        public boolean isHitTarget() {
            return ActiveAppUtil.getVersionCode(appPackage) > 0;
        }

        public boolean isClickRequest(int count) {
            return clickRequestCount > 0 && count >= clickRequestCount;
        }

        @Override
        public String toString() {
            return appPackage + "/" + materialId;
        }
    }
}
