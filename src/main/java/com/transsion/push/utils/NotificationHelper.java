/*
 * Carries a push message from arrival to a shown notification and then to its click, and supplies
 * interval, flag and server values for the rest of the push code. processPushMessage resolves the
 * target package and drops messages whose target is missing, uninstalled, disabled or already
 * shown. It then posts a ShowNotificationTask after a random delay. showNotification builds the
 * system notification from the message, a NotificationTemplates template and a bitmap map keyed by
 * image URL, which is the shape loadNotificationImages hands to its callback. Each content intent
 * comes from createClickPendingIntent, which packs the message as JSON for TransparentActivity,
 * and handleNotificationClick later parses that same "message" extra to open the target and record
 * the click.
 */
package com.transsion.push.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.athena.utils.AthenaUtils;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.gslb.GslbSdk;
import com.transsion.itel.launcher.R;
import com.transsion.push.PushManager;
import com.transsion.push.bean.ConfigInfo;
import com.transsion.push.bean.PushMessage;
import com.transsion.push.bean.PushNotification;
import com.transsion.push.config.PushRepository;
import com.transsion.push.service.NotificationCustomizer;
import com.transsion.push.tracker.Tracker;
import com.transsion.pushui.activity.TransparentActivity;

import push.gateway.PushHttpUtil;
import push.gateway.http.request.HttpRequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every method is static and reaches the app through CoreUtil.getContext() or a passed Context;
 * the only shared state is the cachedSmallIcon field.
 */
public class NotificationHelper {

    /**
     * Process-wide cache filled by the first getSmallRoundedIcon call; once set, that call and
     * every later one return this bitmap without reading their argument.
     */
    private static Bitmap cachedSmallIcon;

    /**
     * Picks the server base in priority order: the test environment wins over debug, and only when
     * neither flag is set is the production domain resolved through GslbSdk.
     */
    public static String getPushServerUrl() {

        if (PushManager.getInstance().getTestEnv()) {
            return "https://test-api.push-cloud.example/tcm/v2/instance/";
        }

        if (PushManager.getInstance().getDebug()) {
            return "https://devtest-api.push-cloud.example/tcm/v2/instance/";
        }

        try {
            // The second argument to getDomain is false, and a null or empty result is only
            // logged, so the method falls through to the empty-string return.
            String realUrl = GslbSdk.getDomain("https://api.push-cloud.example/tcm/v2/instance/", false);
            if (!TextUtils.isEmpty(realUrl)) {
                PushLogUtils.LOG.d("gslb domain is" + realUrl);
                return realUrl;
            } else {
                PushLogUtils.LOG.d("gslb domain is empty");
            }
        } catch (Exception ignore) {
        }
        // Callers get an empty string, never null, when resolution fails or throws.
        return "";
    }


