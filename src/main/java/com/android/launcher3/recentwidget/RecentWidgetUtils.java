package com.android.launcher3.recentwidget;

import android.os.Bundle;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import analytics.AthenaTracker;

/**
 * UI模块：最近应用小部件工具类，用于处理最近应用小部件相关的工具方法
 * 功能：
 * 1. 处理最近应用小部件相关的工具方法
 */
public class RecentWidgetUtils {

    /**
     * UI模块：判断是否是最近应用小部件
     * 功能：
     * 1. 判断是否是最近应用小部件
     */
    public static boolean isRecentWidget(ItemInfo info) {
        // ShortcutInfo items are matched by flag bit 64. IntentItemInfo items are matched by
        // RecentWidget's fully qualified class name, so renaming or moving RecentWidget changes
        // this match.
        if (info instanceof ShortcutInfo) {
            return ((ShortcutInfo) info).hasStatusFlag(64);
        } else if (info instanceof IntentItemInfo) {
            return RecentWidget.class.getName().equals(((IntentItemInfo) info).providerName.getClassName());
        }

        return false;
    }

    /** Where the last app start came from (3: the minus-one screen). */
    public static int launchFrom;

    public static void setLaunchFrom(int from) {
        launchFrom = from;
    }

    /**
     * UI模块：最近应用点击日志，用于记录最近应用点击事件
     * 功能：
     * 1. 记录最近应用点击事件
     */
    public static void logRecentAppClick(int eventType) {
        Bundle params = new Bundle();
        params.putInt("event_type", eventType);
        // Both events here share id 1034 and are told apart by their event name.
        AthenaTracker.postEvent(1034, "recent_app_click", params);
    }

    /**
     * UI模块：最近应用文件夹操作日志，用于记录最近应用文件夹操作日志
     * 功能：
     * 1. 记录最近应用文件夹操作日志
     */
    public static void logRecentFolderClick(int opt) {
        Bundle params = new Bundle();
        params.putInt("opt", opt);
        AthenaTracker.postEvent(1034, "recent_folder", params);
    }

    /**
     * UI模块：判断文件夹是否支持，当前总是返回false
     */
    public static boolean isSupported(FolderInfo info) {
        return false;
    }

}
