/*
 * Applies one download or install status update for a package to the launcher's in-memory items
 * and passes the result to the UI. The constructor normalizes the status code and turns the
 * fraction into a whole percent. doLoad wraps the fields in a ComponentUserKey and branches on its
 * type, and type 5 can end early by removing the package's items or by handling the package as
 * removed. Otherwise items come first from the download model through UpdatedItemFunction, then
 * from the all-apps list and a workspace scan. Apps are posted one by one through ItemConsumer,
 * workspace items go to filterAndDispatch, and showLimitTimes, filled during matching, decides
 * whether the package is registered as installing again.
 */
package com.android.launcher3.model;

import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.AllAppsList;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.PalmStoreItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.user.ComponentUserKey;
import com.android.launcher3.util.CloudFolderUtils;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import app.launcher.util.AppHelper;
import com.transsion.launcher.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Update information of items which is downloading or installing
 */
public class BaseModelUpdateTask extends BaseModelTask {

    private final UserHandleCompat userHandle;
    private final String packageName;
    /**
     * Always one of 1, 2, 3, 4, 5 or 11; any other code passed in is stored as 1.
     */
    private final int status;
    /**
     * Whole percent, cut toward zero from fraction times 100, or 100 when the rule below applies.
     */
    private final int progress;
    private final String appName;
    private final String iconUrl;

