package com.transsion.xlauncher.popup;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Receives the status bar notifications, once the user granted notification access, and hands
 * them on the main thread to the badge and popup listeners.
 */
public class NotificationListener extends NotificationListenerService {
    public static final ComponentName listenerComponent =
            new ComponentName("com.transsion.itel.launcher", NotificationListener.class.getName());

    private static NotificationListener instance;
    private static boolean connected;
    private static NotificationsChangedListener notificationsChangedListener;
    private static NotificationChangedListener notificationChangedListener;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Badges and the popup's notification list, keyed by notification entries.
     */
    public interface NotificationsChangedListener {
        void onNotificationPosted(PackageUserKey packageUserKey, NotificationEntry notificationEntry, boolean isRemoved);

        void onNotificationRemoved(PackageUserKey packageUserKey, NotificationEntry notificationEntry);

        void onNotificationFullRefresh(List<StatusBarNotification> notifications);
    }

    /**
     * The popup menu builder, keyed by notification keys.
     */
    public interface NotificationChangedListener {
        void onNotificationPosted(PackageUserKey packageUserKey, NotificationKey notificationKey, boolean shouldBeFilteredOut);

        void onNotificationRemoved(PackageUserKey packageUserKey, NotificationKey notificationKey);

        void onNotificationFullRefresh(List<StatusBarNotification> notifications);
    }

    public NotificationListener() {
        instance = this;
    }

    public static NotificationListener getInstanceIfConnected() {
        return connected ? instance : null;
    }

    /**
     * Sets the listener and, when connected, gives it the current notifications at once.
     */
    public static void setNotificationsChangedListener(NotificationsChangedListener listener) {
        notificationsChangedListener = listener;
        NotificationListener service = getInstanceIfConnected();
        if (service != null && listener != null) {
            service.refreshAll();
        }
    }

    public static void setNotificationChangedListener(NotificationChangedListener listener) {
        notificationChangedListener = listener;
        NotificationListener service = getInstanceIfConnected();
        if (service != null && listener != null) {
            service.refreshAll();
        }
    }

    public static void removeNotificationsChangedListener() {
        notificationsChangedListener = null;
        notificationChangedListener = null;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
        refreshAll();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
    }

    /**
     * Only notifications that the user can clear count for badges.
     */
    private List<StatusBarNotification> getClearableNotifications() {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (SecurityException | IllegalStateException e) {
            return Collections.emptyList();
        }
        List<StatusBarNotification> result = new ArrayList<>();
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                if (!shouldBeFilteredOut(sbn)) {
                    result.add(sbn);
                }
            }
        }
        return result;
    }

    void refreshAll() {
        final List<StatusBarNotification> notifications = getClearableNotifications();
        uiHandler.post(() -> {
            if (notificationsChangedListener != null) {
                notificationsChangedListener.onNotificationFullRefresh(notifications);
            }
            if (notificationChangedListener != null) {
                notificationChangedListener.onNotificationFullRefresh(notifications);
            }
        });
    }

    static boolean shouldBeFilteredOut(StatusBarNotification sbn) {
        return !sbn.isClearable() || sbn.isOngoing();
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        if (sbn == null) {
            return;
        }
        final boolean filteredOut = shouldBeFilteredOut(sbn);
        final PackageUserKey key = PackageUserKey.fromNotification(sbn);
        final NotificationEntry entry = NotificationEntry.fromNotification(sbn);
        final NotificationKey notificationKey = NotificationKey.fromStatusBarNotification(sbn);
        uiHandler.post(() -> {
            if (notificationsChangedListener != null) {
                notificationsChangedListener.onNotificationPosted(key, entry, filteredOut);
            }
            if (notificationChangedListener != null) {
                notificationChangedListener.onNotificationPosted(key, notificationKey, filteredOut);
            }
        });
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        if (sbn == null) {
            return;
        }
        final PackageUserKey key = PackageUserKey.fromNotification(sbn);
        final NotificationEntry entry = NotificationEntry.fromNotification(sbn);
        final NotificationKey notificationKey = NotificationKey.fromStatusBarNotification(sbn);
        uiHandler.post(() -> {
            if (notificationsChangedListener != null) {
                notificationsChangedListener.onNotificationRemoved(key, entry);
            }
            if (notificationChangedListener != null) {
                notificationChangedListener.onNotificationRemoved(key, notificationKey);
            }
        });
    }

    /**
     * The active notifications with the given keys, in the keys' order.
     */
    public List<StatusBarNotification> getNotificationsForKeys(List keys) {
        if (keys == null || keys.isEmpty()) {
            return Collections.emptyList();
        }
        String[] keyArray = new String[keys.size()];
        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            keyArray[i] = key instanceof NotificationKey ? ((NotificationKey) key).mKey
                    : key instanceof NotificationEntry ? ((NotificationEntry) key).key : String.valueOf(key);
        }
        StatusBarNotification[] notifications = getActiveNotifications(keyArray);
        return notifications == null ? Collections.emptyList() : Arrays.asList(notifications);
    }
}
