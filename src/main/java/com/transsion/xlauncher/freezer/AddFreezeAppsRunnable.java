/*
 * Freezes the packages behind a batch of shortcuts and moves those shortcuts from the workspace
 * into the freezer. run first filters items, dropping null targets, already-frozen packages and
 * uninstalled apps, then sets each remaining package's state with a 150 ms pause between them. It
 * then posts a main-thread task that re-checks installs and hands the survivors to
 * addFreezerItems. Next it removes the packages' workspace items from the database and from the
 * shared BgDataModel under its lock. A second main-thread task then updates views and ends the
 * rebuild; when nothing was handled, only a task that clears the loading state is posted.
 */
package com.transsion.xlauncher.freezer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.config.AppEnvironment;
import app.launcher.ImageUtils;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ModelCallbacks;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.util.ArrayList;
import java.util.Iterator;

class AddFreezeAppsRunnable implements Runnable {
    final FreezerController freezer;
    final LauncherAppState launcherAppState;
    /**
     * Raw list of ShortcutInfo, edited in place: skipped items are removed from the caller's list,
     * and the same filtered list is what reaches addFreezerItems.
     */
    final ArrayList items;
    final LauncherModel model;

    AddFreezeAppsRunnable(FreezerController freezer, LauncherAppState launcherAppState,
                          ArrayList items, LauncherModel model) {
        this.freezer = freezer;
        this.launcherAppState = launcherAppState;
        this.items = items;
        this.model = model;
    }

