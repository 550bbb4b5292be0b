package com.transsion.push.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.push.bean.PushMessage;

/**
 * Readies the notification manager for a message: on Android O and later its channel is created,
 * with the same fallback id "twibida" that the notification uses.
 */
public class NotificationCustomizer {

    public static void beforeNotify(PushMessage message, NotificationManager manager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String channelId = TextUtils.isEmpty(message.channelId) ? "twibida" : message.channelId;
        if (manager.getNotificationChannel(channelId) != null) {
            return;
        }
        String name = TextUtils.isEmpty(message.channelName) ? channelId : message.channelName;
        manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
