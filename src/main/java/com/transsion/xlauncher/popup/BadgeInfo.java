/*
 * Tracks the notification keys for one package-and-user key, together with a running sum of their
 * counts and the post time of the last key added, updated or removed. The sum is adjusted on each
 * change instead of being recomputed, and isUpdatedFrom compares two such records to tell whether
 * the badge has changed.
 */
package com.transsion.xlauncher.popup;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BadgeInfo {
    private List<NotificationKey> mNotificationKeys;
    private PackageUserKey mPackageUserKey;
    private long postTime;
    private int totalCount;

    public BadgeInfo(PackageUserKey key) {
        mPackageUserKey = key;
        mNotificationKeys = new ArrayList();
    }

    /**
     * Returns true only when something changed. The lookup relies on NotificationKey.equals. For a
     * key already present, only its count is replaced and totalCount shifts by the difference; for
     * example, a stored count of 3 and a new count of 5 add 2. postTime follows the new key even
     * when false is returned.
     */
    public boolean addOrUpdate(NotificationKey newNotificationKey) {
        boolean result = false;
        NotificationKey existingKey = null;
        int existingIndex = mNotificationKeys.indexOf(newNotificationKey);
        if (existingIndex != -1) {
            existingKey = mNotificationKeys.get(existingIndex);
        }
        postTime = newNotificationKey.mPostTime;
        if (existingKey == null) {
            result = this.mNotificationKeys.add(newNotificationKey);
            if(result) this.totalCount += (newNotificationKey.mCount);
            return result;
        }
        // Same count and same post time as the stored key means nothing to update.
        if (existingKey.mCount == newNotificationKey.mCount && existingKey.mPostTime == postTime) {
            return false;
        }
        totalCount -= (existingKey.mCount);
        totalCount += newNotificationKey.mCount;
        existingKey.mCount = newNotificationKey.mCount;
        return true;
    }

    public int getTotalCount() {
        // The sum is capped at 999 only here; the raw totalCount keeps the full value. For
        // example, counts of 600 and 500 report 999.
        return Math.min(this.totalCount, 999);
    }

    public List<NotificationKey> getNotificationKeys() {
        return this.mNotificationKeys;
    }

    public long getPostTime() {
        return postTime;
    }

    /**
     * postTime follows the given key even when it isn't in the list. The count is subtracted only
     * on an actual removal, and it uses the passed key's count.
     */
    public boolean remove(NotificationKey key) {
        this.postTime = key.mPostTime;
        boolean remove = this.mNotificationKeys.remove(key);
        if (remove) {
            this.totalCount -= key.mCount;
        }
        return remove;
    }

    /**
     * Only a badge for the same package and user can count as updated; then a different capped
     * total or a different post time is enough.
     */
    public boolean isUpdatedFrom(BadgeInfo badgeInfo) {
        if (mPackageUserKey.equals(badgeInfo.mPackageUserKey) && (getTotalCount() != badgeInfo.getTotalCount() || postTime != badgeInfo.postTime)) {
            return true;
        }
        return false;
    }

    public String toString() {
        return CommonUtils.newBuilderWithString("BadgeInfo{mNotificationKeys=")
                .append(mNotificationKeys)
                .append(", mPackageUserKey=").append(mPackageUserKey)
                .append(", mTotalCount=").append(totalCount)
                .append(", postTime=").append(postTime)
                .append('}').toString();
    }
}
