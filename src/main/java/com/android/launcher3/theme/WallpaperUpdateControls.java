/*
 * Chooses the idle-wallpaper flag and decides when an automatic wallpaper change is due.
 * getWallpaperFlag picks a flag from the theme agent's support checks and the current hour;
 * recordLastWallpaperTime stores the moment of a change in the launcher preferences, and
 * shouldAutoUpdateWallpaper compares that stored time with the agent's interval. A static boolean
 * records whether a theme wallpaper was applied in this process.
 */
package com.android.launcher3.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.launcher.common.LauncherUtils;
import app.util.CommonUtils;

public class WallpaperUpdateControls {

    private static boolean wallpaperUpdated = false;

    // 动态壁纸 设置壁纸评估规则
    public static int getWallpaperFlag(Context context) {
        // Stays 149 whenever no rule below matches, e.g. hour 8 (type 1) under either time-of-day
        // support.
        int flag = 149;
        // Auto support wins outright, without reading the hour or logging.
        if (XThemeAgent.getInstance().isAutoWpSupport(context)) {
            return 152;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("HH");
            int hour = Integer.parseInt(format.format(new Date()));
            //[0-5]点，[6-11]点，[12-17]点，[18-23]点 为分组的时间段
            int type = hour / 6;
            if (XThemeAgent.getInstance().isAmPmWpSupport(context)) {
                //0为0点到6点之间，3为18点到24点之间
                if (type == 0 || type == 3) {
                    flag = 151;
                } else if (type == 2) {
                    flag = 150;
                }
            } else if (XThemeAgent.getInstance().isNightWpSupport(context)) {
                if (type == 0 || type == 3) {
                    flag = 151;
                }
            }
        }
        logWallpaper("getWallpaperFlag flag>>" + flag);
        return flag;
    }

    public static boolean shouldAutoUpdateWallpaper(Context context) {
        SharedPreferences prefs;
        //设置当前时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        long time_now = mCalendar.getTimeInMillis();
        logWallpaper("isAutoUpdateWp time_now =" + time_now);
        prefs = LauncherUtils.getXlauncherPrefs(context);
        //上次设置自动壁纸的时间
        long last_time = prefs.getLong("last_time", 0);
        logWallpaper("isAutoUpdateWp last_time =" + last_time);
        logWallpaper("isAutoUpdateWp gap =" + XThemeAgent.getInstance().getAutoWpInterval(context));
        // Due once the millisecond difference reaches the agent's interval, compared without
        // conversion.
        return (time_now - last_time) >= XThemeAgent.getInstance().getAutoWpInterval(context);
    }

    public static boolean getWallpaperUpdated() {
        logWallpaper(CommonUtils.newBuilderWithString("isThemeUpdateWp >>").append(wallpaperUpdated).toString());
        return wallpaperUpdated;
    }


    public static void logWallpaper(String msg) {
        CommonUtils.logConcatStrings("WpUpdateControls--", msg);
    }

    public static void recordLastWallpaperTime(Context context) {
        //设置当前时间
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        logWallpaper("setLastTime =" + mCalendar.getTimeInMillis());
        long time_now = mCalendar.getTimeInMillis();
        //记录本次设置自动壁纸的时间
        LauncherUtils.getXlauncherPrefs(context).edit()
                .putLong("last_time", time_now).apply();
    }

    /**
     * Read by getWallpaperUpdated; applyPendingWallpaper sets it true each time it applies a
     * pending wallpaper.
     */
    public static void setWallpaperUpdated(boolean usedTheme) {
        wallpaperUpdated = usedTheme;
    }
}