    /**
     * Returns the first three digits of the SIM operator code as an int, for example "12345" gives
     * 123. It returns 0 when the operator is empty, shorter than three characters or not numeric.
     */
    public static int getMcc() {
        String ops = DeviceInfo.getSimOperator();
        if (!TextUtils.isEmpty(ops) && ops.length() >= 3) {
            String mcc = ops.substring(0, 3);
            try {
                return Integer.parseInt(mcc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * Runs every gate a message must pass before it is shown. Each early exit that reports to
     * Tracker does so with a distinct failure code, so the order of the checks decides which code
     * a rejected message gets.
     */
    public static void processPushMessage(Intent intent) {
        final PushMessage message = PushMessageUtils.parsePushMessage(intent);
        if (message == null) {
            PushLogUtils.LOG.w("message is null");
            return;
        }
        // When the message names no package, pkgId is looked up in the whitelist and may match
        // either an app's id or its pkg field; if nothing matches, packageName becomes null and
        // the next check rejects it.
        if (TextUtils.isEmpty(message.packageName)) {
            //包名为空时，通过白名单用 pkgId 查找包名
            String pkgId = message.pkgId;
            String packageName = null;
            if (!TextUtils.isEmpty(pkgId)) {
                ConfigInfo.Whitelist whitelist = PushRepository.getInstance().getWhiteList();
                if (whitelist != null && whitelist.apps != null) {
                    // The loop stops at the first whitelist entry whose id or package equals
                    // pkgId, so with duplicate entries the earliest one wins; null entries are
                    // skipped.
                    for (ConfigInfo.Apps item : whitelist.apps) {
                        if (item != null && pkgId.equals(item.id)) {
                            packageName = item.pkg;
                            break;
                        }
                        if (item != null && pkgId.equals(item.pkg)) {
                            packageName = item.pkg;
                            break;
                        }
                    }
                }
            }
            message.packageName = packageName;
        }
        PushLogUtils.LOG.d("message target packageName:" + message.packageName);
        if (TextUtils.isEmpty(message.packageName)) {
            PushLogUtils.LOG.d(" packageName is null ignore");
            // Failure code 5 marks a message whose target package could not be determined.
            Tracker.getInstance().trackMessage(message.messageId, message.type, message.timeStamp,
                    "fail", 5);
            return;
        }
        // From here on pkgId holds the resolved package name rather than the incoming id.
        message.pkgId = message.packageName;

        try {
            String packageName = CoreUtil.getContext().getPackageName();
            // A message addressed to this app itself skips every display check and is delivered
            // directly, with a success code of 0. Any exception here only falls through to the
            // checks below.
            if (packageName.equals(message.packageName)) {
                Tracker.getInstance().trackMessage(message.messageId, message.type, message.timeStamp,
                        "success", 0);
                PushMessageUtils.deliverMessage(message);
                return;
            }
        } catch (Exception ignore) {
        }
        boolean pkgUninstall = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // which is the only way pkgUninstall becomes true.
            CoreUtil.getContext().getPackageManager().getApplicationInfo(message.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            pkgUninstall = true;
        }
        // Uninstalled targets are reported twice, once as an uninstall and once as a message
        // failure with code 3.
        if (pkgUninstall) {
            Tracker.getInstance().trackUninstall(message.messageId, message.packageName);
            Tracker.getInstance().trackMessage(message.messageId, message.type, message.timeStamp,
                    "fail", 3);
            return;
        }

        // shouldShow filters out messages that should not appear, and markShown records the id so
        // a repeated delivery is rejected next time. Because marking happens before the foreground
        // and disabled checks, a message dropped by those checks still counts as shown.
        if (!PushMessageUtils.shouldShow(message, 0)) {
            return;
        }
        PushMessageUtils.markShown(message.messageId);

        // On API 29 and above the message is silently dropped while this process is foreground or
        // visible; nothing is reported to Tracker on this path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcess);
            boolean foundProcess = (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            if (foundProcess) {
                return;
            }
        }
        boolean isDisable = false;

        try {
            String packageName = message.packageName;
            PackageManager pm = CoreUtil.getContext().getPackageManager();
            int setting = pm.getApplicationEnabledSetting(packageName);
            // Only the DEFAULT and ENABLED states pass; any disabled state, including one set by
            // the user or one that lasts until the app is used, blocks the notification.
            if (setting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && setting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                isDisable = true;
                PushLogUtils.LOG.w("channel message, " + packageName + " is disabled");
            }
        } catch (Exception e) {
            // If the enabled-state query itself throws, the target is treated as enabled and the
            // message goes on.
            isDisable = false;
            PushLogUtils.LOG.w("check enable setting fail, e:" + e.getMessage());
        }
        if (isDisable) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // The delay is uniform between 500 and 2000 ms; for example, Math.random() of 0.4 gives
        // 0.4 * 1500 + 500 = 1100 ms before the task runs on the main thread.
        long delayShowTime = (long) (Math.random() * 1500 + 500);
        ShowNotificationTask task = new ShowNotificationTask(message);
        handler.postDelayed(task, delayShowTime);
    }


    /**
     * Builds and posts one notification. Every exit reports a Tracker show code: 2 for no context,
     * 3 for no NotificationManager, 4 for an unsupported type, 5 for a null build and 7 for an
     * exception while posting. A successful post reports 0, or 6 when notifications are switched
     * off for the app.
     */
    public static void showNotification(PushMessage message, HashMap<String, Bitmap> picMap) {
        int apiVersion = Build.VERSION.SDK_INT;
        Context context;
        try {
            context = CoreUtil.getContext();
        } catch (Exception e) {
            context = null;
        }
        if (context == null) {
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    true, 2);
            return;
        }

        // Notification permission is read once up front and passed into every later trackShow so
        // the report records it even on failure.
        boolean isOpenNoti = NotificationAssistUtils.isOpenNotification(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    isOpenNoti, 3);
            return;
        }

        PushNotification channelTemplate = NotificationTemplates.getTemplate(message.notiType, message.layoutStyleId);
        String channelId = message.channelId;
        try {
            // Channel id falls back from the message to the template, then to an empty string. A
            // null template throws inside the try, which leaves the message's own value in place.
            if (TextUtils.isEmpty(channelId)) {
                channelId = channelTemplate.getChannelId();
            }
            if (TextUtils.isEmpty(channelId)) {
                channelId = "";
            }
        } catch (Exception ignore) {
        }
        message.channelId = channelId;

        Notification notification = null;
        Notification.Builder builder = null;
        // Only notiType 1 (standard) and 3 (custom layout) combined with notiExType 1 to 3 get a
        // builder; every other pair logs which field was unsupported and ends with code 4.
        if ((message.notiType == 1 || message.notiType == 3)
                && (message.notiExType == 1 || message.notiExType == 2 || message.notiExType == 3)) {
            if (apiVersion >= Build.VERSION_CODES.O) {
                // On Android O and above an empty channel id is replaced by the fixed fallback
                // literal. The same expression is repeated before setChannelId and before the
                // channel is created, so all three uses agree.
                channelId = TextUtils.isEmpty(message.channelId) ? "twibida" : message.channelId;
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setWhen(System.currentTimeMillis()).setShowWhen(true).setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_VIBRATE).setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(createClickPendingIntent(context, message));

            // Priority only affects heads-up display before Android O; from O on the channel
            // importance set further down governs it.
            if (message.isHeadsUp == 1) {
                PushLogUtils.LOG.d("head up");
                builder.setPriority(Notification.PRIORITY_MAX);
            } else {
                PushLogUtils.LOG.d("no head up");
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
            if (apiVersion >= Build.VERSION_CODES.O) {
                channelId = TextUtils.isEmpty(message.channelId) ? "twibida" : message.channelId;
                builder.setChannelId(channelId);
            }
            Bundle bundle = new Bundle();
            // This extra lets other code recognise notifications posted by this helper.
            bundle.putBoolean("extra_from_tpush_noti", true);
            builder.addExtras(bundle);

        } else {
            if (message.notiType != 1 && message.notiType != 3) {
                PushLogUtils.LOG.e("Notification type is not supported，notiType:" + message.notiType);
            } else {
                PushLogUtils.LOG.e("Notification expansion type is not supported，notiExType:" + message.notiExType);
            }
        }
        if (builder == null) {
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    isOpenNoti, 4);
            return;
        }
        PushNotification pushNotification = NotificationTemplates.getTemplate(message.notiType, message.layoutStyleId);

        // The small icon is taken from the downloaded bitmap keyed by the notiSmallIcon URL when
        // it loaded. Otherwise the template's resource id is used if positive, and the bundled
        // default drawable if not.
        if (picMap != null && picMap.get(message.notiSmallIcon) != null) {
            Icon bitmap = Icon.createWithBitmap(picMap.get(message.notiSmallIcon));
            builder.setSmallIcon(bitmap);
        } else {
            int iconId = pushNotification == null || pushNotification.getSmallIcon() <= 0 ? R.drawable.tpush_notify_icon : pushNotification.getSmallIcon();
            builder.setSmallIcon(iconId);
        }
        String groupId = message.groupId;
        // A group id from the message takes precedence over the stored "push_group_id"; when
        // either is present the notification is also marked as the group summary.
        if (TextUtils.isEmpty(groupId)) {
            groupId = PushRepository.getInstance().getSpValue("push_group_id", "");
        }
        if (!TextUtils.isEmpty(groupId)) {
            builder.setGroup(groupId);
            builder.setGroupSummary(true);
        }

        // A message colour that fails Color.parseColor leaves colorSet false, so the template
        // colour is tried next; a null template or bad template colour leaves the default colour.
        boolean colorSet = false;
        try {
            if (!TextUtils.isEmpty(message.iconColor)) {
                builder.setColor(Color.parseColor(message.iconColor));
                colorSet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!colorSet) {
            PushNotification template = NotificationTemplates.getTemplate(message.notiType, message.layoutStyleId);
            try {
                if (!TextUtils.isEmpty(template.getIconColor())) {
                    builder.setColor(Color.parseColor(template.getIconColor()));
                }
            } catch (Exception ignored) {
            }
        }
        if (message.notiType == 1) {
            builder.setContentTitle(message.notiTitle).setContentText(message.notiDes);

            // notiExType 2 expands to the full notiTxtEx text. Type 3 expands to the big picture
            // only if the notiImgEx URL produced a bitmap; otherwise the notification stays plain.
            if (message.notiExType == 2) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle()
                        .bigText(message.notiTxtEx);
                builder.setStyle(bigTextStyle);
            } else if (message.notiExType == 3 && picMap != null && picMap.get(message.notiImgEx) != null) {
                builder.setLargeIcon(picMap.get(message.notiImgEx));
                Notification.BigPictureStyle pictureStyle = new Notification.BigPictureStyle()
                        .bigPicture(picMap.get(message.notiImgEx))
                        .bigLargeIcon((Bitmap) null);
                builder.setStyle(pictureStyle);
            }
            // Replaces the content intent set earlier with a fresh PendingIntent built from
            // CoreUtil's context.
            builder.setContentIntent(createClickPendingIntent(CoreUtil.getContext(), message));
        } else if (message.notiType == 3) {
            RemoteViews customView = null;
            // On Android 12 (API 31) and above a compact layout holds only title, description and
            // an optional button; the system-drawn header comes from DecoratedCustomViewStyle set
            // below.
            if (apiVersion >= Build.VERSION_CODES.S) {
                customView = new RemoteViews(context.getPackageName(), R.layout.tpush_notification_31);

                customView.setTextViewText(R.id.tpush_titleTv, message.notiTitle);

                customView.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);

                if (!TextUtils.isEmpty(message.notiBtn)) {
                    customView.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
                    customView.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
                } else {
                    customView.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
                }

            } else {
                // Below Android 12 the layout draws its own header row, with app icon, app name
                // and time, plus an optional large image.
                customView = new RemoteViews(context.getPackageName(), R.layout.tpush_custom_button_style);
                String packageName = context.getPackageName();
                // The header icon comes from rpkg when given, otherwise from this app, while the
                // app name below is looked up from message.packageName.
                if (!TextUtils.isEmpty(message.rpkg)) {
                    packageName = message.rpkg;
                }
                try {
                    Bitmap appIcon;
                    try {
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            appIcon = PushMessageUtils.getAppIconBitmap(pm, packageName);
                        } else {
                            PushLogUtils.LOG.d("getApplicationIcon id error");
                            appIcon = null;
                        }
                    } catch (Exception e) {
                        PushLogUtils.LOG.d("getApplicationIcon e" + e);
                        PushLogUtils.LOG.d("getApplicationIcon id error");
                        appIcon = null;
                    }
                    // getSmallRoundedIcon throws on a null icon the first time it runs, and the
                    // surrounding catch then leaves the icon view unset.
                    Bitmap appIconBitmap = getSmallRoundedIcon(context, appIcon);
                    customView.setImageViewBitmap(R.id.tpush_smallIconImg, appIconBitmap);
                } catch (Exception e) {
                    PushLogUtils.LOG.d("set imageview Exception" + e);
                }

                String appName = "";
                if (!TextUtils.isEmpty(message.appName)) {
                    appName = message.appName;
                } else {
                    try {
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            appName = pm.getPackageInfo(message.packageName, 0).applicationInfo.loadLabel(pm).toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder titleBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(appName)) {
                    titleBuilder.append(appName);
                }

                try {
                    // The header reads like "Name · 3:05 PM" in the device locale; with no app
                    // name it starts with " · ".
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
                    String currentTime = timeFormat.format(new Date());
                    titleBuilder.append(" · ").append(currentTime);
                } catch (Exception e) {
                    PushLogUtils.LOG.e(e);
                }
                customView.setTextViewText(R.id.tpush_smallTitleTv, titleBuilder.toString());

                // The large image is shown only when the notiIcon URL produced a bitmap.
                if (picMap != null && picMap.get(message.notiIcon) != null) {
                    if (apiVersion >= Build.VERSION_CODES.S) {
                        customView.setViewVisibility(R.id.tpush_largeIconImg, View.GONE);
                    } else {
                        customView.setImageViewBitmap(R.id.tpush_largeIconImg, picMap.get(message.notiIcon));
                        customView.setViewVisibility(R.id.tpush_largeIconImg, View.VISIBLE);
                    }
                } else {
                    customView.setViewVisibility(R.id.tpush_largeIconImg, View.GONE);
                }
                customView.setTextViewText(R.id.tpush_titleTv, message.notiTitle);

                customView.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);

                if (!TextUtils.isEmpty(message.notiBtn)) {
                    customView.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
                    customView.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
                } else {
                    customView.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
                }

            }
            if (customView != null) {
                builder.setContentTitle(message.notiTitle);
                builder.setContentText(message.notiDes);
                builder.setCustomContentView(customView);
                // On Android 12 and above the expanded view uses a separate layout that, unlike
                // the compact one, shows the notiIcon bitmap beside the title, description and
                // button.
                if (apiVersion >= Build.VERSION_CODES.S) {
                    builder.setStyle(new Notification.DecoratedCustomViewStyle());
                    RemoteViews customBigContentViews = null;
                    if (message.notiType == 3) {
                        customBigContentViews = new RemoteViews(context.getPackageName(), R.layout.tpush_notification_expand);
                        if (picMap != null && picMap.get(message.notiIcon) != null) {
                            customBigContentViews.setImageViewBitmap(R.id.tpush_largeIconImg, picMap.get(message.notiIcon));
                            customBigContentViews.setViewVisibility(R.id.tpush_largeIconImg, View.VISIBLE);
                        } else {
                            customBigContentViews.setViewVisibility(R.id.tpush_largeIconImg, View.GONE);
                        }

                        customBigContentViews.setTextViewText(R.id.tpush_titleTv, message.notiTitle);

                        customBigContentViews.setTextViewText(R.id.tpush_descriptionTv, message.notiDes);

                        if (!TextUtils.isEmpty(message.notiBtn)) {
                            customBigContentViews.setTextViewText(R.id.tpush_actionBtn, message.notiBtn);
                            customBigContentViews.setViewVisibility(R.id.tpush_actionBtn, View.VISIBLE);
                        } else {
                            customBigContentViews.setViewVisibility(R.id.tpush_actionBtn, View.GONE);
                        }
                    }
                    builder.setCustomBigContentView(customBigContentViews);
                }
            }

        }

        // build() is reached only after every branch above has finished configuring the builder,
        // so any setter added later must come before this line.
        notification = builder.build();
        if (notification == null) {
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    isOpenNoti, 5);
            return;
        }
        try {
            // Creating the channel on every post makes sure it exists before notify; it uses
            // default importance and falls back to a generic name when channelName is empty.
            if (apiVersion >= Build.VERSION_CODES.O) {
                channelId = TextUtils.isEmpty(message.channelId) ? "twibida" : message.channelId;
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        TextUtils.isEmpty(message.channelName) ? "cloud messaging" : message.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(notificationChannel);
            }
            NotificationCustomizer.beforeNotify(message, manager);
            // The long messageId is cast to int as the notification id, so two messages whose ids
            // share the same low 32 bits replace each other on screen.
            manager.notify((int) message.messageId, notification);
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    isOpenNoti, isOpenNoti ? 0 : 6);
            if (PushManager.getInstance().getPushListener() != null) {
                PushManager.getInstance().getPushListener().onNotificationShow(message.messageId, message.notiOpenContent);
            }
        } catch (Exception e) {
            PushLogUtils.LOG.e(e);
            Tracker.getInstance().trackShow(message.messageId, message.type, message.timeStamp,
                    isOpenNoti, 7);
        }
    }


    /**
     * Reads the message back from the "message" JSON extra written by createClickPendingIntent. It
     * opens the target according to notiOpenType, then records the click locally and with Tracker,
     * and asks a service to report any click URLs.
     */
    public static void handleNotificationClick(Context context, Intent intent) {
        PushMessage message = null;
        if (intent != null) {
            String messageStr = intent.getStringExtra("message");
            try {
                message = PushHttpUtil.fromJson(messageStr, PushMessage.class);
            } catch (Exception e) {
                PushLogUtils.LOG.e("Notification service message is empty");
            }
        }
        if (message == null) {
            PushLogUtils.LOG.e("handler notification messages, message empty");
            return;
        }
        if (1 == message.notiOpenType) {
            try {
                Intent clickIntent = new Intent();
                // For open type 1, content containing "://" is treated as a URI to open; anything
                // else is taken as an activity class name inside message.packageName.
                if (!TextUtils.isEmpty(message.notiOpenContent) && message.notiOpenContent.contains("://")) {
                    clickIntent.setData(Uri.parse(message.notiOpenContent));
                } else {
                    clickIntent.setClassName(message.packageName, message.notiOpenContent);
                }
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(clickIntent);
            } catch (Exception e) {
                PushLogUtils.LOG.w("e:" + e.getMessage());
                // If the chosen activity cannot be started, the target package's launcher activity
                // is opened instead.
                launchLauncherActivity(context, message);
            }
        } else if (2 == message.notiOpenType) {
            // Open type 2 hands the content to any app that handles ACTION_VIEW for that URI.
            // Other open types start nothing but still fall through to the click recording below.
            try {
                Uri uri = Uri.parse(message.notiOpenContent);
                Intent clickIntent = new Intent(Intent.ACTION_VIEW, uri);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(clickIntent);
            } catch (Exception e) {
                PushLogUtils.LOG.w("e:" + e.getMessage());
                launchLauncherActivity(context, message);
            }
        }
        // 记录已点击的消息 id，超长时裁掉最早的部分
        long messageId = message.messageId;
        try {
            String clickIds = SharedPreferencesUtil.getInstance("sp_push").getString("pushui_click_message_ids");
            if (!clickIds.contains(String.valueOf(messageId))) {
                String newIds = clickIds + " " + messageId;
                // Ids are appended space-separated. Once the string passes 1024 characters, the
                // first 256 characters are cut off; for example, 1030 characters are stored as the
                // last 774.
                String savedIds = newIds.length() > 1024 ? newIds.substring(256) : newIds;
                SharedPreferencesUtil.getInstance("sp_push").putString("pushui_click_message_ids", savedIds);
            }
        } catch (Exception ignore) {
        }
        Tracker.getInstance().trackClick(message.messageId);
        // Click-report URLs are passed as one string to the intent service under the
        // "report_click" type.
        if (!TextUtils.isEmpty(message.clickUrlList)) {
            Bundle bundle = new Bundle();
            bundle.putString("service_type", "report_click");
            bundle.putString("extra_click_urls", message.clickUrlList);
            ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
        }
    }

    /**
     * Publishes this app's push registration to the shared push content provider. Without a stored
     * token it returns false before any write, and any exception also gives false.
     */
    public static boolean updateProviderActive(Context context) {
        try {
            String token = PushRepository.getInstance().getSpValue("push_token", "");
            if (TextUtils.isEmpty(token)) {
                PushLogUtils.LOG.e("update provider active fail, token is empty");
                return false;
            }
            Uri uri = Uri.parse("content://com.transsion.tpush.tpms.PushContentProvider/active");
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("vaid", AthenaUtils.getVAID(CoreUtil.getContext()));
            values.put("pkg", context.getPackageName());
            values.put("appId", PushMessageUtils.getAppId());
            values.put("appKey", PushMessageUtils.getAppKey());
            values.put("token", token);
            values.put("update_time", System.currentTimeMillis()); // 更新时间为当前系统时间
            // noticeEnable is 1 when notifications are switched on for this app and 2 when they
            // are off.
            values.put("noticeEnable", NotificationAssistUtils.isOpenNotification(context) ? 1 : 2);
            values.put("sdkVersion", "1.7.0.02");
            values.put("sdkVersionCode", 17002);
            // true means update() returned without throwing; the affected row count is not
            // checked.
            contentResolver.update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            PushLogUtils.LOG.e("update provider active fail, e:" + e.getMessage());
            return false;
        }
    }

    /**
     * 加载通知圆角图
     */
    public static Bitmap roundLargeIcon(Context context, Bitmap bitmap) {
        // The corner radius is defined for the nominal large-icon size and scaled in proportion to
        // the real width. For example, 16 px at a size of 64 px becomes 16 * 128 / 64 = 32 px for
        // a 128 px bitmap; multiplying before dividing keeps integer precision.
        int corner = context.getResources().getDimensionPixelSize(R.dimen.tpush_notification_icon_corner_large);
        int largeIcon = context.getResources().getDimensionPixelSize(R.dimen.tpush_notification_large_icon_size);
        if (largeIcon != bitmap.getWidth()) {
            corner = corner * bitmap.getWidth() / largeIcon;
        }
        return roundCorners(bitmap, corner);
    }

    /**
     * 获取小圆角图
     */
    public static Bitmap getSmallRoundedIcon(Context context, Bitmap bitmap) {
        // Scales the small-icon corner radius the same way roundLargeIcon does, but stores the
        // first result in cachedSmallIcon.
        if (cachedSmallIcon != null) {
            return cachedSmallIcon;
        }
        int corner = context.getResources().getDimensionPixelSize(R.dimen.tpush_notification_icon_corner_small);
        int smallIcon = context.getResources().getDimensionPixelSize(R.dimen.tpush_notification_small_icon_size);
        if (smallIcon != bitmap.getWidth()) {
            corner = corner * bitmap.getWidth() / smallIcon;
        }
        cachedSmallIcon = roundCorners(bitmap, corner);
        return cachedSmallIcon;
    }

    /**
     * 绘制为圆角位图
     */
    private static Bitmap roundCorners(Bitmap bitmap, int corner) {
        // Returns a new bitmap with rounded corners. The input bitmap is recycled, so callers must
        // not use it afterwards.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = corner;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        // The white rounded rectangle acts as a mask. With SRC_IN the source bitmap is then kept
        // only where the mask is opaque, which clips the square corners.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        bitmap.recycle();
        return output;
    }


    /**
     * Returns this app's versionName, or an empty string when the lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static long getTrackerReportInterval() {
        long interval = PushRepository.getInstance().getSpValue("tracker_report_interval", (long) -1);
        // Clamps the stored interval to between 15 minutes (900000 ms) and 24 hours (86400000 ms);
        // the default of -1 therefore yields 15 minutes.
        return Math.min(24 * 60 * 60 * 1000L, Math.max(15 * 60 * 1000L, interval));
    }

    public static boolean isSelfDestroying() {
        // Self-destruction is on only when the stored flag is 2, the value syncProviderConfig may
        // write; the default of 1 means off.
        return 2 == PushRepository.getInstance().getSpValue("push_self_destroying", 1);
    }

    public static long getSelfDestroyInterval() {
        // The stored value is in seconds and converted to ms; the default of 86400 seconds gives
        // 86400000 ms.
        return PushRepository.getInstance().getSpValue("push_self_destroying_interval", 24 * 60 * 60) * 1000;
    }


    /**
     * Picks the Wi-Fi or mobile upload interval, in seconds, from the server config when positive,
     * otherwise from shared preferences. A missing or non-positive value on either network falls
     * back to 4 hours (14400000 ms).
     */
    public static long getUploadInterval() {
        boolean isWifi = "wifi".equals(PushHttpUtil.getNetworkTypeName());
        int interval = -1;
        if (isWifi) {
            ConfigInfo.Config config = PushRepository.getInstance().getConfig();
            if (config != null && config.uploadInterval > 0) {
                interval = config.uploadInterval;
            } else {
                interval = PushRepository.getInstance().getSpValue("app_upload_interval", -1);
            }
            if (interval <= 0) {
                return 4 * 60 * 60 * 1000L;
            }
        } else {
            ConfigInfo.Config config = PushRepository.getInstance().getConfig();
            if (config != null && config.mobileUploadInterval > 0) {
                interval = config.mobileUploadInterval;
            } else {
                interval = PushRepository.getInstance().getSpValue("app_m_upload_interval", -1);
            }
            if (interval <= 0) {
                return 4 * 60 * 60 * 1000L;
            }
        }
        // Converts seconds to ms, for example 3600 gives 3600000.
        return interval * 1000;
    }

    public static long getRetryInterval() {
        ConfigInfo.Config config = PushRepository.getInstance().getConfig();
        if (config != null && config.retryInterval > 0) {
            // The configured retry interval is in seconds; without a positive value the retry
            // waits 20000 ms.
            return config.retryInterval * 1000;
        }
        return 20000;
    }

    /**
     * Collects up to three image URLs in a fixed order (notiIcon, notiImgEx, notiSmallIcon) and
     * starts one download per URL. Results go into a shared map keyed by URL, which is passed to
     * the callback through the listener.
     */
    public static void loadNotificationImages(final PushMessage message, final ImageLoadCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> urlList = new ArrayList<>();
                if (!TextUtils.isEmpty(message.notiIcon)) {
                    urlList.add(message.notiIcon);
                }

                if (!TextUtils.isEmpty(message.notiImgEx)) {
                    urlList.add(message.notiImgEx);
                }
                if (!TextUtils.isEmpty(message.notiSmallIcon)) {
                    urlList.add(message.notiSmallIcon);
                }

                int urlSize = urlList.size();
                // With no image URLs the callback is invoked at once with a null map, so
                // showNotification must handle picMap being null.
                if (urlSize <= 0) {
                    if (callback != null) {
                        callback.onImagesLoaded(message, null);
                    }
                    return;
                }

                int notiType = message.notiType;
                ImageLoadListener imageLoadListener = new ImageLoadListener() {
                    @Override
                    public void onAllLoaded(HashMap<String, Bitmap> loaded) {
                        if (callback != null) {
                            callback.onImagesLoaded(message, loaded);
                        }
                    }
                };
                HashMap<String, Bitmap> picMap = new HashMap<>();
                // The counter starts at the number of requested URLs and is shared by every
                // wrapper. If two fields hold the same URL, two requests run but the map can hold
                // only one entry for it.
                AtomicInteger count = new AtomicInteger(urlSize);

                for (String url : urlList) {
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoadCallbackWrapper callbackWrapper = new ImageLoadCallbackWrapper(picMap, count, imageLoadListener);
                        Context ctx;
                        try {
                            ctx = CoreUtil.getContext();
                        } catch (Exception e) {
                            // When no context is available, the URL is reported as a null result
                            // right away, so it still counts towards the shared counter without a
                            // request.
                            callbackWrapper.onResult(url, null);
                            continue;
                        }
                        HttpRequestBuilder builder = new HttpRequestBuilder(ctx);
                        builder.setSecure(true);
                        builder.setDebug(CoreUtil.isDebug());
                        builder.setConnectTimeout(10 * 1000);
                        builder.setReadTimeout(10 * 1000);
                        builder.setUrl(url);

                        // Each request is secure, uses 10-second connect and read timeouts, and
                        // passes notiType to its callback.
                        builder.build().execute(new ImageLoadRequestCallback(url, callbackWrapper, notiType));
                    }
                }
            }
        });
    }

    /**
     * Builds an explicit intent to TransparentActivity in this package, carrying the whole message
     * as JSON.
     */
    public static PendingIntent createClickPendingIntent(Context context, PushMessage message) {
        Intent intent = new Intent(context, TransparentActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", PushHttpUtil.toJson(message));
        intent.putExtra("extra_noti_click", true);
        // A random request code keeps every PendingIntent distinct, because extras do not count
        // when the system matches PendingIntents and a shared code would reuse an earlier
        // message's intent.
        return PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Left-pads n with zeros up to pad digits, for example pad 2 and n 5 give "05"; a number
     * already longer than pad is appended unchanged.
     */
    private static void appendPadded(StringBuilder builder, int pad, int n) {
        String intStr = Integer.toString(n);
        for (int i = 0; i < pad - intStr.length(); i++) {
            builder.append('0');
        }
        builder.append(intStr);
    }

    /**
     * Formats the zone's raw offset as "GMT±hh:mm", for example -330 minutes gives "GMT-05:30".
     * Daylight saving is ignored because getRawOffset excludes it; on any error an empty string is
     * returned.
     */
    public static String getGmtOffsetString() {
        try {
            TimeZone timezone = TimeZone.getDefault();
            int offset = timezone.getRawOffset() / 1000 / 60;
            int absOffset = offset;
            char sign = '+';
            if (offset < 0) {
                sign = '-';
                absOffset = -offset;
            }
            final StringBuilder builder = new StringBuilder(9);
            builder.append("GMT");
            builder.append(sign);
            appendPadded(builder, 2, absOffset / 60);
            builder.append(':');
            appendPadded(builder, 2, absOffset % 60);
            return builder.toString();
        } catch (Throwable t) {
            PushLogUtils.LOG.e(Log.getStackTraceString(t));
        }
        return "";
    }

    /**
     * 从合作方 provider 同步自毁配置
     */
    public static boolean syncProviderConfig(Context context) {
        // Reads the first row the provider returns for this app id and stores its destroy flag and
        // sync interval, which isSelfDestroying and getSelfDestroyInterval read later. It returns
        // false when no row comes back or the query fails, and the cursor is closed in every case.
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.transsion.tpush.tpms.PushContentProvider/config");
            // The app id is passed in the projection argument, not in a selection.
            cursor = context.getContentResolver().query(uri, new String[]{PushMessageUtils.getAppId()}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                int destroy = cursor.getInt(cursor.getColumnIndex("destroy"));
                int interval = cursor.getInt(cursor.getColumnIndex("syncInfoInterval"));
                PushLogUtils.LOG.d("updateConfig----->" + "destroy:" + destroy + ", interval:" + interval);
                PushRepository.getInstance().putSpValue("push_self_destroying", destroy);
                PushRepository.getInstance().putSpValue("push_self_destroying_interval", interval);
                return true;
            }
        } catch (Exception e) {
            PushLogUtils.LOG.e("update provider config fail, e:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Receives the message together with the map of loaded bitmaps keyed by URL, or null when the
     * message had no image URLs.
     */
    public interface ImageLoadCallback {
        void onImagesLoaded(PushMessage message, HashMap<String, Bitmap> picMap);
    }

    /**
     * Fallback used when a click target cannot be opened. It starts the first MAIN/LAUNCHER
     * activity of message.packageName and does nothing if that package has none.
     */
    private static void launchLauncherActivity(Context context, PushMessage message) {
        PackageManager pm = context.getPackageManager();
        Intent category = new Intent(Intent.ACTION_MAIN);
        category.addCategory(Intent.CATEGORY_LAUNCHER);
        category.setPackage(message.packageName);
        List<ResolveInfo> launchable = pm.queryIntentActivities(category, 0);
        if (launchable == null || launchable.size() <= 0) {
            return;
        }
        if (launchable.get(0).activityInfo == null) {
            return;
        }
        try {
            Intent launch = new Intent();
            // NEW_TASK is required because the context may not be an activity; CLEAR_TOP brings an
            // already running instance to the front, and the task is kept out of recents.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            launch.setClassName(launchable.get(0).activityInfo.packageName,
                    launchable.get(0).activityInfo.name);
            context.startActivity(launch);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogUtils.LOG.e("e:" + e.getMessage());
        }
    }

}
