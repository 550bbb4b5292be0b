/*
 * Supplies the notification variant whose id is 201, finishing the builder that NotificationPush
 * has already filled with title, text, icon and tap intent.
 */
package com.transsion.flashapp.push;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;

public class BasicNotificationPush extends NotificationPush {

    @Override
    protected Notification buildNotification(Context context, NotificationCompat.Builder builder, PushInfo push, FlashApp app) {
        builder.B(true);
        builder.l(true);
        // From API 23 the app name and a value of 1 are set on the builder; older versions attach
        // the tap intent as a non-high-priority full-screen intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.H(app.getName());
            builder.C(1);
        } else {
            builder.setFullScreenIntent(buildContentIntent(context, push, app), false);
        }
        builder.t(2);
        return builder.b();
    }

    @Override
    protected int getNotificationId() {
        // Also the request code of the content PendingIntent, so a different id gives a separate
        // pending intent.
        return 201;
    }
}
