/*
 * A single shared dialog listener. Any button that reaches it confirms the recent-apps folder on
 * the running launcher, if one exists. It then logs a recent_folder event with opt 1.
 */
package com.android.launcher3.recentwidget;

import android.content.DialogInterface;

import com.android.launcher3.LauncherAppState;

/**
 * UI模块：最近应用对话框点击监听器，用于处理最近应用对话框的点击事件
 * 功能：
 * 1. 处理最近应用对话框的点击事件
 */
public final class RecentDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * UI模块：最近应用对话框点击监听器单例
     */
    public static final RecentDialogClickListener INSTANCE = new RecentDialogClickListener();

    /**
     * Instances come only from INSTANCE, because the constructor is private.
     */
    private RecentDialogClickListener() {}

    /**
     * UI模块：最近应用对话框点击事件处理，用于处理最近应用对话框点击事件
     * 功能：
     * 1. 处理最近应用对话框点击事件
     * 2. 记录最近应用文件夹操作日志
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LauncherAppState appState = LauncherAppState.getInstanceOrNull();
        // The app state or its launcher can be absent. In that case the confirmation is skipped.
        if (appState != null && appState.getLauncher() != null) {
            appState.getLauncher().onRecentFolderConfirm();
        }

        // The click is logged even when no launcher received the confirmation.
        RecentWidgetUtils.logRecentFolderClick(1);
    }

}
