/*
 * Keeps the sorted recent-app list as package names and turns it into AppItems for the current
 * user. updateData fetches the '#'-separated list from TelrinexLoader, caches it in direct-boot
 * preferences and parses it. initUsedAppInfo must follow it to build the lists. filterApps and
 * getFilteredApps return one shared list, so any holder sees later changes. Change notifications
 * are queued to the model executor.
 */
package com.android.launcher3.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.BackgroundExecutor;

import app.util.CommonUtils;
import app.telrinex.loader.TelrinexLoader;
import app.launcher.util.ItelUtils;
import com.transsion.launcher.Logger;

import java.util.ArrayList;

/**
 * Holds the most-used apps from TelrinexLoader as ordered package names, cached in direct-boot
 * preferences. It also holds the subset not excluded by a disabled list.
 */
public class MostUsedAppModel implements TelrinexLoader.ListChangeListener {

    private final Context context;
    private SharedPreferences prefs;
    /**
     * Null until updateData parses a non-empty list; initUsedAppInfo then returns early.
     */
    private String[] packageArray;

    /**
     * True once a non-empty list is parsed, false after an empty one; volatile because it is set
     * on a worker thread.
     */
    private volatile boolean connected;
    /**
     * Tracks whether the listener is registered, so register and unregister do not repeat.
     */
    private boolean registered;

    /**
     * Apps in package-list order, at most one per package entry, for the current user only.
     */
    private ArrayList<AppItem> mostUsedItems = new ArrayList<>();
    /**
     * Same instance across calls; it is cleared and refilled, never replaced.
     */
    private ArrayList<AppItem> filteredItems = new ArrayList<>();

    public MostUsedAppModel(@NonNull Context context) {
        this.context = context.getApplicationContext();
        prefs = ItelUtils.getDirectBootSp(context, "sp_remote_recent_app");
    }

    public static boolean isModelLoaded() {
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            LauncherModel model = app.getModel();
            if (model != null) {
                return model.isLoaded();
            }
        }
        // Reports loaded when there is no app state or no model yet.
        return true;
    }

    private void parsePackageNames(@Nullable String packageNames) {
        if (TextUtils.isEmpty(packageNames)) {
            connected = false;
        } else {
            connected = true;
            Logger.logDebug("MostUsedAppModel -- update packageNames=" + packageNames);
            // For example "a#b" gives {"a", "b"}.
            packageArray = packageNames.split("#");
        }
    }

    @NonNull
    public ArrayList<AppItem> getFilteredApps() {
        return filteredItems;
    }

    @NonNull
    public ArrayList<AppItem> filterApps(ArrayList<AppItem> appItems) {
        // Rebuilds from mostUsedItems: with [A, B, C] and appItems [B] the result is [A, C]; a
        // null or empty appItems keeps all of them.
        filteredItems.clear();
        if (!mostUsedItems.isEmpty()) {
            for (AppItem item : mostUsedItems) {
                boolean disabled = appItems != null && !appItems.isEmpty()
                        && appItems.contains(item);
                if (!disabled) {
                    filteredItems.add(item);
                }
            }
        }
        return filteredItems;
    }

    @Override
    public void onSortedApplicationsChanged(String packageNames, long ts) {
        Logger.logDebug("MostUsedAppModel -- onSortedApplicationsChanged");
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null && app.getModel() != null) {
            // The new list is not parsed here; the model's updateMostUsedApps runs on the model
            // executor.
            Runnable r = app.getModel()::updateMostUsedApps;
            BackgroundExecutor.MODEL_EXECUTOR.execute(r);
        }
    }

    public boolean isConnected() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("MostUsedAppModel" +
                " -- hasConnect mConnect ="), connected);
        return connected;
    }

    public void initUsedAppInfo(ArrayList<AppInfo> data,
                                ArrayList<AppItem> disabled) {
        mostUsedItems.clear();
        filteredItems.clear();
        // Both lists are left empty when nothing was parsed or no apps were given.
        if (packageArray == null || packageArray.length < 1 || data == null || data.isEmpty()) {
            return;
        }
        CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("MostUsedAppModel -- " +
                "initUsedAppInfo mPackageArray.length ="), packageArray.length);

        // Outer loop over packages keeps the recent-app order; for packages [p1, p2] and data [p2,
        // p1] the result is [p1, p2].
        for (String packageName : packageArray) {
            for (AppInfo info : data) {
                if (info == null) {
                    continue;
                }
                // True when the package name is missing, so that app is skipped.
                boolean name = info.componentName == null || info.componentName.getPackageName() == null;
                if (!name && info.componentName.getPackageName().equals(packageName) &&
                        (info.user != null && info.user.equals(UserHandleCompat.myUserHandle()))) {
                    AppItem item = new AppItem(info.componentName, info.user);
                    mostUsedItems.add(item);
                    // A disabled app still goes into mostUsedItems but not into filteredItems.
                    if (disabled != null && !disabled.isEmpty() && disabled.contains(item)) {
                        break;
                    }
                    filteredItems.add(item);
                    // Stops at the first matching app, so each package entry adds at most one
                    // item.
                    break;
                }
            }
        }
    }

    public void register() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("MostUsedAppModel" +
                " -- register start mHasRegister = "), registered);
        try {
            if (!registered) {
                // Registration only counts when registerListener returns true; an exception leaves
                // the flag as it was.
                registered = TelrinexLoader.getInstance(this.context).registerListener(this);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("MostUsedAppModel -- register error = ", e);
        }
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("MostUsedAppModel" +
                " -- register end mHasRegister = "), registered);
    }

    public void unregister() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("MostUsedAppModel" +
                " -- unregister start mHasRegister = "), registered);
        try {
            if (registered) {
                // The flag is cleared only when unregisterListener reports success.
                registered = !TelrinexLoader.getInstance(context).unregisterListener(this);
            }
        } catch (Exception e) {
            CommonUtils.logException("MostUsedAppModel -- unregister error = ", e);
        }
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("MostUsedAppModel" +
                " -- unregister end mHasRegister = "), registered);
    }

    /**
     * Returns true if the package list was parsed from fresh or cached data
     */
    @WorkerThread
    public boolean updateData(boolean init) {
        // Fresh data takes priority; the cached value is used only when the fetch fails or returns
        // nothing.
        String data = null;
        try {
            data = TelrinexLoader.getInstance(context).getSortedApplications();
        } catch (Exception e) {
            CommonUtils.logErrorException("MostUsedAppModel -- update error = ", e);
        }

        CommonUtils.logBoolean("MostUsedAppModel -- update init = ", init);

        String packageNames = prefs.getString("key_remote_recent_app", "");
        if (TextUtils.isEmpty(data)) {
            // Fall back to the cached package names
            if (!TextUtils.isEmpty(packageNames)) {
                parsePackageNames(packageNames);
            } else {
                return false;
            }
        } else if (!data.equals(packageNames)) {
            // New data is cached with commit before parsing, so the preference holds it before
            // this method returns.
            prefs.edit().putString("key_remote_recent_app", data).commit();
            parsePackageNames(data);
            Logger.logDebug("MostUsedAppModel -- update data change");
        } else {
            Logger.logDebug("MostUsedAppModel -- update no data change");
            // Unchanged data is only re-parsed on init
            if (!init || TextUtils.isEmpty(packageNames)) {
                return false;
            }
            parsePackageNames(packageNames);
        }
        return true;
    }
}
