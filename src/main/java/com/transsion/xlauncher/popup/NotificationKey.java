/*
 * Lightweight identity for a posted notification, holding its system key together with a badge
 * count, clearable flag and post time; equality uses only the key string.
 */
package com.transsion.xlauncher.popup;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationKey {

    public final String mKey;
    public final String mShortcutId;
    public int mCount;
    public boolean mClearable;
    public long mPostTime;

    private NotificationKey(String notificationKey, String shortcutId, int count, boolean clearable, long postTime) {
        mKey = notificationKey;
        mShortcutId = null;
        // The count is never below 1, so a notification whose number is 0 or negative still counts
        // once.
        mCount = Math.max(1, count);
        mClearable = clearable;
        mPostTime = postTime;
    }

    /**
     * Extracts the key strings in list order, one per entry, keeping duplicates.
     */
    public static List<String> getKeys(List<NotificationKey> notificationKeys) {
        ArrayList<String> keys = new ArrayList<>(notificationKeys.size());
        for (NotificationKey key : notificationKeys) {
            keys.add(key.mKey);
        }
        return keys;
    }

    public static NotificationKey fromStatusBarNotification(StatusBarNotification notification) {
        Notification n = notification.getNotification();
        String shortcutId = null;
        return new NotificationKey(notification.getKey(), shortcutId, n.number,
                notification.isClearable(), notification.getPostTime());
    }

    /**
     * Builds a key from a key string alone, with count 1 and post time 0. Since equals compares
     * only the string, it matches any stored key with the same string.
     */
    public static NotificationKey forKey(String notificationKey, boolean isClearable) {
        return new NotificationKey(notificationKey, null, 0, isClearable, 0L);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NotificationKey) {
            return ((NotificationKey) o).mKey.equals(mKey);
        }
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotificationKey{");
        sb.append("count=").append(mCount);
        sb.append(", notificationKey='").append(mKey).append('\'');
        sb.append(", shortcutId='").append(mShortcutId).append('\'');
        sb.append(", isClearable=").append(mClearable).append('}');
        return sb.toString();
    }
}
