/*
 * Turns a JSON push payload into a system notification for one of four content types: launcher,
 * wallpaper, theme and font. handlePush parses the payload with Gson, checks the user's update
 * preference and dispatches by type. Each handler validates its fields and builds a broadcast
 * PendingIntent aimed at NotificationClickReceiver that carries the click extras; it then either
 * shows a notice at once or fetches images first. Image work is asynchronous: a logo may be loaded
 * on a thread pool through NoticeImageTask, and the content image is downloaded by OkGo into the
 * cache before the notice is built. Shown notices report through trackShow, onPushShown,
 * FcmController and logEvent, though not every path calls all of them. Notification ids are fixed
 * per type, so a new notice replaces an earlier one with the same id that is still on screen.
 */
package app.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fcm.bean.PushBean;
import com.google.gson.Gson;
import com.transsion.push.PushManager;
import com.transsion.theme.ArrayRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ad.RewardedAdHelper;
import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.XThemeMain;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.service.NotificationClickReceiver;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.plugin.XThemeIconMatch;
import stats.EventTracker;
import theme.stats.ThemeStats;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds only static methods and keeps no fields. Shared state lives outside it: the preference
 * store, the notification manager and the cache file notice.jpg.
 */
public class PushNotifier {

    /**
     * Entry point for one push message: msgId is the push service's id, which is copied into every
     * click intent and passed to trackShow, and data is the JSON payload. Exceptions thrown while
     * this call runs are caught here and logged only in debug builds. Failures inside later
     * asynchronous callbacks are not covered by this catch.
     */
    public static void handlePush(long msgId, String data, Context context) {
        try {
            RewardedAdHelper.getInstance().fetchRemoteConfig(context, false);

            // The rewarded ad config fetch runs before any validation, so it happens on every call, even with
            // empty or unparsable data.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // A parse failure is logged and leaves pushMessage null, which ends the call at the
            // check below.
            PushBean pushMessage = null;
            try {
                Gson gson = new Gson();
                pushMessage = gson.fromJson(data, PushBean.class);
            } catch (Exception e) {
                if (DebugConfig.DEBUG)
                    Log.e("TranssionPush", "gson.fromJson exception=" + e);
            }
            if (pushMessage == null) {
                return;
            }

            String pushType = pushMessage.getPushType();
            if (TextUtils.isEmpty(pushType)) {
                return;
            }
            // The statistics tag is the theme name for "theme" pushes and the display info for all
            // others. It is shortened by getCustomFcmTag before logging.
            String fcmTag = "theme".equals(pushType) ? pushMessage.getTheme() : pushMessage.getDiaplayInfo();
            // The request event is logged before the preference check, so it also counts pushes
            // the user has opted out of.
            logEvent("th_push_request", pushType, getCustomFcmTag(fcmTag)); // 统计
            // A missing preference defaults to true, so pushes are accepted until the user turns
            // updates off.
            boolean isPushed = (boolean) SharedPrefsUtils.get(context, "xTheme_pref", "isAcceptThemeUpdate", true);
            if (DebugConfig.DEBUG) {
                Log.d("TranssionPush", "isPushed = " + isPushed);
            }
            if (!isPushed) {
                return;
            }
            // Type matching here ignores case. An unknown type reaches no handler but still logs
            // th_push_rc below.
            if ("launcher".equalsIgnoreCase(pushType)) {
                handleLauncherPush(context, msgId, pushMessage);
            } else if ("wallpaper".equalsIgnoreCase(pushType)) {
                handleWallpaperPush(context, msgId, pushMessage);
            } else if ("theme".equalsIgnoreCase(pushType)) {
                handleThemePush(context, msgId, pushMessage);
            } else if ("font".equalsIgnoreCase(pushType)) {
                handleFontPush(context, msgId, pushMessage);
            }
            // Logged as soon as dispatch returns. Image loading continues asynchronously, so this
            // event does not mean a notification was shown.
            logEvent("th_push_rc", pushType, getCustomFcmTag(fcmTag)); // 统计
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e("TranssionPush", "displayPushNotification exception=" + e);
        }
    }

