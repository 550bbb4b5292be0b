package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.launcher3.LauncherAppState;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppCacheHelper;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;

import java.util.List;

import app.recommend.EventReporter;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Tells the recommendation's tracking links that an app was shown or clicked, reports the shown
 * lists and the link results, and opens the target a click link finally leads to.
 */
public final class AppAttributeHelper {
    /** Report types: the app was shown, the app was clicked. */
    public static final int TYPE_EXPOSURE = 1;
    public static final int TYPE_CLICK = 2;

    private AppAttributeHelper() {
    }

    /** Reports which recommended apps a scene shows, by title and package. */
    public static void reportShowList(String scene, List<AppRecommendBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder packages = new StringBuilder();
        for (AppRecommendBean bean : beans) {
            if (names.length() > 0) {
                names.append(',');
                packages.append(',');
            }
            names.append(GPLinkReport.nullIfEmpty(bean.getTitle()));
            packages.append(GPLinkReport.nullIfEmpty(bean.getPackageName()));
        }
        Bundle bundle = new Bundle();
        bundle.putString(GPLinkReport.keyScene, scene);
        bundle.putString(GPLinkReport.keyItemName, names.toString());
        bundle.putString(GPLinkReport.keyPkg, packages.toString());
        AppCacheHelper.logDebug("AppAttributeHelper reportShowList " + bundle);
        EventReporter.reportEvent(GPLinkReport.adExPrefix + scene, bundle);
    }

    /** Calls the app's exposure or click tracking link and reports its result; position is 1-based. */
    public static void reportItem(int type, int position, String scene, AppRecommendBean bean) {
        if (bean == null) {
            return;
        }
        String url = type == TYPE_CLICK ? bean.getClickNotifyUrl() : bean.getExposureUrl();
        AppCacheHelper.logDebug("AppAttributeHelper reportItem type=" + type + " position=" + position
                + " scene=" + scene + " url=" + url);
        if (!AttributionRetryHelper.isHttpUrl(url)) {
            return;
        }
        String event = type == TYPE_CLICK ? GPLinkReport.adClAttributionEvent : GPLinkReport.adExAttributionEvent;
        AttributionRetryHelper.retryAttribute(0, url, new AttributionCallback() {
            @Override
            public void onAttributionResult(int retryCount, String result, Call call, Response response) {
                report(event, scene, bean, response == null ? 0 : response.code(), "1");
            }

            @Override
            public void onAttributionError(Call call, Response response, Exception e) {
                report(event, scene, bean, response == null ? 0 : response.code(), "0");
            }
        });
    }

    private static void report(String event, String scene, AppRecommendBean bean, int code, String result) {
        Bundle bundle = new Bundle();
        bundle.putString(GPLinkReport.keyScene, scene);
        bundle.putString(GPLinkReport.keyPkg, GPLinkReport.nullIfEmpty(bean.getPackageName()));
        bundle.putString(GPLinkReport.keyCode, String.valueOf(code));
        bundle.putString(GPLinkReport.keyResult, result);
        EventReporter.reportEvent(event, bundle);
    }

    /** An install session of the package changed: logged against the recommendations. */
    public static void onSessionUpdated(String packageName) {
        AppCacheHelper.logDebug("AppAttributeHelper onSessionUpdated " + packageName);
    }

    /** Opens the target a click link redirected to, such as the store page of the app. */
    public static void handleRedirectUrl(AppRecommendBean bean, String url) {
        Context context = LauncherAppState.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppCacheHelper.logError("AppAttributeHelper no activity for " + url
                    + " of " + (bean == null ? null : bean.getPackageName()));
        }
    }
}
