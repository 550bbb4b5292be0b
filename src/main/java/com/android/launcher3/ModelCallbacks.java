package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.compat.UserHandleCompat;

import java.util.ArrayList;

/**
 * The model's side of the freezer: the items it takes off the workspace while apps are frozen,
 * and the apps waiting to be added back.
 */
public class ModelCallbacks {
    /** The items removed since the freezer last read them. */
    public final ArrayList<ItemInfo> removedItems = new ArrayList<>();
    /** The apps to add back to the workspace once they are thawed. */
    public final ArrayList<AppInfo> pendingItems = new ArrayList<>();

    /** Takes the package's items off the model; they are collected in removedItems. */
    public void removeItemsForPackage(String packageName, UserHandleCompat user, boolean keepInDatabase) {
        ArrayList<ItemInfo> items = LauncherModel.getItemInfosForPackage(packageName, user);
        synchronized (LauncherModel.sBgDataModel) {
            for (ItemInfo item : items) {
                LauncherModel.sBgDataModel.removeItem(item, true);
            }
        }
        removedItems.addAll(items);
        if (!keepInDatabase) {
            LauncherModel.deleteItemsFromDatabase(LauncherAppState.getContext(), items, false);
        }
    }

    public void removePackageItems(Context context, String packageName, UserHandleCompat user, boolean keepInDatabase) {
        removeItemsForPackage(packageName, user, keepInDatabase);
    }
}
