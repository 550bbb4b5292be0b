package com.transsion.push.utils;

import com.transsion.push.bean.PushMessage;

/**
 * Loads a message's images, then shows its notification.
 */
class ShowNotificationTask implements Runnable {

    private final PushMessage message;

    ShowNotificationTask(PushMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        NotificationHelper.loadNotificationImages(message, NotificationHelper::showNotification);
    }
}
