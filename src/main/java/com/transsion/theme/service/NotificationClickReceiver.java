/*
 * Routes clicks on push notifications by the broadcast's action. Theme and trial clicks open a
 * theme detail page, font clicks pass the id to FontUtils, and wallpaper and launcher clicks view
 * a URL, where a launcher link may first open a feeds screen. Each branch catches its own
 * exceptions, so a failed launch never skips the shared tail. That tail reports the click to
 * PushManager and PushNotifier, with type naming the branch, on every path except a trial click
 * that did not throw. hasEmptyFeeds is read only by the launcher branch.
 */
package com.transsion.theme.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.push.PushManager;
import com.transsion.theme.MainActivity;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.ValueHolder;
import com.transsion.theme.font.FontUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;
import theme.stats.ThemeStats;
import app.fcm.PushNotifier;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // type stays empty for an unknown action or a trial click that threw, so the tail logs an
        // empty type in those cases.
        String type = "";
        if ("action_fcm_theme_click".equals(intent.getAction())) {
            try {
                int themeId = intent.getIntExtra("resourceId", -1);
                Intent detail;
                // Ids of zero or below fall back to the main screen, including the -1 default for
                // a missing extra. For example, resourceId 0 opens MainActivity and passes the tab
                // name on only when it is non-empty.
                if (themeId > 0) {
                    boolean isDiy = intent.getBooleanExtra("isDiy", false);
                    if (isDiy) {
                        detail = new Intent(context, DiyThemeOnlineDetails.class);
                    } else {
                        detail = new Intent(context, ThemeOnlineDetailActivity.class);
                    }
                    detail.putExtra("resourceId", themeId);
                } else {
                    detail = new Intent(context, MainActivity.class);
                    String currentTab = intent.getStringExtra("current_tab_name");
                    if (!TextUtils.isEmpty(currentTab)) {
                        detail.putExtra("current_tab_name", currentTab);
                    }
                }
                ValueHolder.setStoredValue("8");
                detail.putExtra("preScreen", "pre_fcm");
                // NEW_TASK is needed because the activity is started from a receiver's context
                // rather than from an activity.
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detail.setPackage(context.getPackageName());
                context.startActivity(detail);
                // Tracking runs only after startActivity returns. A throw skips it, but type is
                // still set to theme below.
                ThemeStats.trackEvent("MFCMThemeNoticeClick");
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("NoticeReceiver", "ThemeNoticeClick error =" + e);
                }
            }
            type = "theme";
        } else if ("action_fcm_launcher_click".equals(intent.getAction())) {
            String url = intent.getStringExtra("linkUrl");
            if (!TextUtils.isEmpty(url)) {
                try {
                    url = url.trim();
                    // slot 0: optional feeds screen, slot 1: the link itself
                    Intent[] intents = new Intent[2];
                    // The feeds screen is stacked only when the link contains this exact substring
                    // and the stored feeds data is non-empty.
                    String channelId = "channel=cHVzaA";
                    // This inner try lets a failure while reading preferences still open the link
                    // itself, leaving slot 0 null.
                    try {
                        boolean hasEmptyFeeds = hasEmptyFeeds();
                        if (!hasEmptyFeeds && url.contains(channelId)) {
                            Intent feedsIntent = new Intent();
                            feedsIntent.setPackage(context.getPackageName());
                            feedsIntent.setAction("ACTION_FEEDS_JUMP_ZEROSCREEN");
                            feedsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            feedsIntent.putExtra("feeds_entrance", "push");
                            intents[0] = feedsIntent;
                            if (DebugConfig.DEBUG) {
                                Log.d("NoticeReceiver", "LauncherNoticeClick init feedsIntent: " + feedsIntent);
                            }
                        }
                    } catch (Exception e) {
                        if (DebugConfig.DEBUG) {
                            Log.e("NoticeReceiver", "LauncherNoticeClick startFeedsActivity error =" + e);
                        }
                    }
                    Intent intent1 = new Intent();
                    // This VIEW intent has no package set, so any installed app that handles the
                    // URL may receive it.
                    intent1.setAction("android.intent.action.VIEW");
                    intent1.setData(Uri.parse(url));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intents[1] = intent1;
                    // Without a feeds intent the array would hold a null, so the link is started
                    // alone. Otherwise the feeds screen starts first and the link sits on top of
                    // it.
                    if (intents[0] == null) {
                        context.startActivity(intent1);
                    } else {
                        context.startActivities(intents);
                    }
                    ThemeStats.trackEvent("MFCMLauncherNoticeClick");
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        Log.e("NoticeReceiver", "LauncherNoticeClick error =" + e);
                    }
                }
            }
            // type is set even when the URL was empty and nothing was opened.
            type = "launcher";
        } else if ("action_trial_theme_click".equals(intent.getAction())) {
            try {
                int themeId = intent.getIntExtra("resourceId", -1);
                Intent detail;
                if (themeId > 0) {
                    detail = new Intent(context, ThemeOnlineDetailActivity.class);
                    detail.putExtra("resourceId", themeId);
                    detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    detail.setPackage(context.getPackageName());
                    context.startActivity(detail);
                }
                // trial clicks are not tracked unless opening failed
                return;
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("NoticeReceiver", "Trial error =" + e);
                }
            }
        } else if ("action_fcm_font_click".equals(intent.getAction())) {
            try {
                int themeId = intent.getIntExtra("resourceId", -1);
                if (themeId > 0) {
                    // The font click is tracked below even when the id is zero or below and
                    // nothing opens.
                    FontUtils.openFontNotification(context, themeId);
                }
                ThemeStats.trackEvent("MFCMFontNoticeClick");
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("NoticeReceiver", "font click error =" + e);
                }
            }
            type = "font";
        } else if ("action_fcm_wallpaper_click".equals(intent.getAction())) {
            try {
                String url = intent.getStringExtra("jumpUrl");
                if (!TextUtils.isEmpty(url)) {
                    ValueHolder.setStoredValue("8");
                    Intent wp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    wp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Unlike the launcher link, the wallpaper URL is restricted to this app's
                    // package.
                    wp.setPackage(context.getPackageName());
                    wp.putExtra("preScreen", "pre_fcm");
                    context.startActivity(wp);
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("NoticeReceiver", "wallpaper click error =" + e);
                }
            }
            type = "wallpaper";
        }

        try {
            // A messageId of 0, the default when the extra is absent, or below is not sent to
            // PushManager. The event below is logged regardless, and its tag may be null.
            long messageId = intent.getLongExtra("messageId", 0);
            if (DebugConfig.DEBUG) {
                Log.d("NoticeReceiver", "PushManager trackClick messageId: " + messageId);
            }
            if (messageId > 0) {
                PushManager.getInstance().trackClick(messageId);
            }
            String tag = intent.getStringExtra("fcmTag");
            PushNotifier.logEvent("th_push_click", type, tag);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("NoticeReceiver", "PushManager trackClick error =" + e);
            }
        }
    }

    /**
     * Reads newsCardData from the zeroscreen_sp_file_name preferences through the context
     * ScreenUtils returns for the application context. Returns true when the key is absent or
     * holds an empty string.
     */
    public boolean hasEmptyFeeds() {
        Context otherContext = ScreenUtils.getStorageContext(AppContextHolder.getAppContext(),
                "zeroscreen_sp_file_name");
        SharedPreferences preferences = otherContext.getSharedPreferences("zeroscreen_sp_file_name",
                Context.MODE_PRIVATE);
        String channelDetails = preferences.getString("newsCardData", "");
        boolean result = TextUtils.isEmpty(channelDetails);
        if (DebugConfig.DEBUG) {
            Log.d("NoticeReceiver", "LauncherNoticeClick feeds empty =" + result);
        }
        return result;
    }

}