    /**
     * Picks a numeric theme resource id that matches the screen density, falling back to a DIY id,
     * and builds the click intent. When no usable id exists but a theme name does, the click opens
     * the theme tab instead.
     */
    private static void handleThemePush(
            final Context context, long msgId, PushBean pushMessage) {

        // Theme pushes are dropped whenever ThemeManager.isWallpaperSettingEnabled returns true.
        if (ThemeManager.isWallpaperSettingEnabled()) {
            return;
        }
        String theme = pushMessage.getTheme();
        String themeHdId = pushMessage.getThemeHdId();
        String themeFhdId = pushMessage.getThemeFhdId();
        String themeDiyId = pushMessage.getThemeDiyId();
        String imageUrl = pushMessage.getImageUrl();
        String title = pushMessage.getTitle();

        // A density level of 1 selects the FHD id; any other level selects the HD id.
        int theme_level = EnvironmentUtil.getDensity(context);
        int resId;

        if (DebugConfig.DEBUG)
            Log.d("TranssionPush", "size: " + theme_level);
        boolean isDiy = false;
        // An id with any non-digit after trimming aborts the push rather than falling back. Digit
        // strings too long for an int, or ids blank after trimming, make parseInt throw, and the
        // catch below ends the method. Example: FHD id " 1203 " on level 1 gives resId 1203 with
        // isDiy false.
        try {
            if (theme_level == 1) {
                if (!TextUtils.isEmpty(themeFhdId)) {
                    String trimmed = themeFhdId.trim();
                    if (!TextUtils.isDigitsOnly(trimmed)) {
                        return;
                    }
                    resId = Integer.parseInt(trimmed);
                } else {
                    resId = 0;
                }
            } else {
                if (!TextUtils.isEmpty(themeHdId)) {
                    String trimmed = themeHdId.trim();
                    if (!TextUtils.isDigitsOnly(trimmed)) {
                        return;
                    }
                    resId = Integer.parseInt(trimmed);
                } else {
                    resId = 0;
                }
            }

            // The DIY id is consulted only when the density-specific id is absent or parses to 0.
            // For example, HD id "0" with DIY id "77" yields resId 77 and isDiy true.
            if (resId == 0) {
                if (!TextUtils.isEmpty(themeDiyId)) {
                    String trimmed = themeDiyId.trim();
                    if (!TextUtils.isDigitsOnly(trimmed)) {
                        return;
                    }
                    resId = Integer.parseInt(trimmed);
                    isDiy = true;
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e("TranssionPush", "displayThemeNotice error: " + e);
            return;
        }

        final Intent intent = new Intent(context, NotificationClickReceiver.class);
        final String fcmTag;
        // With a positive id, the click targets that resource and the tag defaults to "theme".
        // Without one, a theme name is required and the click carries only the tab name; with
        // neither, nothing is shown.
        if (resId > 0) {
            fcmTag = theme == null ? "theme" : theme;
            intent.putExtra("isDiy", isDiy);
            intent.putExtra("resourceId", resId);
        } else {
            if (theme != null) {
                fcmTag = theme;
                intent.putExtra("current_tab_name", "theme");
            } else {
                return;
            }
        }
        intent.putExtra("messageId", msgId);
        intent.putExtra("fcmTag", getCustomFcmTag(fcmTag)); // 统计点击
        intent.setAction("action_fcm_theme_click");
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT: PendingIntents match on action, component and
        // package but not on extras. A later theme push therefore rewrites the extras of the
        // earlier theme PendingIntent, while the distinct action per type keeps the four types
        // apart.
        final PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Without an image, the plain text notice is shown at once, with no logo and no download.
        if (TextUtils.isEmpty(imageUrl)) {
            showThemeNotice(context, fcmTag, pendingIntent);
            return;
        }
        // The image path first loads the theme logo on the thread pool, then downloadImage fetches
        // the picture; the title is forwarded for the expanded layout.
        new NoticeImageTask(context, imageUrl.trim(), fcmTag, pendingIntent, "theme", title, msgId)
                .executeOnExecutor(ThreadManager.getThreadPool());
    }

    /**
     * Handle wallpaper push
     */
    private static void handleWallpaperPush(Context context, long msgId, PushBean pushMessage) {

        // The same wallpaper-setting check as for themes applies. Display info, link URL and image
        // URL are all required, and the link URL travels in the click intent as jumpUrl.
        if (ThemeManager.isWallpaperSettingEnabled()) {
            return;
        }

        String tag = pushMessage.getDiaplayInfo();
        String jumpUrl = pushMessage.getLinkUrl();
        String imageUrl = pushMessage.getImageUrl();
        String title = pushMessage.getTitle();

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (TextUtils.isEmpty(tag))
            return;
        final Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("jumpUrl", jumpUrl);
        intent.putExtra("messageId", msgId);
        intent.putExtra("fcmTag", getCustomFcmTag(tag)); // 统计点击
        intent.setAction("action_fcm_wallpaper_click");
        intent.setPackage(context.getPackageName());
        final PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        getThemeNoticeLogo(context);
        // The wallpaper notice is given an empty title, and its logo comes from NoticeImageTask's
        // background load.
        new NoticeImageTask(context, imageUrl.trim(), tag, pendingIntent, "wallpaper", "", msgId)
                .executeOnExecutor(ThreadManager.getThreadPool());
    }

    /**
     * Handle launcher push
     */
    private static void handleLauncherPush(
            final Context context, long msgId, PushBean pushMessage) {

        // Launcher pushes need a link, a title, a logo URL and display info. The logo is fetched
        // first, and nothing is shown unless it decodes to a valid bitmap.
        final String tag = pushMessage.getDiaplayInfo();
        final String imageUrl = pushMessage.getImageUrl();
        final String jumpUrl = pushMessage.getLinkUrl();
        final String title = pushMessage.getTitle();
        String logoUrl = pushMessage.getLogoUrl();

        if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(tag))
            return;

        // The two branches differ only in the image URL passed on. Null sends showLauncherNotice
        // to the simple logo layout; a URL sends it to the downloaded large-image layout.
        if (TextUtils.isEmpty(imageUrl)) {
            try {
                app.net.http.HttpClient.get(logoUrl.trim()).g(
                        new com.lzy.okgo.callback.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap response, Call call, Response res) {
                                if (ImageUtil.isBitmapValid(response)) {
                                    showLauncherNotice(context, tag, null, jumpUrl, title, response, msgId);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // A failed logo fetch closes the response and drops the push
                                // without a notification.
                                HttpUtils.closeResponse(response);
                            }
                        });
            } catch (Exception ignored) {
            }
        } else {
            try {
                app.net.http.HttpClient.get(logoUrl.trim()).g(
                        new com.lzy.okgo.callback.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap response, Call call, Response res) {
                                if (ImageUtil.isBitmapValid(response)) {
                                    showLauncherNotice(context, tag, imageUrl, jumpUrl, title, response, msgId);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                HttpUtils.closeResponse(response);
                            }
                        });
            } catch (ExceptionInInitializerError e) {
                if (DebugConfig.DEBUG) {
                    Log.e("TranssionPush", "getLauncherLogo error: " + e);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handle font push
     */
    private static void handleFontPush(final Context context,
                                       final long msgId,
                                       PushBean pushMessage) {
        try {
            // A font push without a language is ignored. The value "latin" matches any device
            // language code in the push_font_latin_code array. Any other value must equal
            // Locale.getDefault().getLanguage() exactly; for example, "en" matches an en_US
            // device.
            String language = pushMessage.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                String localLanguage = Locale.getDefault().getLanguage();
                if (DebugConfig.DEBUG) {
                    Log.d("TranssionPush", "onMessageReceived locale_language " + localLanguage);
                }
                boolean isMatch;
                if ("latin".equals(language)) {
                    isMatch = Arrays.asList(context.getResources().getStringArray(ArrayRes.push_font_latin_code)).contains(localLanguage);
                } else {
                    isMatch = language.equals(localLanguage);
                }
                if (!isMatch) {
                    return;
                }
                // The country is optional. When present, it must also equal the device country, so
                // "en" with country "IN" is rejected on an en_US device.
                String country = pushMessage.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    String localCountry = Locale.getDefault().getCountry();
                    if (DebugConfig.DEBUG) {
                        Log.d("TranssionPush", "onMessageReceived locale_country " + localCountry);
                    }
                    isMatch = country.equals(localCountry);
                }
                if (isMatch) {
                    showFontNotice(context, pushMessage, msgId);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("TranssionPush", "controlFontNotice error " + e);
            }
        }
    }

    /**
     * 将获取到的图片下载到通知固定位置，供通知读取
     */
    private static void downloadImage(final Context context,
                                      String imageUrl,
                                      final String tag,
                                      final PendingIntent pendingIntent,
                                      final String type,
                                      final String title,
                                      final Bitmap bitmap,
                                      long msgId) {
        try {
            // The image is written to the app cache as notice.jpg. Each download overwrites that
            // same file, so every push writes to one path.
            app.net.http.HttpClient.get(imageUrl).g(

                    new com.lzy.okgo.callback.FileCallback(context.getApplicationContext().getCacheDir().toString(), "notice.jpg") {
                        @Override
                        public void onSuccess(File response, Call call, Response res) {
                            // A missing file or a length mismatch discards the download silently,
                            // and no notice is shown.
                            if (!isDownloadComplete(response, res)) {
                                return;
                            }

                            Bitmap image = BitmapFactory.decodeFile(response.getAbsolutePath());
                            if (ImageUtil.isBitmapValid(image)) {
                                // Wallpaper uses the collapsed-only layout; theme, launcher and
                                // font use the expanded large-image layout.
                                if ("wallpaper".equals(type)) {
                                    showWallpaperNotice(context, image, tag, pendingIntent, type,
                                            title, bitmap, msgId);
                                } else {
                                    showLargeIconNotice(context, image, tag, pendingIntent, type,
                                            title, bitmap, msgId);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            HttpUtils.closeResponse(response);
                        }
                    }

            );
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "downloadImage error " + e);
        }
    }

    /**
     * Returns true only when the saved file exists and its size equals the response
     * Content-Length. For example, 204800 bytes on disk against a Content-Length of 204800 passes,
     * while an unknown length (-1) or a missing body fails.
     */
    private static boolean isDownloadComplete(File response, Response res) {
        if (response == null || !response.exists() || res == null) {
            return false;
        }
        ResponseBody body = res.body();
        if (body != null && body.contentLength() == response.length()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the notice logo off the main thread on the shared pool, then passes it to
     * downloadImage. AsyncTask delivers onPostExecute on the main thread, and the fields are set
     * once in the constructor.
     */
    private static class NoticeImageTask extends AsyncTask<Void, Void, Bitmap> {
        private Context context;
        private String imageUrl;
        private String tag;
        private PendingIntent pendingIntent;
        private String type;
        private String title;
        private long msgId;

        public NoticeImageTask(Context context, String imageUrl, String tag, PendingIntent pendingIntent, String type, String title, long msgId) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.tag = tag;
            this.pendingIntent = pendingIntent;
            this.type = type;
            this.title = title;
            this.msgId = msgId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // May return null when no theme icon is found; downloadImage passes null through
            // unchanged.
            return getThemeNoticeLogo(context);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            downloadImage(context, imageUrl, tag, pendingIntent, type, title, bitmap, msgId);
        }
    }

    /**
     * Shortens statistics tags: a tag longer than 10 characters becomes its first 9. For example,
     * "spring_theme_pack" (17 chars) gives "spring_th". A 10-character tag, an empty tag and null
     * come back unchanged.
     */
    private static String getCustomFcmTag(String fcmTag) {
        try {
            if (!TextUtils.isEmpty(fcmTag) && fcmTag.length() > 10) {
                return fcmTag.substring(0, 9);
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "getCustomFcmTag error: " + e);
        }
        return fcmTag;
    }

    /**
     * 显示桌面通知
     */
    private static void showLauncherNotice(final Context context,
                                           String displayInfo,
                                           final String imageUrl,
                                           String linkUrl,
                                           String title,
                                           final Bitmap logoBitmap,
                                           long msgId) {
        // Builds the launcher click intent carrying the link URL. It uses request code 0 with
        // update-current like the other types, but has its own action.
        final Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("messageId", msgId);
        intent.putExtra("fcmTag", getCustomFcmTag(displayInfo)); // 统计点击
        intent.setAction("action_fcm_launcher_click");
        intent.setPackage(context.getPackageName());
        final PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With an image URL, the picture is downloaded and shown in the large layout. Otherwise
        // the simple logo layout is shown at once; both use notification id 3.
        if (!TextUtils.isEmpty(imageUrl)) {
            downloadImage(context, imageUrl.trim(), displayInfo, pendingIntent, "launcher", title, logoBitmap, msgId);
        } else {
            showLauncherSimpleNotice(context, displayInfo, pendingIntent, title, logoBitmap, msgId);
        }
    }

    /**
     * Shows a notification with an expanded large image and a folded layout.
     */
    private static void showLargeIconNotice(final Context context,
                                            Bitmap bitmap, String tag,
                                            PendingIntent pendingIntent,
                                            String type, String title, Bitmap logoBitmap,
                                            long msgId) {
        try {
            // Builds two custom views. The expanded one shows the downloaded image in largeImg,
            // and the collapsed one shows it in largeIconImg. An empty title or tag hides the
            // matching text view in both.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(DrawableRes.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

            NotificationCompat.DecoratedCustomViewStyle styles = new NotificationCompat.DecoratedCustomViewStyle();
            builder.setStyle(styles);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            RemoteViews contentExtends = new RemoteViews(context.getPackageName(), LayoutRes.theme_notification_extend);

            if (!TextUtils.isEmpty(tag)) {
                contentExtends.setTextViewText(IdRes.content_tv, tag);
                builder.setContentText(tag);
            } else {
                contentExtends.setViewVisibility(IdRes.content_tv, View.GONE);
            }

            contentExtends.setImageViewBitmap(IdRes.largeImg, bitmap);

            if (!TextUtils.isEmpty(title)) {
                contentExtends.setTextViewText(IdRes.title_tv, title);
                builder.setContentTitle(title);
            } else {
                contentExtends.setViewVisibility(IdRes.title_tv, View.GONE);
            }

            builder.setCustomBigContentView(contentExtends);

            RemoteViews contentClosed = new RemoteViews(context.getPackageName(), LayoutRes.theme_notification_fold);

            if (ImageUtil.isBitmapValid(bitmap))
                contentClosed.setImageViewBitmap(IdRes.largeIconImg, bitmap);
            if (!TextUtils.isEmpty(tag)) {
                contentClosed.setTextViewText(IdRes.content_tv, tag);
            } else {
                contentClosed.setViewVisibility(IdRes.content_tv, View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                contentClosed.setTextViewText(IdRes.title_tv, title);
            } else {
                contentClosed.setViewVisibility(IdRes.title_tv, View.GONE);
            }
            builder.setCustomContentView(contentClosed);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Nothing is tracked or shown when the notification service is unavailable.
            if (manager != null) {
                // The show is reported before the notification is built and posted.
                trackShow(msgId);
                String channel = "my_channel_01";
                int id = 3;
                // On devices with channel support, theme pushes use channel 01, launcher 03 and
                // font 04. Creating a channel that already exists only updates its name.
                if (ThemeConfig.SUPPORTS_NOTIFICATION_CHANNEL) {
                    if ("launcher".equals(type)) {
                        channel = "my_channel_03";
                    } else if ("font".equals(type)) {
                        channel = "my_channel_04";
                    }
                    NotificationChannel mChannel = new NotificationChannel(channel,
                            context.getResources().getText(StringRes.notice_category_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(mChannel);
                    builder.setChannelId(channel);
                }
                Notification notification = builder.build();
                // Notification ids per type: launcher 3, font 5, and theme or any other type 2. A
                // new notice replaces one with the same id, including a theme notice posted by
                // showThemeNotice.
                if ("launcher".equals(type)) {
                    ThemeStats.trackEvent("MPushLauncherReceived");
                    id = 3;
                } else if ("font".equals(type)) {
                    id = 5;
                    ThemeStats.trackEvent("MPushFontReceived");
                } else {
                    if ("theme".equals(type)) {
                        ThemeStats.trackEvent("MPushThemeReceived");
                    }
                    id = 2;
                }
                manager.notify(id, notification);
                onPushShown(type, context, true);
                // Post-show steps run in this order: onPushShown (an empty method),
                // FcmController's daily data update, then the th_push_show event.
                FcmController.updateDailyDataAndCheckShow(context, false, false, true, type);
                logEvent("th_push_show", type, getCustomFcmTag(tag)); // 统计
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "notificationLargeIcon error " + e);
        }
    }


    /**
     * Shows the launcher notification with the custom logo layout.
     */
    private static void showLauncherSimpleNotice(final Context context,
                                                 String fcmTag,
                                                 PendingIntent pendingIntent,
                                                 String title,
                                                 Bitmap logoBitmap,
                                                 long msgId) {

        try {
            // Uses a single collapsed custom view. The status icon view is hidden, the logo bitmap
            // and title fill the logo slot, and the tag fills tv_info; empty values leave the
            // layout's defaults.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(DrawableRes.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.launcher_notifition);
            remoteViews.setViewVisibility(IdRes.notification_icon, View.GONE);

            if (!TextUtils.isEmpty(fcmTag))
                remoteViews.setTextViewText(IdRes.tv_info, fcmTag);

            if (ImageUtil.isBitmapValid(logoBitmap)) {
                remoteViews.setImageViewBitmap(IdRes.iv_logo, logoBitmap);
            }

            if (!TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(IdRes.tv_logo, title);
            }
            builder.setCustomContentView(remoteViews);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The received event is counted before the channel setup and notify, and trackShow
                // runs only after notify.
                ThemeStats.trackEvent("MPushLauncherReceived");
                if (ThemeConfig.SUPPORTS_NOTIFICATION_CHANNEL) {
                    NotificationChannel mChannel = new NotificationChannel("my_channel_03",
                            context.getResources().getText(StringRes.notice_category_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(mChannel);
                    builder.setChannelId("my_channel_03");
                }
                // Id 3 is shared with the launcher large-image notice, so the two replace each
                // other.
                manager.notify(3, builder.build());
                trackShow(msgId);
                onPushShown("launcher", context, true);
                FcmController.updateDailyDataAndCheckShow(context, false, false, true, "launcher");
                logEvent("th_push_show", "launcher", getCustomFcmTag(fcmTag)); // 统计
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "notificationLargeIcon error " + e);
        }
    }

    /**
     * Plain text notice for theme pushes without an image, built with the platform
     * Notification.Builder on channel 02 with the default sound. It makes no trackShow call and
     * logs no th_push_show event. It has no try block, so an exception reaches handlePush's catch.
     */
    private static void showThemeNotice(Context context, String fcmTag, PendingIntent pendingIntent) {
        String channelId = "my_channel_02";
        boolean isSupportNotificationChannel = ThemeConfig.SUPPORTS_NOTIFICATION_CHANNEL;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setSmallIcon(DrawableRes.rlk_status_icon)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(fcmTag)
                .setWhen(System.currentTimeMillis());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (isSupportNotificationChannel) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getResources().getText(StringRes.notice_category_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                builder.setChannelId(channelId);
            }

            manager.notify(2, builder.build());

            onPushShown("theme", context, true);
            FcmController.updateDailyDataAndCheckShow(context, false, false, true, "theme");
        }
    }

    /**
     * Show wallpaper notice.
     */
    private static void showWallpaperNotice(final Context context,
                                            Bitmap bitmap,
                                            String tag,
                                            PendingIntent pendingIntent,
                                            String type,
                                            String title,
                                            Bitmap biteSlat,
                                            long msgId) {
        try {
            // Uses a collapsed custom view only: the downloaded image goes into largeIconImg and
            // the tag into the content text. The title is set even when empty, since the wallpaper
            // handler passes an empty string.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(DrawableRes.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setContentIntent(pendingIntent);
            NotificationCompat.DecoratedCustomViewStyle styles = new NotificationCompat.DecoratedCustomViewStyle();
            builder.setStyle(styles);
            builder.setAutoCancel(true);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            RemoteViews contentClosed = new RemoteViews(context.getPackageName(), LayoutRes.theme_notification_fold);

            if (ImageUtil.isBitmapValid(bitmap))
                contentClosed.setImageViewBitmap(IdRes.largeIconImg, bitmap);
            if (!TextUtils.isEmpty(tag)) {
                contentClosed.setTextViewText(IdRes.content_tv, tag);
                builder.setContentText(tag);
            } else {
                contentClosed.setViewVisibility(IdRes.content_tv, View.GONE);
            }

            builder.setContentTitle(title);
            contentClosed.setTextViewText(IdRes.title_tv, title);
            builder.setCustomContentView(contentClosed);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                if (ThemeConfig.SUPPORTS_NOTIFICATION_CHANNEL) {
                    NotificationChannel mChannel = new NotificationChannel("my_channel_05",
                            context.getResources().getText(StringRes.notice_category_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(mChannel);
                    builder.setChannelId("my_channel_05");
                }
                // Wallpaper notices use id 6 and channel 05, apart from the other types.
                manager.notify(6, builder.build());
                trackShow(msgId);
                onPushShown("wallpaper", context, true);
                logEvent("th_push_show", "wallpaper", getCustomFcmTag(tag)); // 统计
                FcmController.updateDailyDataAndCheckShow(context, false, false, true, "wallpaper");
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "notificationWallpaper error " + e);
        }
    }

    /**
     * Loads the icon of the theme main activity from the current or the default theme for use as notice logo.
     */
    private static Bitmap getThemeNoticeLogo(Context context) {
        // Returns null when nothing is found or any step throws. If the current theme path is a
        // system theme, or contains the named theme APK, the icon comes from XThemeAgent.
        // Otherwise the default theme package is searched, when it exists.
        Bitmap bitmap = null;
        try {
            ComponentName componentName = new ComponentName(context, XThemeMain.class);
            String themePackagePath = FileUtils.getCurrentTheme(context);
            String defaultPkgPath = Utilities.getDefaultThemePath(context);
            if (!TextUtils.isEmpty(themePackagePath) && (Utilities.isSystemThemePath(themePackagePath) || themePackagePath.contains("ItelTheme.apk"))) {
                bitmap = XThemeAgent.getInstance().getThemeIcon(context, componentName);
            } else if (FileUtils.exists(defaultPkgPath)) {
                XThemeIconMatch themeMatch = new XThemeIconMatch(context);
                String[] iconName = themeMatch.getMatchIconName(componentName);
                if (iconName != null) {
                    // Icon names are tried in order and the first valid bitmap wins. If none is
                    // valid, the last loaded value is returned as is.
                    for (String drawable : iconName) {
                        bitmap = Utilities.loadBitmapFromApk(context, defaultPkgPath, EnvironmentUtil.getInstalledPackageName(context, defaultPkgPath), drawable);
                        if (ImageUtil.isBitmapValid(bitmap)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("TranssionPush", "getThemeNoticeLogo error =" + e);
            }
        }
        return bitmap;
    }

    /**
     * The body is empty, so calls to this method have no effect.
     */
    public static void onPushShown(String type, Context context, boolean auto) {
    }


    /**
     * Reports the display to the push service by message id. Failures are swallowed so they never
     * stop the notice that follows.
     */
    private static void trackShow(long msgId) {
        try {
            PushManager.getInstance().trackShow(msgId);
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.d("TranssionPush", "addPushTrack error: " + e);
        }
    }

    private static void showFontNotice(Context context, PushBean pushMessage, long msgId) {
        // Tag, title, font id and image URL are all required. A font notice always needs a
        // downloaded image and is never given a logo.
        String tag = pushMessage.getDiaplayInfo();
        String title = pushMessage.getTitle();
        String fontId = pushMessage.getFontId();
        String imageUrl = pushMessage.getImageUrl();
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(title) || TextUtils.isEmpty(fontId) || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        int resId;
        // The font id must be a positive int after trimming. For example, " 42 " gives resId 42,
        // while "0", "-3" or "4a" end the push.
        try {
            fontId = fontId.trim();
            if (!TextUtils.isDigitsOnly(fontId)) {
                return;
            }
            resId = Integer.parseInt(fontId);
            if (resId <= 0) {
                return;
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                Log.e("TranssionPush", "displayFontNotice error: " + e);
            return;
        }
        final Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("resourceId", resId);
        intent.putExtra("messageId", msgId);
        intent.putExtra("fcmTag", getCustomFcmTag(tag)); // 统计点击
        intent.setAction("action_fcm_font_click");
        intent.setPackage(context.getPackageName());
        final PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The "font" type sends the download to showLargeIconNotice, which posts on channel 04
        // with id 5.
        downloadImage(context, imageUrl.trim(), tag, pendingIntent, "font", title, null, msgId);
    }

    /**
     * Sends one analytics event with the push type encoded as source: launcher "4", wallpaper "2",
     * font "3", and "1" for theme or any other value. Matching is case-sensitive, so "Launcher"
     * gives "1".
     */
    public static void logEvent(String elementId, String pushType, String fcmTag) {

        Bundle bundle = new Bundle();
        String source = "launcher".equals(pushType) ? "4" : "wallpaper".equals(pushType) ? "2" : "font".equals(pushType) ? "3" : "1";
        bundle.putString("source", source);
        bundle.putString("name", fcmTag);

        // The name value may be null, for example when a theme push has no theme name; Bundle
        // stores null strings as given.
        EventTracker.postAthenaEvent(elementId, bundle);
    }

}