    @Override
    public void run() {
        Context appContext = LauncherAppState.getContext();
        ArrayList<String> mDisabledPkgList = new ArrayList<>();
        // Iterator.remove keeps the list consistent while filtering, and every continue keeps that
        // package out of mDisabledPkgList.
        Iterator<ShortcutInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            final ShortcutInfo info = iterator.next();
            final ComponentName componentName = info.getTargetComponent();
            if (componentName == null) {
                iterator.remove();
                continue;
            }
            final String pkgName = componentName.getPackageName();
            // A package isLoaded already reports is dropped, so it is neither disabled again nor
            // added to the freezer twice.
            if (freezer.freezerDb.isLoaded(pkgName)) {
                iterator.remove();
                Logger.logDebug("addDisabledAppsFromFolderSelecter pkg +" + pkgName + " has freezed!");
                continue;
            }

            // freezeIconReady lets an item that already has its frozen icon skip rebuilding it.
            if (!info.freezeIconReady) {
                try {
                    // get freezer icon
                    info.iconDrawable = ImageUtils.createIconDrawable(info.iconBitmap, false);
                    info.setIcon(XThemeAgent.getInstance().createFreezedIcon(appContext, info.iconDrawable));

                    // to check if need to remove
                    appContext.getPackageManager().getApplicationInfo(pkgName, 0);
                    info.freezeIconReady = true;
                } catch (Exception e) {
                    Logger.logErrorWithThrowable("addDisabledAppsFromFolderSelecter error ", e);
                    // app not found, it may be uninstalled
                    freezer.freezerDb.removeLoadedPackage(pkgName);
                    info.recycleIcon();
                    iterator.remove();
                    continue;
                }
            }

            // Blocked packages are given the default enabled state and recorded as locked; all
            // other packages get state 16 instead.
            boolean disabled = AppEnvironment.isBlockedPackage(pkgName);
            if (disabled) {
                FreezerController.setApplicationDisabled(pkgName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                freezer.freezerDb.addLockedPackage(pkgName);
            } else {
                FreezerController.setApplicationDisabled(pkgName, 16);
            }
            mDisabledPkgList.add(pkgName);

            // Pause between packages
            try {
                // The pause spaces out the package-state changes; an interrupt is swallowed and
                // the loop carries on.
                Thread.sleep(150L);
            } catch (InterruptedException ignored) {
            }
        }

        if (mDisabledPkgList.size() != 0) {
            // check again if found packages have been uninstalled;
            // do not add them to folder selector.
            Runnable addInfosRunnable = new Runnable() {
                @Override
                public void run() {
                    // By the time this runs on the main thread the callback may be gone, and then
                    // nothing is added.
                    if (model.getCallback() == null) {
                        return;
                    }
                    Logger.logInfo("FREEZER_DEBUG start add infos into freezer...");
                    Iterator<ShortcutInfo> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        ShortcutInfo info = iterator.next();
                        String pkgName = null;
                        try {
                            // A second install check, because a package can be uninstalled between
                            // the worker loop and this run; a null intent or component also lands
                            // in the catch, with pkgName still null.
                            pkgName = info.intent.getComponent().getPackageName();
                            appContext.getPackageManager().getApplicationInfo(pkgName, 0);
                        } catch (Exception e) {
                            Logger.logError("finally add infos into folder found app been uninstalled! Pkg is " + pkgName);
                            // app not found, it may be uninstalled
                            if (pkgName != null) {
                                freezer.freezerDb.removeLoadedPackage(pkgName);
                            }
                            info.recycleIcon();
                            iterator.remove();
                        }
                    }

                    LauncherModel.ModelCallbacksImpl callbacks = model.getCallback();
                    if (callbacks != null) {
                        callbacks.addFreezerItems(items);
                    }
                }
            };
            BackgroundExecutor.MAIN_EXECUTOR.execute(addInfosRunnable);

            // Collects every workspace item of the disabled packages, for deletion from the
            // database and removal from folders.
            final ArrayList<ItemInfo> folderList = new ArrayList<>(items.size());
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            ModelCallbacks mCallbacks = model.getModelCallbacks();
            LauncherIconCache iconProvider = launcherAppState.getIconProvider();
            for (final String pkgName : mDisabledPkgList) {
                freezer.addFrozenPackage(pkgName);
                folderList.addAll(LauncherModel.getItemInfosForPackage(pkgName, user));
                mCallbacks.removeItemsForPackage(pkgName, user, true);
                // Call the components-removed callback
                iconProvider.onPackageRemoved(pkgName, user);
            }

            LauncherModel mModel = model;
            if (mModel != null && mModel.getRemovedItemsListener() != null) {
                // The listener and infos each get their own copy of removedItems, and the list is
                // then cleared so the next batch starts empty.
                mModel.getRemovedItemsListener().onItemsRemoved(new ArrayList<>(mCallbacks.removedItems));
            }
            final ArrayList infos = new ArrayList<>(mCallbacks.removedItems);

            mCallbacks.removedItems.clear();
            final IterableLongSparseArray<FolderInfo> folderAll = new IterableLongSparseArray<>();
            BgDataModel mBgDataModel = LauncherModel.sBgDataModel;
            // Holding the lock on sBgDataModel keeps other model users from seeing packages and
            // folder contents half removed. The database delete, removePackages, persist and
            // onModelChanged run only when workspace items were found.
            synchronized (mBgDataModel) {
                if (folderList.size() != 0) {
                    LauncherModel.deleteItemsFromDatabase(appContext, folderList, false);
                    mBgDataModel.removePackages(mDisabledPkgList.toArray(new String[mDisabledPkgList.size()]), user);
                    mBgDataModel.persist(appContext);
                    model.onModelChanged();
                }
                for (ItemInfo info : folderList) {
                    // Items that sit in folders are also removed from that folder's contents.
                    // folderAll records each touched folder once, keyed by id, for the view
                    // update.
                    FolderInfo folder = LauncherModel.sBgDataModel.folders.get(info.container);
                    if (folder != null) {
                        folder.contents.remove(info);
                        if (folder.recycleRemovedIcons) {
                            ((ShortcutInfo) info).recycleIcon();
                        }
                        folderAll.put(folder.id, folder);
                    }
                }
            } // synchronized
            // Called after the lock is released, with the same package list that was disabled
            // above.
            model.onPackagesFrozen(mDisabledPkgList, appContext);

            Runnable removeViewRunnable = new Runnable() {
                @Override
                public void run() {
                    LauncherModel.ModelCallbacksImpl callbacks = model.getCallback();
                    if (callbacks == null) {
                        return;
                    }
                    Logger.logInfo("FREEZER_DEBUG start removeViewFromFolderSelecter...");
                    // Runs once the model no longer holds the items, so the views are brought in
                    // line with it; setRebuilding(false) then ends the rebuild.
                    callbacks.removeFreezerItems(folderList, infos, folderAll);
                    callbacks.setFreezerLoading(false, true);
                    FreezerController.setRebuilding(freezer, false);
                }
            };
            BackgroundExecutor.MAIN_EXECUTOR.execute(removeViewRunnable);
        } else {
            // Nothing was frozen: just end the rebuild.
            Runnable restoreRunnable = new Runnable() {
                @Override
                public void run() {
                    LauncherModel.ModelCallbacksImpl callbacks = model.getCallback();
                    if (callbacks == null) {
                        return;
                    }
                    callbacks.setFreezerLoading(false, true);
                    // Unlike RefreshFolderRunnable's -1, this refresh passes the controller's
                    // totalFreeMemory.
                    callbacks.refreshFreezer(freezer.totalFreeMemory);
                    FreezerController.setRebuilding(freezer, false);
                }
            };
            BackgroundExecutor.MAIN_EXECUTOR.execute(restoreRunnable);
        }
    }
}
