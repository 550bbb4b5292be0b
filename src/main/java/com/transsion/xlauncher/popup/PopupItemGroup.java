package com.transsion.xlauncher.popup;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one package and user, as the badge on its icons and the popup's
 * notification list show them.
 */
public class PopupItemGroup {
    private final PackageUserKey packageUserKey;
    private final List<NotificationEntry> notifications = new ArrayList<>();
    private int totalCount;

    public PopupItemGroup(PackageUserKey packageUserKey) {
        this.packageUserKey = packageUserKey;
    }

    /**
     * What the group holds; 1 for notifications.
     */
    public int getType() {
        return 1;
    }

    /**
     * Adds the notification, or takes its new count if it is there; false when nothing changed.
     */
    public boolean addNotification(NotificationEntry entry) {
        int index = notifications.indexOf(entry);
        if (index < 0) {
            notifications.add(entry);
            totalCount += entry.count;
            return true;
        }
        NotificationEntry existing = notifications.get(index);
        if (existing.count == entry.count) {
            return false;
        }
        totalCount += entry.count - existing.count;
        existing.count = entry.count;
        return true;
    }

    public boolean removeNotification(NotificationEntry entry) {
        int index = notifications.indexOf(entry);
        if (index < 0) {
            return false;
        }
        totalCount -= notifications.remove(index).count;
        return true;
    }

    public List<NotificationEntry> getNotifications() {
        return notifications;
    }

    public List<NotificationEntry> getItems() {
        return notifications;
    }

    /**
     * The badge number, capped at 999.
     */
    public int getNotificationCount() {
        return Math.min(totalCount, 999);
    }

    /**
     * Whether the badge must change to show the other group instead of this one.
     */
    public boolean shouldBeUpdated(PopupItemGroup other) {
        return other == null || getNotificationCount() != other.getNotificationCount();
    }
}
