/*
 * Holds the limits for one ad unit and counts its requests per calendar day. The counter and the
 * day start are mirrored in the online-config preferences under keys that include the unit id, so
 * they survive restarts. checkNewDay should run before getRequestTimes and incrementRequestTimes
 * so that a stale day's count is reset first.
 */
package com.admob.icon.ads.config;

import app.systembar.AppContextHolder;

import ads.loader.NetworkUtil;
import ads.loader.XAdsLog;

import java.util.Calendar;

public class IconAdConfig {
    /**
     * Each unit keeps its own day start. It is read from prefs on the first
     * check.
     */
    private long dayFirstTime = 0L;

    private final String unitId;
    private final int requestCount;

    private final int maxRequestTimes;
    private final long unitDuration;
    private final long showDuration;

    private int requestTimes = 0;//当天请求的次数

    public IconAdConfig(String unitId, int requestCount, int timeout_unit, int lifetime, int maxRequestTimes) {
        this.unitId = unitId;
        this.requestCount = requestCount;
        this.maxRequestTimes = maxRequestTimes;
        // Both durations arrive in minutes and are stored in milliseconds; for example
        // timeout_unit 60 gives 60 * 60 * 1000 = 3,600,000.
        this.unitDuration = timeout_unit * 60 * 1000L;
        this.showDuration = lifetime * 60 * 1000L;
    }

    public void checkNewDay() {
        // On the first check the unit's own saved day start is read, falling back to the shared
        // key when the unit has no value of its own.
        if (dayFirstTime == 0L) {
            long sharedDayFirstTime = NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).getLong("sp_key_google_icons_day_first_time", 0L);
            dayFirstTime = NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).getLong("sp_key_google_icons_day_first_time_" + unitId, sharedDayFirstTime);
        }

        long intervalTime = System.currentTimeMillis() - dayFirstTime;

        // More than 24 hours since the day start, or a negative gap from a clock set back, starts
        // a new day; for example 25 hours after the start gives 90,000,000 ms, which is more than
        // 86,400,000.
        if (intervalTime > 24 * 60 * 60 * 1000 || intervalTime < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The new day start is local midnight today, not the current time.
            dayFirstTime = calendar.getTimeInMillis();
            requestTimes = 0;
            XAdsLog.debug("IconAdConfig Calendar is new day.Clear requestTimes.");
            NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).edit().putInt("sp_key_google_icons_" + unitId, 0).apply();
            NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).edit().putLong("sp_key_google_icons_day_first_time_" + unitId, dayFirstTime).apply();
        }
    }

    public int getMaxRequestTimes() {
        return maxRequestTimes;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getRequestTimes() {
        // A zero in memory is treated as not loaded and is read from the preferences, so a fresh
        // object picks up the persisted count.
        if (requestTimes == 0) {
            requestTimes = NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).getInt("sp_key_google_icons_" + unitId, 0);
        }
        return requestTimes;
    }

    public long getShowDuration() {
        return showDuration;
    }

    public long getUnitDuration() {
        return unitDuration;
    }

    public String getUnitId() {
        return unitId;
    }

    public void incrementRequestTimes() {
        // The new count is written at once so that it outlasts a restart; apply persists it
        // asynchronously.
        requestTimes += 1;
        NetworkUtil.getOnlineConfigPrefs(AppContextHolder.getAppContext()).edit().putInt("sp_key_google_icons_"+unitId, requestTimes).apply();
    }

    @Override
    public String toString() {
        return "IconAdConfig{" +
                "unitId='" + unitId + '\'' +
                ", requestCount=" + requestCount +
                ", maxRequestTimes=" + maxRequestTimes +
                ", unitDuration=" + unitDuration +
                ", showDuration=" + showDuration +
                '}';
    }
}
