/*
 * Applies one incremental-download update for a single package to the launcher model. The
 * constructor normalizes the raw status, progress and app name, and execute wraps them in a
 * PackageInstallInfo. That info goes first to the background model's app list and then to this
 * user's workspace shortcuts, each under its own model's lock. Matches are rebound to the UI. Only
 * when nothing matched does a status of 1 or 2 add a new downloading item.
 */
package com.android.launcher3.model;

import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.PackageInstallerCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.popup.PopupItem;

import app.systembar.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class PackageIncrementalDownloadUpdatedTask extends BaseModelUpdateTask {
    private final UserHandleCompat mUser;
    private final int mStatus;
    private final int mProgress;
    private final String mPackageName;
    private final String mAppName;
    private final String mIconUrl;

    public PackageIncrementalDownloadUpdatedTask(String packageName, UserHandleCompat user,
                                                 float progress, int status,
                                                 String appName, String iconUrl) {
        mUser = user;
        // The status must be normalized before the next line, because getDownloadProgress reads
        // mStatus rather than the raw argument.
        mStatus = correctStatus(status);
        // Progress is a 0–1 fraction turned into a percentage. For example, status 1 with 0.456
        // gives 45, while 0.9995 gives 100 because 1 - 0.9995 is not above 0.001. Status 4 or 11
        // always gives 100.
        mProgress = getDownloadProgress(mStatus, progress);
        mPackageName = packageName;
        mAppName = correctAppName(appName);
        mIconUrl = iconUrl;
        LauncherLog.debug("BaseModelUpdateTask mPackageName:" + packageName
                + " mProgress:" + mProgress
                + " mStatus:" + mStatus
                + " mAppName:" + mAppName
                + " mIconUrl:" + iconUrl);
    }

    /**
     * A null or empty name is replaced by a single space, so later code always receives a
     * non-empty string.
     */
    private String correctAppName(String appName) {
        if(!TextUtils.isEmpty(appName)){
            return appName;
        }
        return " ";
    }

    /**
     * Only statuses 1–5 and 11 pass through unchanged; any other value is folded into 1.
     */
    private int correctStatus(int status){
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                return status;
            default:
                return 1;
        }
    }

    /**
     * Matches on the shortcut's target package. Both the flag and the progress come from
     * installInfo, so every matching shortcut gets the same state.
     */
    private void applyDownloadStateToItem(PackageInstallerCompat.PackageInstallInfo installInfo, ArrayList<ShortcutInfo> updatedWorkspaceItems, ShortcutInfo si){
        if(mPackageName.equals(si.getTargetPackage())){
            setDownloadFlag(si, installInfo.state);
            si.setInstallProgress(installInfo.progress);
            updatedWorkspaceItems.add(si);
        }
    }

    private int getDownloadProgress(int states, float progress) {
        return  (states != 4
                && states!= 11
                && 1-progress > 0.001) ? (int) (progress * 100) : 100;
    }

    private boolean isAppUninstalled(final String packageName) {
        return Utilities.isAppUninstalled(AppContextHolder.getAppContext(), packageName);
    }

    /**
     * Each accepted status maps to its own single bit value from 2 to 64, and an unknown status
     * maps to 0. The chosen value is passed to setFlags.
     */
    public static void setDownloadFlag(PopupItem si, int downloadState){
        int flag;
        switch (downloadState) {
            case 1:
                flag = 2;
                break;
            case 2:
                flag = 4;
                break;
            case 3:
                flag = 8;
                break;
            case 4:
                flag = 16;
                break;
            case 5:
                flag = 32;
                break;
            case 11:
                flag = 64;
                break;
            default:
                flag = 0;
        }
        si.setFlags(flag);
    }

    @Override
    public void execute(LauncherAppState app, WorkspaceDataModel dataModel, BgDataModel bgModel) {
        final PackageInstallerCompat.PackageInstallInfo installInfo =
                new PackageInstallerCompat.PackageInstallInfo(mPackageName, mStatus, mProgress, mUser, mAppName, mIconUrl);
        if (installInfo.state == 5 && isAppUninstalled(installInfo.packageName)) {
            // The package is already gone, treat it as removed
            getModel().onPackageRemoved(installInfo.packageName, installInfo.user);
            return;
        }

        boolean updateAllApps = false;
        boolean onlyUnreadUpdated = false;
        // The lookup and the callback scheduling both happen while bgModel is locked.
        synchronized (bgModel) {
            final List<AppInfo> matchedInfos = bgModel.updateDownloadInfo(installInfo);
            if (!matchedInfos.isEmpty()) {
                updateAllApps = true;
                for (AppInfo info : matchedInfos) {
                    // Update the download icon for all instances
                    scheduleCallbackTask(callbacks -> {
                        callbacks.bindAppDownloadUpdated(info);
                    });
                }
            }
        }

        final ArrayList<ShortcutInfo> updatedWorkspaceItems = new ArrayList<>();
        synchronized (dataModel) {
            // Only shortcuts belonging to mUser are visited, and matches are collected into
            // updatedWorkspaceItems for a single bind afterward.
            dataModel.forEachShortcut(mUser, si -> applyDownloadStateToItem(installInfo, updatedWorkspaceItems, si));
        }
        LauncherLog.debug("BaseModelUpdateTask updatedWorkspaceItems:" + updatedWorkspaceItems);
        if(!updatedWorkspaceItems.isEmpty()){
            bindUpdatedWorkspaceItems(updatedWorkspaceItems);
            onlyUnreadUpdated = true;
        }
        // If either the app list or the workspace already held the package, no downloading item is
        // added.
        if(updateAllApps || onlyUnreadUpdated)
            return;

        // This applies only to statuses 1 and 2, and only when a downloading-apps model exists.
        if((installInfo.state == 1 || installInfo.state == 2))
            if(getModel().getDownloadingAppsModel() != null){
                getModel().getDownloadingAppsModel().addDownloadingItem(getAppState().getContext(), getModel(),
                        installInfo.packageName, installInfo.user, installInfo.appName, installInfo.iconUrl);
            }
    }
}
