/*
 * Keeps a running total of items across added and removed groups, ignoring null groups and
 * excluded components, to answer whether any notifications exist.
 */
package com.transsion.xlauncher.popup;

import android.content.ComponentName;

import com.android.launcher3.Utilities;

public class NotificationCount extends PopupItemGroup {
    private int count;

    public NotificationCount() {
        super(null);
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Adds the group's item count clamped to 0..999, e.g. 998 plus a group of 5 stays at 999; a
     * removal that would go below zero clamps to 0.
     */
    public void onAppAdded(PopupItemGroup group, ComponentName componentName) {
        if (!PopupDataProvider.isExcludedComponent(componentName) && group != null) {
            this.count += group.getItems().size();
            this.count = Utilities.boundToRange(this.count, 0, 999);
        }
    }

    public void onAppRemoved(PopupItemGroup group, ComponentName componentName) {
        if (!PopupDataProvider.isExcludedComponent(componentName) && group != null) {
            this.count -= group.getItems().size();
            this.count = Utilities.boundToRange(this.count, 0, 999);
        }
    }

    public void reset() {
        this.count = 0;
    }

    public boolean hasNotifications() {
        return this.count > 0;
    }
}
