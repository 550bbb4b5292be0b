/*
 * Keeps the launcher's set of hidden app packages in a static list, loaded from HideAppsProvider
 * or migrated from older SharedPreferences, and builds the sorted hidden and unhidden AppInfo
 * lists. loadHideApps fills the package list. reloadApps and reloadForSettings fetch app lists on
 * the worker thread, then store them on the background thread and notify a weakly held listener.
 * saveHideApps stores the user's choice in memory at once; then, on the worker, it rewrites the
 * provider table and records just-unhidden packages in a pending list, which extractHidden and
 * removePending consume.
 */
package com.transsion.xlauncher.hide;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.AllAppsList;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.gesture.GestureFunction;

import app.config2.DeviceConfig;
import app.systembar.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class HideModel {
    /**
     * Packages that were hidden before the last save but not after it. The list is static, so it
     * is shared by all instances and emptied by every constructor call; add does not check
     * membership, so duplicates can build up.
     */
    private static ArrayList<String> pendingHidePkgs = new ArrayList<>();

    private static ArrayList<String> hidePkgs = new ArrayList<>();    //隐藏的应用数据

    /**
     * Cached sorted lists; null means not loaded or cleared by clearAppLists, which makes
     * reloadApps fetch that list regardless of its flags.
     */
    private ArrayList<AppInfo> unHideApps = null;
    private ArrayList<AppInfo> hideApps = null;

    /**
     * Only while this is set does an empty table or a failed query turn DeviceConfig.enabledFlag
     * off; loadHideApps clears it in its finally block, so the check applies to one load at most.
     */
    private static boolean isFirstLoad = false;

    private Context context;
    private LauncherModel launcherModel;

    public interface HideAppsChangeListener {
        public void onDataChanged();
    }

    public interface HideSettingsListener {
        public void onSettingsChanged();
    }

    /**
     * Weak references keep this model from holding a screen alive; the caller must keep its own
     * strong reference, or callbacks stop silently once the listener is collected.
     */
    private WeakReference<HideAppsChangeListener> changeListener;
    private WeakReference<HideSettingsListener> settingsListener;


    public HideModel(Context context, LauncherModel model) {
        this.context = context;
        launcherModel = model;
        clearPending();
    }

    /**
     * Copies into this model's own list, so later changes to the argument are not seen; null is
     * ignored and keeps the current list, which reloadApps relies on when it skipped fetching one
     * list.
     */
    private void setUnHideApps(ArrayList<AppInfo> unHideApps) {
        if (unHideApps != null) {
            if (this.unHideApps == null) {
                this.unHideApps = new ArrayList<>();
            }
            this.unHideApps.clear();
            this.unHideApps.addAll(unHideApps);
        }
    }

    /**
     * Must run after writeHideAppsToDb, so that hidePkgs already holds the new set. Example: old
     * {a, b} and new {b, c} adds a and removes b, while the newly hidden c is untouched. If the
     * write failed, hidePkgs still equals the old set, so every old package is removed from
     * pending.
     */
    private void toggleHidePending(ArrayList<String> oldHidePkgs) {
        if (oldHidePkgs == null || oldHidePkgs.size() == 0) {
            return;
        }

        for (String pkg : oldHidePkgs) {
            if (!hidePkgs.contains(pkg)) {
                pendingHidePkgs.add(pkg);
            } else {
                pendingHidePkgs.remove(pkg);
            }
        }
    }

    /**
     * Replaces the whole table in one batch: a delete of all rows, then one insert per package
     * with _id equal to its index, so [x, y] gives rows 0:x and 1:y. hidePkgs is replaced only
     * after the batch applies; on an exception it keeps its old content and the error is only
     * logged.
     */
    private void writeHideAppsToDb(ArrayList<String> pkgs) {
        if ((context == null) || (pkgs == null) || (!DeviceConfig.enabledFlag)) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(HideAppsProvider.CONTENT_URI).build());

        int size = pkgs.size();
        for (int i = 0; i < size; i++) {
            final ContentValues values = new ContentValues();

            values.put("_id", i);
            values.put("pkg", pkgs.get(i));

            ops.add(ContentProviderOperation.newInsert(HideAppsProvider.CONTENT_URI).withValues(values).build());
        }

        try {
            resolver.applyBatch(HideAppsProvider.AUTHORITY, ops);
            resolver.notifyChange(HideAppsProvider.CONTENT_URI, null);
            hidePkgs.clear();
            hidePkgs.addAll(pkgs);
        } catch (Exception e) {
            LauncherLog.error("addToDatabase: " + e);
        }
    }

    /**
     * Returns the live static list, not a copy; changing it changes the hidden set for every
     * instance.
     */
    public static ArrayList<String> getHidePkgs() {
        return hidePkgs;
    }

    /**
     * Null or empty names are never reported as hidden.
     */
    public static boolean isHidden(String pkg) {
        return (!TextUtils.isEmpty(pkg)) && hidePkgs.contains(pkg);
    }

    /**
     * Reads HIDE_SIZE, then keys HIDE_APPS_NUM_0 up to HIDE_APPS_NUM_(size-1), skipping empty
     * values. Returns true only when at least one package was found; hidePkgs then already holds
     * them, so the caller skips the provider query. It still returns true if the provider write
     * failed.
     */
    private boolean migrateLegacyPrefs() {
        Context dc = ScreenUtils.getStorageContext(context, "HIDE_APPS");
        SharedPreferences sp = dc.getSharedPreferences("HIDE_APPS", Context.MODE_PRIVATE);
        int size = sp.getInt("HIDE_SIZE", 0);
        // Cleared even when there is nothing to migrate; loadHideApps depends on this, because it
        // appends cursor rows without clearing first.
        hidePkgs.clear();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String key = "HIDE_APPS_NUM_" + i;
                String hidePkg = sp.getString(key, "");
                if (!TextUtils.isEmpty(hidePkg)) {
                    hidePkgs.add(hidePkg);
                }
            }
            // Wiped after reading, even when every value was empty, so later loads see a size of 0
            // and fall through to the provider.
            sp.edit().clear().apply();
            if (!hidePkgs.isEmpty()) {
                ContentResolver resolver = context.getContentResolver();

                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                ops.add(ContentProviderOperation.newDelete(HideAppsProvider.CONTENT_URI).build());

                int pkgSize = hidePkgs.size();
                for (int i = 0; i < pkgSize; i++) {
                    final ContentValues values = new ContentValues();

                    values.put("_id", i);
                    values.put("pkg", hidePkgs.get(i));

                    ops.add(ContentProviderOperation.newInsert(HideAppsProvider.CONTENT_URI).withValues(values).build());
                }

                try {
                    resolver.applyBatch(HideAppsProvider.AUTHORITY, ops);
                    resolver.notifyChange(HideAppsProvider.CONTENT_URI, null);
                } catch (Exception e) {
                    LauncherLog.error("addToDatabase: " + e);
                }

                LauncherLog.info("HideModel upload old data.");
                return true;
            }
        }
        return false;
    }

    /**
     * Drops from the unhidden list each entry equal to one in the hidden list, by AppInfo
     * equality; this is skipped when either list is null or empty.
     */
    private void removeHiddenFromUnHide() {
        if ((unHideApps != null) && (unHideApps.size() > 0)
                && (hideApps != null) && (hideApps.size() > 0)) {
            unHideApps.removeAll(hideApps);
        }
    }

    /**
     * @param hideApps 隐藏的list
     */
    private void setHideApps(ArrayList<AppInfo> hideApps) {
        if (hideApps != null) {
            if (this.hideApps == null) {
                this.hideApps = new ArrayList<>();
            }
            this.hideApps.clear();
            this.hideApps.addAll(hideApps);
        }
    }

    /**
     * Nulling the lists, not just emptying them, makes the next reloadApps fetch both again even
     * with false flags.
     */
    public void clearAppLists() {
        if (hideApps != null) {
            hideApps.clear();
            hideApps = null;
        }
        if (unHideApps != null) {
            unHideApps.clear();
            unHideApps = null;
        }
    }

    public ArrayList<AppInfo> getHideApps() {
        return hideApps;
    }

    /**
     * Removes in place from allApps every app whose component package is pending and returns those
     * apps in their original order; allApps must not be null, and entries with no component are
     * kept.
     */
    public ArrayList<AppInfo> extractHidden(ArrayList<AppInfo> allApps) {
        ArrayList<AppInfo> list = new ArrayList<>();
        AppInfo info;
        Iterator<AppInfo> iterator = allApps.iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            if (info != null && info.componentName != null && pendingHidePkgs.contains(info.componentName.getPackageName())) {
                list.add(info);
                iterator.remove();
            }
        }
        return list;
    }

    public ArrayList<AppInfo> getUnHideApps() {
        return unHideApps;
    }

    public void clearPending() {
        pendingHidePkgs.clear();
    }

    /**
     * Migration must come first, because it empties hidePkgs before the cursor rows are appended.
     * With no context or with the feature off, the list is just emptied and the gestures are
     * reset.
     */
    public void loadHideApps() {
        if ((context == null) || (!DeviceConfig.enabledFlag)) {
            hidePkgs.clear();
            resetHideAppGestures();
            return;
        }

        if (migrateLegacyPrefs()) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(HideAppsProvider.CONTENT_URI, null, null, null, null, null);
            if (cursor != null || !isFirstLoad) {
                // Throws if there is no pkg column; the outer catch logs it and, on a first load,
                // turns the feature off.
                int pkg = cursor.getColumnIndexOrThrow("pkg");
                while (cursor.moveToNext()) {
                    // The per-row catch logs and skips one unreadable row without dropping the
                    // rest.
                    try {
                        String pkgName = cursor.getString(pkg);
                        if (!TextUtils.isEmpty(pkgName)) {
                            hidePkgs.add(pkgName);
                        }
                    } catch (Exception e) {
                        LauncherLog.error("loadCachedData e: " + e);
                    }
                }
                // An empty table on the first load disables the feature.
                if (hidePkgs.isEmpty() && isFirstLoad) {
                    DeviceConfig.enabledFlag = false;
                }
            } else {
                DeviceConfig.enabledFlag = false;
                return;
            }
        } catch (Exception e) {
            LauncherLog.error("initHideAppsPkg e: " + e);
            if (isFirstLoad) {
                DeviceConfig.enabledFlag = false;
            }
        } finally {
            // This runs on every path, including the return in the else branch, so the cursor is
            // closed and the first-load flag is cleared.
            Utilities.closeSilently(cursor);
            isFirstLoad = false;
        }

        resetHideAppGestures();
    }

    /**
     * Checks each of the eight gesture slots and changes a slot set to HIDE_APP to NONE only while
     * the feature flag is off; with the feature on, nothing changes. An exception is logged and
     * stops the remaining checks.
     */
    private void resetHideAppGestures() {
        try {
            LauncherAppState appState = LauncherAppState.getInstance();
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().flingUpFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().flingUpFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().flingDownFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().flingDownFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().rotateCwFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().rotateCwFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().pinchInFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().pinchInFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().pinchOutFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().pinchOutFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().rotateCcwFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().rotateCcwFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().twoFingersFlingDownFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().twoFingersFlingDownFunction = GestureFunction.NONE.name();
            }
            if ((GestureFunction.HIDE_APP.name().equals(appState.getGestureSettings().twoFingersFlingUpFunction)) && !DeviceConfig.enabledFlag) {
                appState.getGestureSettings().twoFingersFlingUpFunction = GestureFunction.NONE.name();
            }
        } catch (Exception e) {
            LauncherLog.error("init gestureTwoFingersFlingUpFun error: " + e);
        }

        LauncherLog.info("initHideAppsPkg->" + hidePkgs);
    }

    /**
     * 重新加载应用
     *
     * @param forceReloadHideApps   重新加载隐藏应用
     * @param forceReloadUnHideApps 重新加载所有应用
     */
    public void reloadApps(final boolean forceReloadHideApps, final boolean forceReloadUnHideApps) {

        // A list is fetched only when forced or not yet loaded; otherwise its variable stays null
        // and the setter keeps the current list. Fetching and sorting run on the worker, while
        // storing and the callback run on the background thread.
        LauncherModel.runOnWorker(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppInfo> newHideApps = null;
                ArrayList<AppInfo> newUnHideApps = null;
                if (forceReloadHideApps || getHideApps() == null) {
                    newHideApps = launcherModel.getHiddenApps();
                    Collections.sort(newHideApps, LauncherAppState.getInstance().getAppNameComparator());
                }
                if (forceReloadUnHideApps || getUnHideApps() == null) {
                    AllAppsList list = launcherModel.getAllAppsList();
                    if (list != null) {
                        // This shallow clone lets apps be removed and sorted without changing the
                        // model's own list; the AppInfo objects are shared.
                        newUnHideApps = (ArrayList<AppInfo>) list.data.clone();

                        AppInfo app = null;
                        Iterator<AppInfo> iterator = newUnHideApps.iterator();
                        while (iterator.hasNext()) {
                            app = iterator.next();
                            // Apps excluded from hiding are never offered in the unhidden list.
                            if (app.isExcludedFromHiding()) {
                                iterator.remove();
                            }
                        }

                        Collections.sort(newUnHideApps, LauncherAppState.getInstance().getAppNameComparator());
                    }
                }

                final ArrayList<AppInfo> hideApps = newHideApps;
                final ArrayList<AppInfo> unHideApps = newUnHideApps;

                launcherModel.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        setHideApps(hideApps);
                        setUnHideApps(unHideApps);
                        // Runs after both setters so that no app sits in both lists, even when
                        // only one list was refreshed.
                        removeHiddenFromUnHide();

                        HideAppsChangeListener listener = null;
                        // The listener may have been collected; the lists are then stored, but
                        // nobody is told.
                        if (changeListener != null) {
                            listener = changeListener.get();
                        }
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes only the hidden list and notifies the settings listener; the unhidden list is left
     * unchanged.
     */
    public void reloadForSettings() {
        LauncherModel.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> hideApps = launcherModel.getHiddenApps();
                Collections.sort(hideApps, LauncherAppState.getInstance().getAppNameComparator());

                launcherModel.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        setHideApps(hideApps);
                        HideSettingsListener listener = null;

                        if (settingsListener != null) {
                            listener = settingsListener.get();
                        }

                        if (listener != null) {
                            listener.onSettingsChanged();
                        }
                    }
                });
            }
        });
    }


    /**
     * Both lists are copied in at once on the caller's thread, so the getters return them before
     * the worker runs. On the worker, the target packages of the hidden apps become the new hidden
     * set, with null or empty names dropped; several apps from one package give repeated names.
     */
    public void saveHideApps(final ArrayList<AppInfo> hideApps, final ArrayList<AppInfo> unHideApps) {
        setHideApps(hideApps);
        setUnHideApps(unHideApps);

        LauncherModel.runOnWorker(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> newHidePkgs = new ArrayList<>();
                for (AppInfo info : hideApps) {
                    if (info != null && info.getTargetComponent() != null
                            && !TextUtils.isEmpty(info.getTargetComponent().getPackageName())) {
                        newHidePkgs.add(info.getTargetComponent().getPackageName());
                    }
                }

                // Copied before the write, because writeHideAppsToDb replaces hidePkgs in place,
                // and toggleHidePending needs both the old and the new set.
                ArrayList<String> oldHidePkgs = new ArrayList<>();
                oldHidePkgs.addAll(hidePkgs);

                writeHideAppsToDb(newHidePkgs);
                toggleHidePending(oldHidePkgs);
                // Runs last, once hidePkgs and the pending list hold their new values.
                launcherModel.reloadForHideApps();
            }
        });
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a package added to pending twice stays
     * pending once.
     */
    public void removePending(ArrayList<AppInfo> apps) {
        if (apps == null || apps.size() == 0) {
            return;
        }

        for (AppInfo appInfo2 : apps) {
            if (appInfo2 != null && appInfo2.componentName != null) {
                String pkg = appInfo2.componentName.getPackageName();
                pendingHidePkgs.remove(pkg);
            }
        }
    }

    /**
     * Replaces any earlier listener; one of each kind is held.
     */
    public void setHideAppsListener(HideAppsChangeListener listener) {
        this.changeListener = new WeakReference<>(listener);
    }

    public void setSettingsListener(HideSettingsListener settingsListener) {
        this.settingsListener = new WeakReference<>(settingsListener);
    }
}
