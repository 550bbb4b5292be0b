/*
 * Opens a recommended app according to its type. H5 beans pass clickUrl to
 * SystemUtil.openCustomTab. Redirect beans start RedirectWebViewActivity with the whole bean as an
 * extra. All other beans open clickUrl with an ACTION_VIEW intent pinned to a store package, and
 * fall back to the Play Store package if that launch throws. Every launch here uses the
 * application context from AppContextHolder, so the intents built in this class carry
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.utils.SystemUtil;
import app.resources2.StringIds;
import app.systembar.AppContextHolder;
import app.systembar.ToastUtils;

/**
 * 打开推荐应用：浏览器、商店或重定向页面
 */

public class AppRecommendStarter {

    /**
     * A null bean is ignored. isH5 is tested first, so a bean that is both H5 and redirect opens
     * through the custom tab and never reaches the redirect page.
     */
    public static void start(AppRecommendBean appRecommendBean) {
        if (null == appRecommendBean) {
            return;
        }
        if (appRecommendBean.isH5()) {// h5链接用浏览器打开
            startBrowser(appRecommendBean.getClickUrl());
        } else if (appRecommendBean.isRedirect()) {// 重定向处理
            startRedirectActivity(appRecommendBean);
        } else {
            startStore(appRecommendBean, appRecommendBean.getClickUrl());
        }
    }

    private static void startBrowser(String url) {
        AppCacheHelper.logD("HotAppHelper startHotApps startUrlBrower recent app: " + url);
        SystemUtil.openCustomTab(AppContextHolder.getAppContext(), url);
    }

    protected static void startStore(AppRecommendBean appRecommendBean, String url) {
        if (appRecommendBean == null) {
            AppCacheHelper.logD("HotAppHelper startHotApps AppRecommendBean is null");
            return;
        }
        // Uses the bean's targetPackageName, or the Play Store package when that is null or empty.
        String targetPackageName = "";
        try {
            AppCacheHelper.logD("HotAppHelper startHotApps startUrlStore recent app: " + url);
            if (TextUtils.isEmpty(appRecommendBean.getTargetPackageName())) {
                targetPackageName = "com.android.vending";
            } else {
                targetPackageName = appRecommendBean.getTargetPackageName();
            }
            AppCacheHelper.logD("HotAppHelper startHotApps targetPackageName: " + targetPackageName);
            // A null url makes Uri.parse throw, so both this attempt and the fallback fail and the
            // toast is shown.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(targetPackageName);
            // NEW_TASK is needed because the launch starts from the application context rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SystemUtil.startActivityDirect(AppContextHolder.getAppContext(), intent);
        } catch (Exception e) {
            AppCacheHelper.logE("HotAppHelper startHotApps Exception: " + e);
            // The fallback retries the same URL pinned to the Play Store package. If that also
            // throws, a short toast reports that the store activity was not found.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SystemUtil.startActivityDirect(AppContextHolder.getAppContext(), intent);
            } catch (Exception e2) {
                AppCacheHelper.logE("HotAppHelper startHotApps google play url: " + e);
                ToastUtils.showShortToast(AppContextHolder.getAppContext(),
                        "Play Store " + AppContextHolder.getAppContext().getString(StringIds.activity_not_found));
            }
        }
    }

    private static void startRedirectActivity(AppRecommendBean appRecommendBean) {
        Intent intent = new Intent(AppContextHolder.getAppContext(), RedirectWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Putting the bean in the extra relies on AppRecommendBean being Serializable. The
        // receiving activity must read it under this same key.
        intent.putExtra("appRecommendBean_key", appRecommendBean);
        AppContextHolder.getAppContext().startActivity(intent);
    }

}
