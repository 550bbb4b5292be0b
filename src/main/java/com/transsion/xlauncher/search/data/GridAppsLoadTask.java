/*
 * Turns the launcher's most-used list into frequent-app grid items in three passes: a user filter,
 * a match against the supplied AppInfo list, and conversion to display items. The owner's
 * interrupt check is consulted at every step of the collecting loops. A stop ends those loops
 * early, yet the apps gathered so far are still converted and posted. Order follows the most-used
 * list unless the most-used model reports loaded, in which case the apps are re-sorted with the
 * launcher's app-name comparator.
 */
package com.transsion.xlauncher.search.data;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.MostUsedAppModel;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.search.bean.SearchShortcutInfo;
import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;
import app.launcher.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Builds the frequent-apps grid. Most-used apps are filtered by user and matched against the given
 * app list, then capped at maxFreqApps. They are turned into SearchShortcutInfo items and posted
 * through PostResultsTask.
 */
public final class GridAppsLoadTask implements Runnable {
    public final SearchDataManager owner;
    public final ArrayList apps;
    public final LauncherModel model;

    @Override
    public final void run() {
        SearchDataManager dataManager = this.owner;
        LauncherModel launcherModel = this.model;
        ArrayList dataList = this.apps;
        // Fails with NullPointerException when the task was built without an owner.
        Objects.requireNonNull(dataManager);
        List<AppItem> mostUsedApps = launcherModel.getMostUsedApps();
        ArrayList arrayList = new ArrayList();
        for (AppItem info : mostUsedApps) {
            if (dataManager.isCurrentThreadInterrupted()){
                break;
            }
            // Keeps items with no user, the current user, or a user whose hashCode is 999; items
            // of any other user are dropped.
            if (info.user == null || UserHandleCompat.myUserHandle().equals(info.user) ||
                    info.user.hashCode() == 999) {
                arrayList.add(info);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // The cap from SearchConstants is 10 on foldable screens and 8 otherwise.
        int maxFreqApps = SearchConstants.maxFreqApps;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            AppItem mostUsedItem = (AppItem) it.next();
            // The cap is checked before each match, so at most maxFreqApps apps are collected.
            // Most-used apps with no match take no slot: with a cap of 8, the pass runs on until
            // eight matches exist or the list ends.
            if (arrayList2.size() == maxFreqApps ) {
                break;
            }

            if (dataManager.isCurrentThreadInterrupted()){
                break;
            }

            Iterator appIterator = dataList.iterator();
            while (appIterator.hasNext()) {
                AppInfo appInfo ;
                appInfo = (AppInfo) appIterator.next();
                if (dataManager.isCurrentThreadInterrupted()){
                    break;
                }
                // A most-used item matches when it equals an AppItem built from the candidate's
                // component and user. Only the first matching AppInfo is taken, and a most-used
                // app with no match adds nothing.
                if (appInfo.componentName != null && mostUsedItem.equals(new AppItem(appInfo.componentName, appInfo.user))) {
                    if (appInfo.getDynamicIcon() != null){
                        // Apps with a dynamic icon are added as a copy made by AppInfo.copy
                        // rather than as the shared instance.
                        arrayList2.add(AppInfo.copy(appInfo));
                        Logger.logDebug("customerSearch onAppsUpdated..add a dynamic appInfo to freqSectionApps.");
                        break;
                    } else {
                        arrayList2.add(appInfo);
                        break;
                    }

                }

            }
        }
        ArrayList arrayList3 = new ArrayList();
        if (!arrayList2.isEmpty()) {
            if (MostUsedAppModel.isModelLoaded()) {
                Collections.sort(arrayList2, LauncherAppState.getInstance().getAppNameComparator());
            }
            Iterator sectionIterator = arrayList2.iterator();
            while (sectionIterator.hasNext()) {
                AppInfo appInfo = (AppInfo) sectionIterator.next();
                if (appInfo != null && appInfo.componentName != null) {
                    SearchShortcutInfo sectionItemInfo = new SearchShortcutInfo();
                    sectionItemInfo.setName(appInfo.getString());
                    // The icon bitmap is used unless a dynamic icon exists and reports valid; in
                    // that case a copy of that drawable is set as the badge instead.
                    if (appInfo.getDynamicIcon() == null || !appInfo.getDynamicIcon().isValid()) {
                        sectionItemInfo.setIcon(ImageUtils.createIconDrawable(appInfo.iconBitmap, appInfo.isDisabled()));
                    } else {
                        BaseDynamicDrawable animatedIconDrawable = appInfo.getDynamicIcon();
                        sectionItemInfo.setBadge(animatedIconDrawable.createCopy(animatedIconDrawable));
                    }
                    sectionItemInfo.setIntent(appInfo.getIntent());
                    sectionItemInfo.setUser(appInfo.user);
                    appInfo.componentName.getPackageName();
                    arrayList3.add(sectionItemInfo);
                } else {
                    Logger.logError("getBgAllAppsListForGridAppsData error.Info is " + appInfo);
                }
            }
        }
        // The result always goes through the owner's postToMain, even when it is empty.
        dataManager.postToMain(new PostResultsTask(dataManager, arrayList3));
    }

    public GridAppsLoadTask(SearchDataManager dataManager, LauncherModel applicationModel, ArrayList dataList) {
        this.owner = dataManager;
        this.model = applicationModel;
        this.apps = dataList;
    }
}
