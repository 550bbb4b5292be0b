/*
 * Builds and posts the notification for a push. It creates the channel on Android 8 and later,
 * fills the text from the push with a fallback to the app, and attaches a tap intent that opens
 * HtmlActivity. createContentIntent is protected, so subclasses can change where a tap leads.
 */
package com.transsion.flashapp.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.html.HtmlActivity;

public abstract class PushNotificationBase extends PushIconLoader {
    static void showNotification(PushNotificationBase pushNotification, Context context,
                                 PushInfo util, FlashApp app, Bitmap loadedImage) {

        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The channel is created once and found on later calls;
        // the builder's channel id must match CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "flashApp";
            String CHANNEL_NAME = "flashApp";
            NotificationChannel mChannel = notifManager
                    .getNotificationChannel(CHANNEL_ID);
            if (mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                notifManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "flashApp");
        String content = util.getDetail();
        // When the push detail is empty, the app description is used as the body text.
        if (TextUtils.isEmpty(content)) {
            content = app.getDescription();
        }
        builder.setSmallIcon(R.drawable.fa_ic_status_push);
        //set push info
        builder.setContentTitle(util.getTitle());
        builder.setContentText(content);
        builder.setContentIntent(pushNotification.createContentIntent(context, util, app));
        if (null != loadedImage) {
            //set large icon
            builder.setLargeIcon(loadedImage);
        }
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setTicker(app.getName());
        // Priority 1 is PRIORITY_HIGH and defaults 2 is DEFAULT_VIBRATE, which matters before API
        // 26, where there are no channels.
        builder.setPriority(1);
        builder.setDefaults(2);
        Notification notification = builder.build();
        // The id comes from the pushId string, so a repeat push for the same app replaces its
        // earlier notification. For example, pushId 7 hashes "7" to id 55.
        notifManager.notify(String.valueOf(app.getPushId()).hashCode(), notification);
    }

    protected PendingIntent createContentIntent(Context context,
                                                PushInfo util, FlashApp app) {
        Intent intent = new Intent();
        intent.setClass(context, HtmlActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app", app);
        intent.putExtra("pushId", util.getPushId());
        intent.putExtra("mode", "6");
        // With a fixed request code 201 and the same target Activity, every call resolves to the
        // same PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with this call's app
        // and pushId.
        return PendingIntent.getActivity(context, 201, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
