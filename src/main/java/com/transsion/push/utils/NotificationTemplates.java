package com.transsion.push.utils;

import com.transsion.itel.launcher.R;
import com.transsion.push.bean.PushNotification;

/**
 * The fallback channel, small icon and colour of each kind of notification.
 */
public class NotificationTemplates {

    private static final PushNotification STANDARD = new PushNotification("twibida", R.drawable.tpush_notify_icon, null);

    /** Standard (1) and custom (3) notifications share one template; other types have none. */
    public static PushNotification getTemplate(int notiType, int layoutStyleId) {
        return notiType == 1 || notiType == 3 ? STANDARD : null;
    }
}
