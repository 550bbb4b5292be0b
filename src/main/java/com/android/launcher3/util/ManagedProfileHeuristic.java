/*
 * Places launcher items for the apps of a non-primary user profile, and remembers which of that
 * user's components it has already handled. The record is kept in direct-boot shared preferences.
 * addPackages and processUserApps both reset the two working lists and load the stored component
 * set. They send each new component through markForAddition to the home-screen list or the
 * work-folder list, save the grown set, and then call finalizeWorkFolder, which binds items
 * through LauncherModel. Per-user keys carry the profile serial number, and cleanupPrefs drops the
 * keys of users no longer listed.
 */
package com.android.launcher3.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.TaskExecutor;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ManagedProfileHeuristic {

    final Context context;

    /**
     * The profile this instance serves; create never returns an instance for the process's own
     * user.
     */
    private final UserHandleCompat user;

    /**
     * Serial number of that user; it forms both per-user preference keys.
     */
    private final long serialNumber;

    private final SharedPreferences prefs;
    private final LauncherModel launcherModel;
    /**
     * Key of the stored set of flattened component names already handled for this user.
     */
    private final String installedPackagesKey;
    /**
     * Both lists are filled by markForAddition and consumed by finalizeWorkFolder; resetLists
     * empties them at the start of each pass.
     */
    private ArrayList<ShortcutInfo> workspaceApps;
    private ArrayList<ShortcutInfo> workFolderApps;
    /**
     * When true, profiles that are not dual add nothing to either list.
     */
    boolean isManagedPolicy;

    private ManagedProfileHeuristic(Context context, UserHandleCompat user) {
        this.context = context;
        this.user = user;
        launcherModel = LauncherAppState.getInstance().getModel();
        UserManagerCompat userManager = UserManagerCompat.getInstance(context);
        serialNumber = userManager.getSerialNumberForUser(user);
        long creationTime =
                userManager.getUserCreationTime(user);

        installedPackagesKey = "installed_packages_for_user_" + serialNumber;
        String prefsName = "com.android.launcher3.managedusers.prefs";
        // Opened under the same fixed name that cleanupPrefs uses, so both see the same keys.
        prefs = ItelUtils.getDirectBootSp(context, prefsName);
        isManagedPolicy = WorkProfileUtils.isManagedSubscriptionsPolicyTypeManaged(context);
    }

    /**
     * Turns the collected lists into launcher items. addHomeScreenApps is the
     * loadInstalledPackages result, so on a user's first pass, when no stored set existed yet,
     * home-screen apps are not added. A dual profile forces the flag to true and skips the folder
     * step.
     */
    private void finalizeWorkFolder(boolean addHomeScreenApps) {
        if (ManagedProfileHeuristic.isDualProfile(user.getUser())) {
            addHomeScreenApps = true;
        } else if (!workFolderApps.isEmpty()) {
            // Sorted before any branch, so the folder receives the apps in WorkAppComparator
            // order.
            Collections.sort(workFolderApps, new WorkAppComparator(this));

            final String foldeIdKey = "user_folder_" + serialNumber;
            // A stored folder id means a work folder was created on an earlier pass.
            if (prefs.contains(foldeIdKey)) {
                CommonUtils.logDebugConcat("ManagedProfileHeuristic#finalizeWorkFolder mPrefs.contains(folderIdKey:", foldeIdKey, "HomeShell");
                final long folderId = prefs.getLong(foldeIdKey, 0);
                FolderInfo folder = launcherModel.getFolderById(folderId);
                // If the folder is gone or lacks option 2, the apps fall back to the home-screen
                // list, which is bound only when addHomeScreenApps is true.
                if (folder == null || !folder.hasOption(2)) {
                    workspaceApps.addAll(workFolderApps);
                    Log.d("HomeShell", "ManagedProfileHeuristic#finalizeWorkFolder  mHomescreenApps.addAll(mWorkFolderApps); mWorkFolderApps:" + workFolderApps);
                } else {
                    // An existing work folder receives the apps on a TaskExecutor rather than on
                    // this thread.
                    new TaskExecutor().execute(new WorkFolderAddRunnable(this, workFolderApps, folder));
                }
            } else {
                // No folder yet: build one with the work folder title, option 2 and isWorkFolder
                // set, holding every collected app, and bind it as a single workspace item.
                FolderInfo folder = new FolderInfo();
                folder.title = Utilities.getWorkFolderName(context);
                folder.setOption(
                        2, true, null);
                folder.isWorkFolder = true;
                for (ShortcutInfo si : workFolderApps) {
                    folder.add(si);
                }

                ArrayList arrayList = new ArrayList<>(1);
                arrayList.add(folder);
                Log.d("HomeShell", CommonUtils.newBuilderWithString("ManagedProfileHeuristic#finalizeWorkFolder new WorkFolder add add mWorkFolderApps:")
                        .append(workFolderApps).append("\n  then addAndBindAddedWorkspaceItems itemList：").append(arrayList).toString());
                launcherModel.addAndBindWorkspaceItems(context, arrayList);

                // Saved after the add call, so it records the id the folder holds at that point;
                // the next pass finds the folder through this key.
                prefs.edit().putLong("user_folder_" + serialNumber, folder.id).apply();

            }
        } else Log.d("HomeShell", "ManagedProfileHeuristic#finalizeWorkFolder  return cause of mWorkFolderApps empty");

        // The home-screen list here includes any apps that fell back from the folder branch.
        if (addHomeScreenApps && !workspaceApps.isEmpty()) {
            launcherModel.addAndBindAddedWorkspaceItems(context,
                    workspaceApps, true, false, false);
        }
    }

    /**
     * Returns null below Lollipop and for the current user, so callers must check the result.
     */
    public static ManagedProfileHeuristic create(Context context, UserHandleCompat user) {
        if (!Utilities.ATLEAST_LOLLIPOP || UserHandleCompat.myUserHandle().equals(user)) {
            return null;
        }
        return new ManagedProfileHeuristic(context, user);
    }

    private boolean loadInstalledPackages(HashSet<String> result) {
        // The returned set is copied into result rather than edited in place, because
        // SharedPreferences sets must not be modified.
        Set<String> packages = prefs.getStringSet(installedPackagesKey, null);

        // False means nothing was stored yet for this user; callers pass this on to
        // finalizeWorkFolder as the first-pass signal.
        if (packages == null) {
            return false;
        }

        result.addAll(packages);
        return true;
    }

    /**
     * The lists are reused across passes and allocated only on first use.
     */
    private void resetLists() {
        if (workspaceApps == null) {
            workspaceApps = new ArrayList<>();
        } else {
            workspaceApps.clear();
        }

        if (workFolderApps == null) {
            workFolderApps = new ArrayList<>();
        } else {
            workFolderApps.clear();
        }
    }

    public static boolean isDualProfile(UserHandle ul) {
        try {
            // 999 identifies the dual-app user.
            if (ul.hashCode() == 999) {
                return true;
            }
        } catch (Exception e) {
            // Any exception is logged and treated as not dual.
            CommonUtils.logException("ManagedProfileHeuristic isDualProfile error = ", e);
        }
        return false;
    }

    /**
     * Routes one activity. A dual profile sends it to the home-screen list. Other profiles send it
     * to the work-folder list only when isManagedPolicy is false, and otherwise to neither list.
     */
    private void markForAddition(LauncherActivityInfoCompat info) {
        ArrayList<ShortcutInfo> targetApps = null;
        if (ManagedProfileHeuristic.isDualProfile(user.getUser())) {
            targetApps = workspaceApps;
        } else {
            boolean isWork =
                    !isManagedPolicy;
            Log.i("HomeShell", CommonUtils.newBuilderWithString("ManagedProfileHeuristic#GTS_WORKAPP_REPLACE##    markForAddition->isPolicyTypeManaged:")
                    .append(isManagedPolicy).append(" intoWorksFolder:")
                    .append(isWork).toString());
            if (isWork) {
                targetApps = workFolderApps;
            }
        }

        if (targetApps != null) {
            ShortcutInfo shortcutInfo = ShortcutInfo.fromActivityInfo(info, context);
            // itemType is forced to 0, whatever fromActivityInfo set.
            shortcutInfo.itemType = 0;
            targetApps.add(shortcutInfo);
            Log.i("HomeShell", "ManagedProfileHeuristic#        targetList.add(shortcutInfo); shortcutInfo:" + shortcutInfo.toString());
        }

        // The unread-badge notice is sent even when the app went into neither list.
        if (user != null) {
            ComponentName cn = info.getComponentName();
            if (cn != null) {
                UnreadBadgeHelper.onAppAdded(new AppItem(cn, user));
            }
        }
    }

    /**
     * Keeps only the two keys of each user in userDiff and removes every other key in the store.
     * Example: users with serials 0 and 10 keep installed_packages_for_user_0, user_folder_0 and
     * the two keys for 10. An empty list clears the whole store.
     */
    public static void cleanupPrefs(List<UserHandleCompat> userDiff, Context context) {
        if (!Utilities.ATLEAST_LOLLIPOP) {
            return;
        }

        UserManagerCompat userManager = UserManagerCompat.getInstance(context);
        // Get keys for all known users
        Set<String> keysToKeep = new HashSet<>();
        for (UserHandleCompat user : userDiff) {
            long serialNumber = userManager.getSerialNumberForUser(user);
            keysToKeep.add("installed_packages_for_user_" + serialNumber);
            keysToKeep.add("user_folder_" + serialNumber);
        }

        // Remove obsolete prefs.
        String prefsName = "com.android.launcher3.managedusers.prefs";

        SharedPreferences prefs = ItelUtils.getDirectBootSp(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : prefs.getAll().keySet()) {
            if (!keysToKeep.contains(key)) {
                editor.remove(key);
            }
        }

        // All removals are committed in one asynchronous write.
        editor.apply();
    }

    /**
     * Finds every stored work folder id and deletes that folder's contents from the database
     * through LauncherModel; the preference keys themselves stay.
     */
    public void deleteWorkFolder() {
        Map<String, ?> allKyes = prefs.getAll();
        if (allKyes == null || allKyes.size() == 0) return;
        Set<String> keys = allKyes.keySet();
        if (keys.size() == 0) return;

        for (String k : keys) {
            if (k.startsWith("user_folder_")) {
                long folderId = prefs.getLong(k, 0);
                // Stored ids of 0 are skipped.
                if (folderId != 0) {
                    FolderInfo workFolder = launcherModel.getFolderById(folderId);
                    Log.d("HomeShell", "ManagedProfileHeuristic#deleteWorkFolder found workFolder is " + workFolder);
                    if (workFolder != null
                    ) {
                        LauncherModel.deleteFolderContentsFromDatabase(context, workFolder);
                    }
                }
            }
        }
    }

    /**
     * Handles newly installed packages for this user. For each package only the first launcher
     * activity is considered, and its flattened component name is the key checked against the
     * stored set.
     */
    public void addPackages(String[] pkgs) {
        resetLists();
        HashSet<String> installedPackages = new HashSet<>();
        boolean systemChanges = loadInstalledPackages(installedPackages);

        long t = System.currentTimeMillis();
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
        boolean hasChanges = false;
        for (String pkg : pkgs) {
            List<LauncherActivityInfoCompat> activities = launcherApps.
                    getActivityList(pkg, user);

            if (activities != null && !activities.isEmpty()) {
                // If com.example lists activities Main and Settings, only com.example/.Main is
                // recorded and marked.
                LauncherActivityInfoCompat info = activities.get(0);
                String cn = info.getComponentName().flattenToShortString();
                if (!installedPackages.contains(cn)) {
                    installedPackages.add(cn);
                    markForAddition(info);
                    hasChanges = true;
                }
            }
        }
        // The set is saved and finalizeWorkFolder called only when at least one new component was
        // marked.
        if (hasChanges) {
            prefs.edit().putStringSet(
                    installedPackagesKey, installedPackages).apply();
            finalizeWorkFolder(systemChanges);
        }
    }

    /**
     * Removes from the stored set every component string that begins with one of the given package
     * names; for example, com.example removes com.example/.Main. Only the set changes here; no
     * launcher items are touched.
     */
    public void removePackages(String[] pkgs) {
        HashSet<String> installedPackages = new HashSet<>();
        loadInstalledPackages(installedPackages);

        boolean hasChanges = false;
        for (String pkg : pkgs) {
            // Stops early once nothing is left to remove.
            if (installedPackages.isEmpty()) break;
            Iterator<String> it = installedPackages.iterator();
            while (it.hasNext()) {
                String installedPkg = it.next();
                if (TextUtils.isEmpty(installedPkg)) continue;
                if (installedPkg.startsWith(pkg)) {
                    it.remove();
                    hasChanges = true;
                }
            }
        }
        if (hasChanges) {
            prefs.edit().putStringSet(
                    installedPackagesKey, installedPackages).apply();
        }
    }

    /**
     * Full pass over a user's activity list. Each component not yet in the stored set is added to
     * it and, if the package manager finds its package, marked for placement.
     */
    public void processUserApps(List<LauncherActivityInfoCompat> apps, boolean firstFinishLoad) {
        resetLists();
        HashSet<String> installedPackages = new HashSet<>();
        boolean systemChanges = loadInstalledPackages(installedPackages);
        Log.i("HomeShell", CommonUtils.newBuilderWithString("ManagedProfileHeuristic#processUserApps apps:")
                .append(apps == null ? " apps is null" : apps.size())
                .append(" cnSet:").append(installedPackages.size())
                .append("->").append(installedPackages.toString()).toString());
        boolean hasChanges = false;
        for (LauncherActivityInfoCompat info : apps) {
            String pkg = info.getComponentName().getPackageName();
            String cn = info.getComponentName().flattenToShortString();
            Log.i("HomeShell", "ManagedProfileHeuristic#processUserApps pkg:" + pkg + " cnStr:" + cn);
            if (!installedPackages.contains(cn)) {
                // The component joins the set before the lookup, so one whose package lookup fails
                // is still saved if anything else changed, and is not retried on later passes.
                installedPackages.add(cn);
                try {

                    // The package may be installed in the managed profile alone, which this user's
                    // package manager reports only with MATCH_UNINSTALLED_PACKAGES.
                    PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(
                            pkg, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    Log.i("HomeShell", "ManagedProfileHeuristic#    markForAddition(info,firstInstallTime) pkg:" + pkg + " cnStr:" + cn);
                    final long firstInstallTime = pi.firstInstallTime;
                    markForAddition(info);
                    hasChanges = true;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("HomeShell", "ManagedProfileHeuristic#processUserApps ->NameNotFoundException: processUserApps Unknown package "
                            + pkg, e);
                }

            }
        }
        if (hasChanges) {
            prefs.edit().putStringSet(
                    installedPackagesKey, installedPackages).apply();
            finalizeWorkFolder(systemChanges);
        }
    }
}
