/*
 * Reloads launcher state after the user unlocks, between prepareUnlockReload and
 * finishUserUnlockReload. Under the shared BgDataModel lock it first marks restored widgets whose
 * providers are now ready and saves them. It then dispatches a copy of the widgets, with the
 * folders, through RestoredWidgetsBinder. If deep shortcuts are supported it reloads the shortcut
 * map. Finally it sorts shortcuts into per-user update and removal lists and binds each user's
 * lists once.
 */
package com.android.launcher3.directboot;

import android.util.Log;

import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.CallbackDispatcher;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.IntentItemInfo;
import com.transsion.xlauncher.popup.ShortcutKey;
import com.transsion.xlauncher.popup.DeepShortcutManager;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class UserUnlockRunnable implements Runnable {
    private final LauncherModel launcherModel;
    private final CallbackDispatcher callbacks;

    public UserUnlockRunnable(LauncherModel launcherModel, CallbackDispatcher callbacks) {
        this.launcherModel = launcherModel;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        this.launcherModel.prepareUnlockReload(true, null);
        // A failure in the widget status update is logged, and the rest of the reload still runs.
        try {
            BgDataModel dataModel = LauncherModel.sBgDataModel;
            synchronized (dataModel) {
                ArrayList needUpdateWidgets = new ArrayList();
                for (IntentItemInfo wInfo : dataModel.appWidgets) {
                    // Only widgets with a provider name and user, and with one of the two restore
                    // flags set, are checked against the provider map.
                    if (wInfo != null && wInfo.providerName != null && wInfo.user != null
                            && (wInfo.hasRestoreFlag(IntentItemInfo.FLAG_PROVIDER_NOT_READY) || wInfo.hasRestoreFlag(IntentItemInfo.FLAG_RESTORE_STARTED))) {
                        boolean isProviderReady = Utilities.isProviderReady(
                                (LauncherAppWidgetProviderInfo) LauncherModel.sBgDataModel.widgetProviders
                                        .get(new AppItem(wInfo.providerName, wInfo.user)));
                        if (isProviderReady) {
                            // Clears bits 0x2 and 0x8 and sets bit 0x4; for example a status of
                            // 0xA becomes 0x4 and 0x1 becomes 0x5.
                            wInfo.restoreStatus = (wInfo.restoreStatus & ~0xa) | 4;
                            needUpdateWidgets.add(wInfo);
                            Log.d("SampleLauncher", "Launcher.Model- updateWidgetsRestoreStatus(): " +
                                    "isProviderReady:" + isProviderReady + " widgetInfo.restoreStatus:" +
                                    wInfo.restoreStatus + "\n widgetInfo:" + wInfo + "\n needUpdateWidgets" +
                                    ".add(widgetInfo);");
                        }
                    }
                }
                Log.d("SampleLauncher", "Launcher.Model- updateWidgetsRestoreStatus(): " +
                        "needUpdateWidgets.isEmpty():" + needUpdateWidgets.isEmpty() + " needUpdateWidgets:" + needUpdateWidgets.size() + " if isEmpty false then will  LauncherModel.updateItemsInDatabaseHelper(mApp" +
                        ".getContext(), needUpdateWidgets ");
                // Only changed widgets are written, and the write happens while the lock is still
                // held.
                if (!needUpdateWidgets.isEmpty()) {
                    LauncherModel.updateItemsInDatabaseHelper(LauncherAppState.getContext(), needUpdateWidgets,
                            "updateWidgetsRestoreStatus");
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("updateWidgetsRestoreStatus err:", e);
        }

        FolderDataSet folders = this.launcherModel.folderData.getDataSet();
        BgDataModel dataModel = LauncherModel.sBgDataModel;
        ArrayList widgets;
        synchronized (dataModel) {
            // The copy is taken under the lock, so later changes to appWidgets do not affect the
            // list handed to the binder.
            widgets = new ArrayList(dataModel.appWidgets);
        }
        this.callbacks.dispatch(new RestoredWidgetsBinder(folders, widgets));

        UserManagerCompat userManager = UserManagerCompat.getInstance(LauncherAppState.getContext());
        if (Utilities.SUPPORTS_DEEP_SHORTCUTS) {
            // The flag stays false if no DeepShortcutManager is available; bindDeepShortcutMap
            // runs either way.
            this.launcherModel.setShortcutsLoaded(false);
            DeepShortcutManager shortcutManager = DeepShortcutManager.getInstance(LauncherAppState.getContext());
            if (shortcutManager != null) {
                boolean hasHostPermission = shortcutManager.hasHostPermission();
                this.launcherModel.setHasShortcutHostPermission(hasHostPermission);
                dataModel.updateDeepShortcutMap(userManager, shortcutManager, hasHostPermission);
                this.launcherModel.setShortcutsLoaded(true);
            }

            this.launcherModel.bindDeepShortcutMap();
        }

        this.launcherModel.updateLoadedState();
        HashMap updates = new HashMap();
        HashMap disables = new HashMap();
        synchronized (dataModel) {
            for (ItemInfo info : dataModel.workspaceItems) {
                // Only ShortcutInfo items are considered; the cast below relies on this check.
                if (!(info instanceof ShortcutInfo)) {
                    continue;
                }
                ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                if (shortcutInfo.isLockedUserDisabled()) {
                    ShortcutKey key = ShortcutKey.fromItemInfo(shortcutInfo);
                    // A locked-user shortcut with no pinned count goes into the removal list and
                    // skips the icon refresh.
                    if (this.launcherModel.getPinnedShortcutCounts().get(key) == null) {
                        ((List) disables.computeIfAbsent(shortcutInfo.user,
                                LockedUserListFactory.INSTANCE)).add(shortcutInfo);
                        Log.d("DirectBootHelper -- ", "FLAG_DISABLED_LOCKED_USER remove " +
                                "unpinned shortcutInfo=" + info);
                        continue;
                    }
                    shortcutInfo.updateIcon(LauncherAppState.getInstance().getIconCache());
                    // A pinned shortcut's icon is refreshed even when its user is null, but it is
                    // only queued for update when a user is present.
                    if (info.user != null) {
                        ((List) updates.computeIfAbsent(shortcutInfo.user,
                                UnlockedUserListFactory.INSTANCE)).add(shortcutInfo);
                        Log.d("DirectBootHelper -- ", "update ShortcutInfo  = " + info);
                    }
                    continue;
                }
                // Shortcut disabled by its publisher
                if (info.itemType == 7 && (info.isDisabled & 0x10) != 0) {
                    // An unpinned shortcut of this kind is queued for removal; a pinned one is
                    // left as it is.
                    ShortcutKey key = ShortcutKey.fromItemInfo(shortcutInfo);
                    if (this.launcherModel.getPinnedShortcutCounts().get(key) == null) {
                        ((List) disables.computeIfAbsent(shortcutInfo.user,
                                PublisherDisabledListFactory.INSTANCE)).add(shortcutInfo);
                        Log.d("DirectBootHelper -- ", "FLAG_DISABLED_BY_PUBLISHER remove " +
                                "unpinned shortcutInfo=" + info);
                    }
                }
            }
        }

        // The union of both key sets gives one bind call per user, even when that user has only
        // updates or only removals.
        HashSet users = new HashSet();
        users.addAll(updates.keySet());
        users.addAll(disables.keySet());
        for (UserHandleCompat user : (HashSet<UserHandleCompat>) users) {
            ArrayList updated = (ArrayList) updates.get(user);
            ArrayList removed = (ArrayList) disables.get(user);
            // A missing side is passed as an empty list rather than null.
            if (updated == null) {
                updated = new ArrayList();
            }
            if (removed == null) {
                removed = new ArrayList();
            }
            this.launcherModel.bindUpdatedShortcuts(updated, removed, user);
        }

        // Runs only after every user's shortcuts are bound.
        this.launcherModel.finishUserUnlockReload();
    }
}
