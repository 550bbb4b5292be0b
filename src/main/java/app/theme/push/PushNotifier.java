/*
 * Turns JSON push messages into system notifications for launcher, wallpaper, theme and font
 * content. handlePushMessage parses the JSON into a PushBean, checks the user's acceptance
 * preference and hands each type to its own validator. Each validator builds a click PendingIntent
 * for NotificationClickReceiver and, when an image is given, fetches it first, in some cases after
 * loading a theme logo on a background task. downloadNoticeImage then picks
 * showWallpaperNotification or showExtendNotification by type, while launcher pushes without an
 * image use showLauncherNotification's compact view. Each kind maps to a fixed channel and
 * notification id, so a newer push of that kind replaces the one shown before.
 */
package app.theme.push;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fcm.bean.PushBean;
import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.push.PushManager;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.XThemeMain;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.service.NotificationClickReceiver;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.uiengine.theme.plugin.XThemeIconMatch;

import com.lzy.okgo.request.GetRequest;

import app.util.CommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PushNotifier {
    private static final String TAG = "AcmePush";

    /**
     * Posts a launcher push as notification id 3 on channel my_channel_03. With an image URL it
     * only hands over to downloadNoticeImage with type launcher, which later posts the expanded
     * layout under the same id. Without one, it fills the compact launcher layout with the text,
     * the downloaded logo and the title at once.
     */
    static void showLauncherNotification(Context context, String displayInfo, String imageUrl, String linkUrl, String title, Bitmap logo, long messageId) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("linkUrl", linkUrl);
        intent.putExtra("messageId", messageId);
        intent.putExtra("fcmTag", getCustomFcmTag(displayInfo));
        intent.setAction("action_fcm_launcher_click");
        // Every push uses request code 0, but each kind has its own action. Because intent extras
        // do not count toward PendingIntent identity, FLAG_UPDATE_CURRENT lets a newer launcher
        // push overwrite the extras of an earlier launcher intent that is still pending, while
        // other kinds keep their own.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The notification for this path is posted later from the download callback, not by
            // this method.
            downloadNoticeImage(context, imageUrl.trim(), displayInfo, broadcast, "launcher", title, logo, messageId);
            return;
        }
        try {
            // No channel is given to the builder here; the channel is set below only when channels
            // are created.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setSmallIcon(R.drawable.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(1);
            builder.setContentIntent(broadcast);
            builder.setAutoCancel(true);
            builder.setPriority(1);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.launcher_notifition);
            // The generic notification icon is hidden; the downloaded logo goes into iv_logo
            // instead.
            remoteViews.setViewVisibility(R.id.notification_icon, View.GONE);
            if (!TextUtils.isEmpty(displayInfo)) {
                remoteViews.setTextViewText(R.id.tv_info, displayInfo);
            }
            // A logo that fails isBitmapAvailable leaves the layout's default image in place.
            if (EnvironmentUtil.isBitmapAvailable(logo)) {
                remoteViews.setImageViewBitmap(R.id.iv_logo, logo);
            }
            if (!TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(R.id.tv_logo, title);
            }
            builder.setCustomContentView(remoteViews);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Channels are created only when BuildFlags.isAndroid8 holds. NotificationManager
                // accepts re-creating an existing channel id, so this runs on every post.
                if (BuildFlags.isAndroid8) {
                    notificationManager.createNotificationChannel(new NotificationChannel("my_channel_03", context.getResources().getText(R.string.notice_category_name), NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId("my_channel_03");
                }
                // Id 3 is also what showExtendNotification uses for type launcher, so either form
                // replaces the other.
                notificationManager.notify(3, builder.build());
                // Shown tracking and the app.fcm callback run only after notify returns, and only
                // when a NotificationManager was found.
                trackPushShown(messageId);
                app.fcm.PushNotifier.onPushShown("launcher", context, true);
            }
        } catch (Exception e) {
            // Any failure while building or posting is swallowed, and it is logged only when debug
            // logging is on.
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("notificationLargeIcon error ", e, TAG);
            }
        }
    }
    
    /**
     * Posts a wallpaper push as notification id 6 on channel my_channel_05, using the fold layout
     * as the only content view. It is reached from downloadNoticeImage once the image file has
     * decoded, and the image is checked again before it is placed.
     */
    static void showWallpaperNotification(Context context, Bitmap image, String displayInfo, PendingIntent contentIntent, String type, String title, Bitmap logo, long messageId) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setSmallIcon(R.drawable.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(1);
            builder.setContentIntent(contentIntent);
            // The decorated style wraps the custom view in the system notification header.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setAutoCancel(true);
            builder.setPriority(1);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.theme_notification_fold);
            if (EnvironmentUtil.isBitmapAvailable(image)) {
                remoteViews.setImageViewBitmap(R.id.largeIconImg, image);
            }
            if (!TextUtils.isEmpty(displayInfo)) {
                remoteViews.setTextViewText(R.id.content_tv, displayInfo);
                builder.setContentText(displayInfo);
            } else {
                // Without display text the content line is hidden rather than left blank.
                remoteViews.setViewVisibility(R.id.content_tv, View.GONE);
            }
            // The title is set even when it is empty, which is always the case for pushes coming
            // through showWallpaperPush, since it passes an empty string.
            builder.setContentTitle(title);
            remoteViews.setTextViewText(R.id.title_tv, title);
            builder.setCustomContentView(remoteViews);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (BuildFlags.isAndroid8) {
                    notificationManager.createNotificationChannel(new NotificationChannel("my_channel_05", context.getResources().getText(R.string.notice_category_name), NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId("my_channel_05");
                }
                notificationManager.notify(6, builder.build());
                trackPushShown(messageId);
                app.fcm.PushNotifier.onPushShown("wallpaper", context, true);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("notificationWallpaper error ", e, TAG);
            }
        }
    }
    
    /**
     * Posts an image notification with two layouts: the extend layout as the expanded view and the
     * fold layout as the collapsed view. Each carries the image, text and title, and hides the
     * text or title line when it is empty. The type selects channel and id: launcher gives
     * my_channel_03 and 3, font gives my_channel_04 and 5, and any other type, such as theme,
     * gives my_channel_01 and 2.
     */
    static void showExtendNotification(Context context, Bitmap image, String displayInfo, PendingIntent contentIntent, String type, String title, Bitmap logo, long messageId) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setSmallIcon(R.drawable.rlk_status_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(1);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setPriority(1);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.theme_notification_extend);
            if (!TextUtils.isEmpty(displayInfo)) {
                remoteViews.setTextViewText(R.id.content_tv, displayInfo);
                builder.setContentText(displayInfo);
            } else {
                remoteViews.setViewVisibility(R.id.content_tv, View.GONE);
            }
            remoteViews.setImageViewBitmap(R.id.largeImg, image);
            if (!TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(R.id.title_tv, title);
                builder.setContentTitle(title);
            } else {
                remoteViews.setViewVisibility(R.id.title_tv, View.GONE);
            }
            builder.setCustomBigContentView(remoteViews);
            RemoteViews foldedViews = new RemoteViews(context.getPackageName(), R.layout.theme_notification_fold);
            if (EnvironmentUtil.isBitmapAvailable(image)) {
                foldedViews.setImageViewBitmap(R.id.largeIconImg, image);
            }
            if (!TextUtils.isEmpty(displayInfo)) {
                foldedViews.setTextViewText(R.id.content_tv, displayInfo);
            } else {
                foldedViews.setViewVisibility(R.id.content_tv, View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                foldedViews.setTextViewText(R.id.title_tv, title);
            } else {
                foldedViews.setViewVisibility(R.id.title_tv, View.GONE);
            }
            builder.setCustomContentView(foldedViews);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Here shown tracking runs before the channel and notify steps, so it is recorded
                // even if building or posting then throws.
                trackPushShown(messageId);
                if (BuildFlags.isAndroid8) {
                    String channelId = "my_channel_01";
                    if ("launcher".equals(type)) {
                        channelId = "my_channel_03";
                    } else if ("font".equals(type)) {
                        channelId = "my_channel_04";
                    }
                    notificationManager.createNotificationChannel(new NotificationChannel(channelId, context.getResources().getText(R.string.notice_category_name), NotificationManager.IMPORTANCE_DEFAULT));
                    builder.setChannelId(channelId);
                }
                Notification notification = builder.build();
                // The id follows the same mapping as the channel above. For example, type font
                // yields id 5, and type theme yields 2, the same id as the plain theme notice in
                // showThemePush.
                notificationManager.notify(!"launcher".equals(type) ? "font".equals(type) ? 5 : 2 : 3, notification);
                // Font pushes are posted without the app.fcm shown callback; every other type
                // reports it under its own type string.
                if (!"font".equals(type)) {
                    app.fcm.PushNotifier.onPushShown(type, context, true);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("notificationLargeIcon error ", e, TAG);
            }
        }
    }
    
    /**
     * Reports a shown message id to PushManager. Failures are logged only in debug and never reach
     * the caller, so posting carries on.
     */
    private static void trackPushShown(long messageId) {
        try {
            PushManager.getInstance().trackShow(messageId);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("addPushTrack error: ", e, TAG);
            }
        }
    }
    
    /**
     * Shows a font push only when it targets the device locale, and drops it when the language is
     * missing. The language latin matches any locale language listed in push_font_latin_code; any
     * other value must equal Locale.getDefault().getLanguage() exactly, so en matches an English
     * locale but EN does not. A non-empty country must then equal the locale country, while an
     * empty one accepts any country.
     */
    private static void handleFontPush(Context context, long messageId, PushBean pushBean) {
        try {
            String language = pushBean.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                String localeLanguage = Locale.getDefault().getLanguage();
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "onMessageReceived locale_language " + localeLanguage);
                }
                boolean matches;
                if ("latin".equals(language)) {
                    matches = Arrays.asList(context.getResources().getStringArray(R.array.push_font_latin_code)).contains(localeLanguage);
                } else {
                    matches = language.equals(localeLanguage);
                }
                if (!matches) {
                    return;
                }
                String country = pushBean.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    String localeCountry = Locale.getDefault().getCountry();
                    if (DebugConfig.debugLogEnabled) {
                        Log.d(TAG, "onMessageReceived locale_country " + localeCountry);
                    }
                    matches = country.equals(localeCountry);
                }
                if (matches) {
                    showFontNotice(context, pushBean, messageId);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("controlFontNotice error ", e, TAG);
            }
        }
    }
    
    /**
     * Requires display text, title, font id and image URL; if any is empty the push is dropped.
     * The font id must be a positive decimal number and becomes the resourceId extra of a font
     * click intent. The image is downloaded with no logo, so showExtendNotification posts it as id
     * 5.
     */
    private static void showFontNotice(Context context, PushBean pushBean, long messageId) {
        String displayInfo = pushBean.getDiaplayInfo();
        String title = pushBean.getTitle();
        String fontId = pushBean.getFontId();
        String imageUrl = pushBean.getImageUrl();
        if (!TextUtils.isEmpty(displayInfo) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(fontId) && !TextUtils.isEmpty(imageUrl)) {
            int resourceId;
            try {
                String trimmed = fontId.trim();
                // isDigitsOnly is true for an empty string, so an id made only of spaces trims to
                // empty and reaches parseInt, which throws and is caught below. A digit string
                // beyond int range throws there too.
                if (!TextUtils.isDigitsOnly(trimmed)) {
                    return;
                }
                resourceId = Integer.parseInt(trimmed);
                // A zero value is rejected, for example a fontId of 000.
                if (resourceId <= 0) {
                    return;
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("displayFontNotice error: ", e, TAG);
                }
                return;
            }
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtra("resourceId", resourceId);
            intent.putExtra("messageId", messageId);
            intent.putExtra("fcmTag", getCustomFcmTag(displayInfo));
            intent.setAction("action_fcm_font_click");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            downloadNoticeImage(context, imageUrl.trim(), displayInfo, broadcast, "font", title, null, messageId);
        }
    }
    
    /**
     * Entry point for a received push. Nothing happens for an empty message, JSON that Gson cannot
     * parse, or an empty pushType. The xTheme_pref flag isAcceptThemeUpdate, which counts as true
     * when never stored, must be on. The type is matched ignoring case, so Theme and THEME both
     * reach showThemePush, and unknown types are ignored. Exceptions are caught here, so callers
     * never see one.
     */
    public static void handlePushMessage(long messageId, String message, Context context) {
        PushBean pushBean = null;
        try {
            if (!TextUtils.isEmpty(message)) {
                Gson gson = new Gson();
                try {
                    // A parse failure leaves pushBean null, which the check below turns into a
                    // silent drop.
                    pushBean = gson.fromJson(message, PushBean.class);
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e(TAG, "gson.fromJson exception=" + e);
                    }
                }
                if (pushBean != null) {
                    String pushType = pushBean.getPushType();
                    if (!TextUtils.isEmpty(pushType)) {
                        boolean accepted = ((Boolean) ThemeUtils.getPreferenceValue(context, "xTheme_pref", "isAcceptThemeUpdate", Boolean.TRUE)).booleanValue();
                        if (DebugConfig.debugLogEnabled) {
                            Log.d(TAG, "isPushed = " + accepted);
                        }
                        if (accepted) {
                            if ("launcher".equalsIgnoreCase(pushType)) {
                                showLauncherPush(context, messageId, pushBean);
                            } else if ("wallpaper".equalsIgnoreCase(pushType)) {
                                showWallpaperPush(context, messageId, pushBean);
                            } else if ("theme".equalsIgnoreCase(pushType)) {
                                showThemePush(context, messageId, pushBean);
                            } else if ("font".equalsIgnoreCase(pushType)) {
                                handleFontPush(context, messageId, pushBean);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("displayPushNotification exception=", e, TAG);
            }
        }
    }
    
    /**
     * Posts a theme push unless ThemeManager.isWallpaperSettingEnabled is true. It picks a theme
     * id by screen density, falls back to the DIY id, and builds a click intent that opens that
     * theme or, with no id, the theme tab. Without an image URL it posts a plain notification at
     * once. With one, ThemeLogoTask loads the logo and downloadNoticeImage posts through
     * showExtendNotification, also as id 2.
     */
    private static void showThemePush(Context context, long messageId, PushBean pushBean) {
        if (!ThemeManager.isWallpaperSettingEnabled()) {
            String theme = pushBean.getTheme();
            String themeHdId = pushBean.getThemeHdId();
            String themeFhdId = pushBean.getThemeFhdId();
            String themeDiyId = pushBean.getThemeDiyId();
            String imageUrl = pushBean.getImageUrl();
            String title = pushBean.getTitle();
            int highDensityFlag = EnvironmentUtil.getHighDensityFlag(context);
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugWithTag("size: ", highDensityFlag, TAG);
            }
            int resourceId;
            boolean isDiy;
            try {
                // Density flag 1 reads the FHD id and any other value reads the HD id. An empty id
                // leaves resourceId at 0, and a non-digit id drops the push.
                if (highDensityFlag == 1) {
                    if (!TextUtils.isEmpty(themeFhdId)) {
                        String trimmed = themeFhdId.trim();
                        if (!TextUtils.isDigitsOnly(trimmed)) {
                            return;
                        }
                        resourceId = Integer.parseInt(trimmed);
                    } else {
                        resourceId = 0;
                    }
                } else if (!TextUtils.isEmpty(themeHdId)) {
                    String trimmed = themeHdId.trim();
                    if (!TextUtils.isDigitsOnly(trimmed)) {
                        return;
                    }
                    resourceId = Integer.parseInt(trimmed);
                } else {
                    resourceId = 0;
                }
                // Falls back to the DIY theme when no sized theme id is given.
                if (resourceId == 0 && !TextUtils.isEmpty(themeDiyId)) {
                    // For example, density flag 1 with themeFhdId 0 or empty and themeDiyId 42
                    // ends with resourceId 42 and isDiy true.
                    String trimmed = themeDiyId.trim();
                    if (!TextUtils.isDigitsOnly(trimmed)) {
                        return;
                    }
                    resourceId = Integer.parseInt(trimmed);
                    isDiy = true;
                } else {
                    isDiy = false;
                }
            } catch (Exception e) {
                // Reached when parseInt throws, for example on an id that trims to empty or
                // exceeds int range; the push is then dropped.
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("displayThemeNotice error: ", e, TAG);
                }
                return;
            }
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            String contentText = "theme";
            // A positive id targets that theme, and contentText becomes the theme name or the
            // literal theme. With no id, the push needs a theme name and only opens the theme tab;
            // a missing name drops it.
            if (resourceId > 0) {
                intent.putExtra("isDiy", isDiy);
                intent.putExtra("resourceId", resourceId);
                if (theme != null) {
                    contentText = theme;
                }
            } else {
                if (theme == null) {
                    return;
                }
                intent.putExtra("current_tab_name", "theme");
                contentText = theme;
            }
            intent.putExtra("messageId", messageId);
            intent.putExtra("fcmTag", getCustomFcmTag(contentText));
            intent.setAction("action_fcm_theme_click");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Without an image, a framework Notification.Builder posts id 2 on my_channel_02 with
            // just the text. With an image, posting is left to the background logo task.
            if (TextUtils.isEmpty(imageUrl)) {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setAutoCancel(true).setSmallIcon(R.drawable.rlk_status_icon).setContentIntent(broadcast).setDefaults(1).setContentText(contentText).setWhen(System.currentTimeMillis());
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    if (BuildFlags.isAndroid8) {
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_02", context.getResources().getText(R.string.notice_category_name), NotificationManager.IMPORTANCE_DEFAULT));
                        builder.setChannelId("my_channel_02");
                    }
                    notificationManager.notify(2, builder.build());
                    app.fcm.PushNotifier.onPushShown("theme", context, true);
                }
            } else {
                new ThemeLogoTask(context, imageUrl.trim(), contentText, broadcast, "theme", title, messageId).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
        }
    }
    
    /**
     * Wallpaper pushes need display text, a link URL and an image URL, and are skipped while
     * ThemeManager.isWallpaperSettingEnabled is true. The click intent carries the link as
     * jumpUrl. ThemeLogoTask then loads a logo off the main thread and starts the image download,
     * which downloadNoticeImage routes to showWallpaperNotification with an empty title, posted as
     * id 6.
     */
    private static void showWallpaperPush(Context context, long messageId, PushBean pushBean) {
        if (!ThemeManager.isWallpaperSettingEnabled()) {
            String displayInfo = pushBean.getDiaplayInfo();
            String linkUrl = pushBean.getLinkUrl();
            String imageUrl = pushBean.getImageUrl();
            pushBean.getTitle();
            if (!(TextUtils.isEmpty(displayInfo) || TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(imageUrl))) {
                TextUtils.isEmpty(displayInfo);
                Intent intent = new Intent(context, NotificationClickReceiver.class);
                intent.putExtra("jumpUrl", linkUrl);
                intent.putExtra("messageId", messageId);
                intent.putExtra("fcmTag", getCustomFcmTag(displayInfo));
                intent.setAction("action_fcm_wallpaper_click");
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                loadThemeLogo(context);
                new ThemeLogoTask(context, imageUrl.trim(), displayInfo, broadcast, "wallpaper", "", messageId).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
        }
    }
    
    /**
     * Downloads imageUrl into the app cache as notice.jpg. When the file arrives whole and decodes
     * to a usable bitmap, type wallpaper goes to showWallpaperNotification and every other type to
     * showExtendNotification. A failed request only closes its response, and nothing is posted.
     */
    private static void downloadNoticeImage(Context context, String imageUrl, String displayInfo, PendingIntent contentIntent, String type, String title, Bitmap logo, long messageId) {
        try {
            new GetRequest(imageUrl).g(new com.lzy.okgo.callback.FileCallback(context.getApplicationContext().getCacheDir().toString(), "notice.jpg") {
                @Override
                public void onError(Call call, Response response, Exception exc) {
                    HttpUtils.closeResponse(response);
                }

                @Override
                public void onSuccess(java.io.File file, Call call, Response response) {
                    boolean exists;
                    if (file != null) {
                        exists = file.exists();
                    } else {
                        exists = false;
                    }
                    // Only a completely downloaded file is shown.
                    boolean complete = false;
                    // OkHttp reports -1 when the length is unknown, so such responses never match
                    // and are not shown. A truncated 800-byte file against a declared 1000 is
                    // skipped as well.
                    if (exists && response != null) {
                        ResponseBody body = response.body();
                        if (body != null && body.contentLength() == file.length()) {
                            complete = true;
                        }
                    }
                    if (complete) {
                        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (EnvironmentUtil.isBitmapAvailable(image)) {
                            // The type comes from the caller: wallpaper from ThemeLogoTask, and
                            // launcher, font or theme from the other callers.
                            if ("wallpaper".equals(type)) {
                                showWallpaperNotification(context, image, displayInfo, contentIntent, type, title, logo, messageId);
                            } else {
                                showExtendNotification(context, image, displayInfo, contentIntent, type, title, logo, messageId);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("downloadImage error ", ex, TAG);
            }
        }
    }
    
    /**
     * Shortens the tag sent with click intents. Null, empty or text of up to 10 characters passes
     * unchanged, while longer text keeps its first 9 characters, so New wallpapers today becomes
     * New wallp. On any exception the input is returned as it is.
     */
    private static String getCustomFcmTag(String tag) {
        try {
            return (TextUtils.isEmpty(tag) || tag.length() <= 10) ? tag : tag.substring(0, 9);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugException("getCustomFcmTag error: ", e, TAG);
            }
            return tag;
        }
    }
    
    /**
     * Launcher pushes need a link URL, title, logo URL and display text. The logo is fetched
     * first, and showLauncherNotification runs only from the success callback when the bitmap is
     * usable. A failed logo request only closes its response.
     */
    private static void showLauncherPush(Context context, long messageId, PushBean pushBean) {
        String displayInfo = pushBean.getDiaplayInfo();
        String imageUrl = pushBean.getImageUrl();
        String linkUrl = pushBean.getLinkUrl();
        String title = pushBean.getTitle();
        String logoUrl = pushBean.getLogoUrl();
        if (!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(displayInfo)) {
            if (TextUtils.isEmpty(imageUrl)) {
                try {
                    // With no image URL, null is passed on, so showLauncherNotification posts the
                    // compact layout straight away.
                    new GetRequest(logoUrl.trim()).g(new com.lzy.okgo.callback.BitmapCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception exc) {
                            HttpUtils.closeResponse(response);
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, Call call, Response response) {
                            if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                                PushNotifier.showLauncherNotification(context, displayInfo, null, linkUrl, title, bitmap, messageId);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Nothing is shown when the logo request fails.
                }
            } else {
                try {
                    // With an image URL, it is passed on, and showLauncherNotification downloads
                    // the image before posting.
                    new GetRequest(logoUrl.trim()).g(new com.lzy.okgo.callback.BitmapCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception exc) {
                            HttpUtils.closeResponse(response);
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap, Call call, Response response) {
                            if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                                PushNotifier.showLauncherNotification(context, displayInfo, imageUrl, linkUrl, title, bitmap, messageId);
                            }
                        }
                    });
                } catch (ExceptionInInitializerError error) {
                    // Only this branch catches ExceptionInInitializerError, which catch
                    // (Exception) alone would not stop; it is logged when debug logging is on.
                    if (DebugConfig.debugLogEnabled) {
                        Log.e(TAG, "getLauncherLogo error: " + error);
                    }
                } catch (Exception ex) {
                    // Nothing is shown when the logo request fails.
                }
            }
        }
    }
    
    /**
     * Looks up the XThemeMain icon as the current theme draws it. When no theme file is in use, or
     * the one in use lies outside the product theme root and its path lacks the archive name
     * checked here, the icon names from XThemeIconMatch are tried in order against the default
     * theme until one loads a usable bitmap. Otherwise XThemeAgent supplies the icon. Returns null
     * when nothing matches, when the default theme path is missing, or when anything throws.
     */
    private static Bitmap loadThemeLogo(Context context) {
        Bitmap bitmap = null;
        try {
            ComponentName componentName = new ComponentName(context, XThemeMain.class);
            String themeUsingFilePath = FileUtil.getThemeUsingFilePath(context);
            String defaultThemePath = Utilities2.getDefaultThemePath(context);
            if (TextUtils.isEmpty(themeUsingFilePath) || (!Utilities2.isInProductThemeRoot(themeUsingFilePath) && !themeUsingFilePath.contains("ItelTheme.apk"))) {
                if (FileUtil.pathExists(defaultThemePath)) {
                    String[] matchIconName = new XThemeIconMatch(context).getMatchIconName(componentName);
                    if (matchIconName != null) {
                        for (String iconName : matchIconName) {
                            bitmap = Utilities2.loadBitmapFromTheme(context, defaultThemePath, EnvironmentUtil.getArchivePackageName(context, defaultThemePath), iconName);
                            if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                                break;
                            }
                        }
                    }
                }
            } else {
                bitmap = XThemeAgent.getInstance().getThemeIcon(context, componentName);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("getThemeNoticeLogo error =", e, TAG);
            }
        }
        return bitmap;
    }
    
    /**
     * Runs loadThemeLogo off the main thread on ThemeThreadUtils.getPool(), then starts the image
     * download with the result as the logo. The fields hold everything downloadNoticeImage needs,
     * captured at construction.
     */
    private static class ThemeLogoTask extends AsyncTask<Void, Void, Bitmap> {
        private Context context;
        private String imageUrl;
        private long messageId;
        private PendingIntent pendingIntent;
        private String title;
        private String type;
        private String displayInfo;

        public ThemeLogoTask(Context context, String imageUrl, String displayInfo, PendingIntent pendingIntent, String type, String title, long messageId) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.displayInfo = displayInfo;
            this.pendingIntent = pendingIntent;
            this.type = type;
            this.title = title;
            this.messageId = messageId;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return PushNotifier.loadThemeLogo(this.context);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, and a null logo is passed on unchanged.
            PushNotifier.downloadNoticeImage(this.context, this.imageUrl, this.displayInfo, this.pendingIntent, this.type, this.title, bitmap, this.messageId);
        }
    }
}
