/*
 * Static helpers that start the SDKs the flash app feature uses and launch a flash app entry.
 * startFlashApp tries the item's deep link first, then its URL, which opens in an external viewer
 * when openedBy is 1 and otherwise goes to ShareContentBuilder with the ad type and position.
 * Launches by deep link or viewer are recorded in FlashModel.
 */
package flash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.common.Logger;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.launch.ShareContentBuilder;
import com.transsion.xlauncher.library.engine.stats.EngineStats;

import app.analytics.AnalyticsTracker;
import app.systembar.ToastUtils;

import org.xutils.x;

public class FlashAppLauncher {
    public static int getCurrentUserId(Context context) {
        return AccountHelper.getCurrUserId(context);
    }

    public static void initSdks(Application application, String channelId) {
        // The steps run in order, and the first exception is logged and skips the rest, so a
        // failing CoreUtil.init leaves the later SDKs uninitialised.
        try {
            CoreUtil.init(application);
            x.Ext.init(application);
            AccountHelper.init(application);
            FlashModel.getInstance(application);
        } catch (Exception e) {
            Logger.warn(e.toString());
        }
    }

    public static void initXUtils(Application application) {
        try {
            x.Ext.init(application);
        } catch (Exception e) {
            Logger.warn(e.toString());
        }
    }


    /**
     * Opens the deep link from an activity context; returns whether it was started.
     */
    private static boolean openDeepLink(Context context, String deepLink) {
        // An empty link, a non-Activity context or a failed start all log an error and return
        // false, which makes startFlashApp fall back to the URL.
        if (!TextUtils.isEmpty(deepLink) && (context instanceof Activity)) {
            Uri uri = Uri.parse(deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.error("deep link failure:" + deepLink);
        return false;
    }

    public static void refreshItem(AnalyticsTracker tracker, boolean click) {
        EngineStats.getInstance();
        EngineStats.setTracker(tracker, click);
    }

    public static void startFlashApp(Context context, FlashApp item, String adType, int adPos) {
        if (item == null) {
            return;
        }
        Logger.info("startFlashApp type:=" + item.getType());
        // 点击直接跳转的类型
        if (openDeepLink(context, item.getDeepLink())) {
            FlashModel.getInstance(context).recordStartFlashApp(0, item);
        } else {
            String jumpUrl = item.getUrl();

            // A null or whitespace-only URL shows the not-available toast instead of launching.
            if (jumpUrl == null || TextUtils.isEmpty(jumpUrl.trim())) {
                ToastUtils.showShortToastRes(
                        context, com.transsion.itel.launcher.R.string.activity_not_available);
            } else {
                if (item.getOpenedBy() == 1) {
                    try {
                        Uri uri = Uri.parse(item.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK lets the viewer start even when the context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // This is recorded only after startActivity returns, so a thrown launch is
                        // logged but not recorded.
                        FlashModel.getInstance(context).recordStartFlashApp(0, item);
                    } catch (Exception e) {
                        Logger.warn("jumpUrl Exception : " + e);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("mode", adType);
                    intent.putExtra("item_position", adPos);
                    // 内嵌跳转
                    ShareContentBuilder.openFlashApp(context, item, intent);
                }
            }
            // This runs on every path past a failed deep link, whatever the URL outcome. Only
            // first-category 2 items log the event, both to EngineStats and as Athena event
            // 10348001.
            if (2 == item.getFirCategory()) {
                EngineStats.getInstance().logEvent("MMyENTIGClickFail");
                EngineStats.getInstance().logAthenaEvent(
                        10348001, "MMyENTIGClickFail", null);
            }
        }
    }
}
