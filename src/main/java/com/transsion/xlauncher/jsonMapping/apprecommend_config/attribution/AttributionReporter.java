package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.launcher3.LauncherAppState;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppCacheHelper;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;

/**
 * Tells the recommendation's tracking links that an app was shown or clicked, and opens the
 * target a click link finally leads to.
 */
public final class AttributionReporter {
    /** Report types: the app was shown, the app was clicked. */
    public static final int TYPE_EXPOSURE = 1;
    public static final int TYPE_CLICK = 2;

    private AttributionReporter() {
    }

    /** Calls the app's exposure or click tracking link; position is 1-based. */
    public static void report(int type, int position, String scene, AppRecommendBean bean) {
        if (bean == null) {
            return;
        }
        String url = type == TYPE_CLICK ? bean.getClickNotifyUrl() : bean.getExposureUrl();
        AppCacheHelper.logDebug("AttributionReporter report type=" + type + " position=" + position
                + " scene=" + scene + " url=" + url);
        if (AttributionRetryHelper.isHttpUrl(url)) {
            AttributionRetryHelper.retryAttribute(0, url, null);
        }
    }

    /** Opens the target a click link redirected to, such as the store page of the app. */
    public static void handleRedirectUrl(AppRecommendBean bean, String url) {
        Context context = LauncherAppState.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppCacheHelper.logError("AttributionReporter no activity for " + url
                    + " of " + (bean == null ? null : bean.getPackageName()));
        }
    }
}
