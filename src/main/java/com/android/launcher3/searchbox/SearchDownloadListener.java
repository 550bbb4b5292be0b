/*
 * Hands any download started in the search WebView to another app. It first stores the URL on the
 * activity, so the WebView's load error for that URL leaves the page in place. It then opens the
 * URL with a browsable VIEW intent in a new task, and any failure is logged.
 */
package com.android.launcher3.searchbox;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import app.util.CommonUtils;

/**
 * UI模块：搜索下载监听器，用于监听搜索下载事件
 * 功能：
 * 1. 监听搜索下载事件
 * 2. 交给外部应用打开下载链接
 */
class SearchDownloadListener implements DownloadListener {
    /**
     * Keeps the activity so it can set downloadUrl and start the intent from it.
     */
    final CustomSearchActivity activity;

    /**
     * UI模块：SearchDownloadListener构造函数，用于初始化SearchDownloadListener
     * 功能：
     * 1. 初始化SearchDownloadListener
     */
    SearchDownloadListener(CustomSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * UI模块：下载开始事件处理，用于处理下载开始事件
     * 功能：
     * 1. 处理下载开始事件
     */
    @Override
    public void onDownloadStart(String url, String agent, String cont, String type, long ext) {
        try {
            // Set before launching, so the matching onReceivedError for this URL is ignored even
            // if the launch fails.
            activity.downloadUrl = url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logErrorException("onDownloadStart:", e);
        }
    }
}
