/*
 * Identifies a notification by its key, with a display count of at least 1; entries compare equal
 * by key alone, so lists can be searched with fromKey.
 */
package com.transsion.xlauncher.popup;

import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationEntry {
    public final String key;
    public final String group;
    public int count;

    private NotificationEntry(String key, String group, int count) {
        this.key = key;
        this.group = group;
        // A notification number of 0 or less, including the 0 passed by fromKey, becomes 1.
        this.count = Math.max(1, count);
    }

    public static List<String> extractKeys(List<NotificationEntry> entries) {
        List<String> list = new ArrayList<>(entries.size());
        for (NotificationEntry entry : entries) {
            list.add(entry.key);
        }
        return list;
    }

    public static NotificationEntry fromNotification(StatusBarNotification notification) {
        return new NotificationEntry(notification.getKey(), null, notification.getNotification().number);
    }

    public static NotificationEntry fromKey(String key) {
        return new NotificationEntry(key, null, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NotificationEntry) {
            // group and count are ignored in the comparison.
            return ((NotificationEntry) o).key.equals(this.key);
        }
        return false;
    }
}