    public BaseModelUpdateTask(String packageName, UserHandleCompat userHandle,
                               float fraction, int status, String appName, String iconUrl) {
        this.userHandle = userHandle;
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                this.status = status;
                break;
            default:
                this.status = 1;
        }
        // Status 4 and 11 keep 100 whatever the fraction; the test reads the raw argument, before
        // normalization.
        int progress = 100;
        // 给 fraction = 0.999 -- 0.9999999 留一定的误差区间
        if (status != 4 && status != 11) {
            // For example fraction 0.456 gives 45, while 0.9995 leaves 1 minus it at 0.0005, which
            // is not above 0.001, so progress stays 100.
            if (1 - fraction > 0.001) {
                progress = (int) (fraction * 100);
            }
        }
        this.progress = progress;
        this.packageName = packageName;
        // An empty or null name becomes a single space, so later code always sees a non-empty
        // string.
        this.appName = TextUtils.isEmpty(appName) ? " " : appName;
        this.iconUrl = iconUrl;
        Logger.logDebug("BaseModelUpdateTask mPackageName:" + this.packageName + " mProgress:" + this.progress
                + " mStatus:" + this.status + " mAppName:" + this.appName + " mIconUrl:" + this.iconUrl);
    }

    /**
     * Replaces, not adds to, the item's download flag: each accepted status maps to its own single
     * bit, from 4096 for status 1 up to 131072 for 11, and any other value clears the flag to 0.
     */
    public static void applyDownloadFlag(@NonNull PalmStoreItemInfo info, int status) {
        int newDownloadFlag;
        switch (status) {
            case 1:
                newDownloadFlag = 4096;
                break;
            case 2:
                newDownloadFlag = 8192;
                break;
            case 3:
                newDownloadFlag = 16384;
                break;
            case 4:
                newDownloadFlag = 32768;
                break;
            case 5:
                newDownloadFlag = 65536;
                break;
            case 11:
                newDownloadFlag = 131072;
                break;
            default:
                newDownloadFlag = 0;
        }
        info.setDownloadFlag(newDownloadFlag);
    }

    @Override
    public void doLoad(LauncherAppState app, BgDataModel model, AllAppsList allAppsList) {
        final ComponentUserKey updateInfo = ComponentUserKey.create(packageName, status, progress,
                userHandle.getUser(), appName, iconUrl);
        PalmStoreDownloadModel downloadModel = getModel().getDownloadModel();
        if (updateInfo.type == 5) {
            // When the package is in the installing list, its items are pulled out of the download
            // model with flags and progress reset and sorted into apps and shortcuts. The package
            // then leaves the installing list, the items are removed from the workspace and the
            // apps view, and nothing else runs.
            if (CloudFolderUtils.isInstallingPackage(updateInfo.packageName)) {
                final ArrayList<AppInfo> apps = new ArrayList<>();
                final ArrayList<ShortcutInfo> widgets = new ArrayList<>();
                if (downloadModel != null) {
                    downloadModel.getAndRemoveItemInfos(updateInfo.packageName, UserHandleCompat.fromUser(updateInfo.user),
                            new DownloadFlagFunction(apps, widgets, updateInfo));
                }
                CloudFolderUtils.getInstance().removeInstallingPackage(packageName);
                getModel().getCallbacksDispatcher().dispatchToWorkspace(c -> c.removeWorkspaceItems(widgets, new ArrayList<>(), userHandle, null));
                getModel().getCallbacksDispatcher().dispatchToApps(c -> c.removeApps(apps, userHandle));
                return;
            } else {
                // Otherwise the download model entries are dropped without being collected, and
                // the package also leaves the installing list.
                if (downloadModel != null) {
                    downloadModel.removeItemInfos(updateInfo.packageName, UserHandleCompat.fromUser(updateInfo.user));
                }
                CloudFolderUtils.getInstance().removeInstallingPackage(packageName);
            }
            // If the package check succeeds, the update is handled as a package removal and stops;
            // if not, type 5 falls through to the normal update path.
            if (Utilities.checkPackage(AppHelper.getAppContext(), updateInfo.packageName)) {
                getModel().onPackageRemoved(updateInfo.packageName, UserHandleCompat.fromUser(updateInfo.user));
                return;
            }
        }

        // Items held by the download model come first. The all-apps list lookup and workspace scan
        // below run only when that yields nothing.
        final ArrayList<ShortcutInfo> updatedItems = new ArrayList<>();
        final ArrayList<AppInfo> updatedApps = new ArrayList<>();
        // Receives cateoryType from matched install items; a value above 0 later registers the
        // package as installing again.
        final AtomicInteger showLimitTimes = new AtomicInteger();
        if (downloadModel != null) {
            downloadModel.getAndRemoveItemInfos(updateInfo.packageName, UserHandleCompat.fromUser(updateInfo.user),
                    new UpdatedItemFunction(this, updateInfo, updatedApps, showLimitTimes, updatedItems));
        }

        // Only these types save fallback matches back into the download model, so the next update
        // for the package finds them there first.
        boolean isDownloadingInstallingTask = updateInfo.type == 1
                || updateInfo.type == 2
                || updateInfo.type == 3;
        if (updatedApps.isEmpty()) {
            // Holds the list lock only for the lookup itself.
            synchronized (allAppsList) {
                updatedApps.addAll(allAppsList.findAppsToUpdate(updateInfo));
            }
            if (downloadModel != null && !updatedApps.isEmpty() && isDownloadingInstallingTask) {
                downloadModel.putItemInfos(updatedApps);
            }
        }

        boolean shouldBindWidgets = false;
        if (!updatedApps.isEmpty()) {
            // Each app is posted as its own ItemCallback for binding.
            updatedApps.forEach(new ItemConsumer(this));
            shouldBindWidgets = true;
        }
        if (updatedItems.isEmpty()) {
            // The model lock covers the whole scan; items that are not ShortcutInfo, that lack a
            // user, or that belong to another user are skipped.
            synchronized (model) {
                UserHandle user = userHandle.getUser();
                for (ItemInfo info : model.workspaceItems) {
                    if (!(info instanceof ShortcutInfo) || user == null || info.user == null ||
                            !user.equals(info.user.getUser())) {
                        continue;
                    }
                    updateMatchingItem(updateInfo, showLimitTimes, updatedItems, (ShortcutInfo) info);
                }
            }
            if (downloadModel != null && !updatedItems.isEmpty() && isDownloadingInstallingTask) {
                downloadModel.putItemInfos(updatedItems);
            }
        }
        Logger.logDebug("BaseModelUpdateTask updatedWorkspaceItems:" + updatedItems);
        if (!updatedItems.isEmpty()) {
            shouldBindWidgets = true;
            filterAndDispatch(updatedItems);
        }
        if (shouldBindWidgets) {
            PalmStoreDownLoadTaskInfo taskInfo;
            if (downloadModel != null) {
                taskInfo = downloadModel.getTaskInfo(packageName);
            } else {
                taskInfo = null;
            }
            // Needs both a task info for the package and a positive showLimitTimes; status 11 also
            // passes the same count to the task info.
            if (taskInfo != null && showLimitTimes.get() > 0) {
                CloudFolderUtils.getInstance().addInstallingPackage(taskInfo, showLimitTimes.get());
                if (status == 11) {
                    taskInfo.setFromPageByType(showLimitTimes.get());
                }
            }
        }
    }

    /**
     * Matches on this task's packageName. showLimitTimes is overwritten, so a later plain
     * ShortcutInfo match resets it to 0.
     */
    public void updateMatchingItem(ComponentUserKey updateInfo, AtomicInteger showLimitTimes, ArrayList<ShortcutInfo> updatedItems, ShortcutInfo si) {
        // Only items whose target package equals this task's package are changed and collected;
        // the rest are left as they are.
        if (packageName.equals(si.getTargetPackage())) {
            applyDownloadFlag(si, updateInfo.type);
            si.setInstallProgressLevel(updateInfo.flags);
            showLimitTimes.set(si instanceof PackageInstallItemInfo ?
                    ((PackageInstallItemInfo) si).cateoryType : 0);
            updatedItems.add(si);
        }
    }
}
