/*
 * Singleton wrapper around LauncherApps for app shortcuts. It queries by flags, package, activity
 * or ids and wraps each ShortcutInfo in a PopupEntry; it also fetches icons and pins, unpins and
 * starts shortcuts. Most platform calls record in lastCallSucceeded whether they threw, which
 * wasLastCallSuccessful reports. On older platforms most calls do nothing, and queries return an
 * empty list. Static helpers check ids against string-array resources; each array is loaded lazily
 * and then kept for the process.
 */
package com.transsion.xlauncher.popup;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.N_MR1)
public class DeepShortcutManager {

    private static final Object lock = new Object();

    private static DeepShortcutManager instance;

    private final LauncherApps launcherApps;
    private boolean lastCallSucceeded;

    private DeepShortcutManager(Context context) {
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * The lock covers only creation. The application context is passed in, so the singleton does
     * not keep the caller's own context.
     */
    public static DeepShortcutManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DeepShortcutManager(context.getApplicationContext());
            }
        }

        return instance;
    }

    /*
    * 初始化深度快捷方式联系数据
    * */
    private static HashMap<String, List<String>> configMap;

    /**
     * Splits each entry on "/" into a package and a shortcut id; for example, "a/b" adds b under
     * key a once. The load is skipped only when configMap is non-null, so an empty array is read
     * again on every call.
     */
    private static void initConfig(Context context) {
        if (configMap == null) {

            String[] deepShortConfigs = context.getResources().getStringArray(R.array.deepshort_config);
            if (deepShortConfigs.length != 0) {
                configMap = new HashMap<>();
            }

            for (String deepShort : deepShortConfigs) {
                String[] split = deepShort.split("/");
                String pkg = split[0];
                String deepShortId = split[1];
                Logger.logDebug("initDeepShortConfig pkg:" + pkg + ",deepShortId:" + deepShortId);
                List<String> deepShortList = configMap.get(pkg);
                if (deepShortList == null) {
                    deepShortList = new ArrayList<>();
                    configMap.put(pkg, deepShortList);
                }
                if (!deepShortList.contains(deepShortId)) {
                    deepShortList.add(deepShortId);
                }
            }
        }

    }

    /**
     * Returns the shared map itself, or null when nothing is configured.
     */
    public static HashMap<String, List<String>> getConfigMap(Context context) {
        initConfig(context);
        return configMap;
    }

    /*
    * 判断是否是配置的深度快捷方式
    * */
    public static boolean isDeepShortcutConfigured(String shortcutPkgName, String shortcutId, Context context) {
        initConfig(context);

        // True only when the package has this exact id configured; an empty package name or id
        // gives false.
        if (configMap == null || configMap.isEmpty() || TextUtils.isEmpty(shortcutPkgName) || TextUtils.isEmpty(shortcutId)) {
            return false;
        }
        List<String> deepShortIds = configMap.get(shortcutPkgName);
        return (deepShortIds != null && deepShortIds.contains(shortcutId));
    }

    /**
     * True when the config names any shortcut of the package.
     */
    public static boolean isPackageInConfig(String shortcutPkgName, Context context) {
        initConfig(context);
        return configMap != null && !TextUtils.isEmpty(shortcutPkgName) && configMap.containsKey(shortcutPkgName);
    }

    /*
    * 禁止删除的快捷方式配置数据
    * */
    private static List<String> disableRemoveList;

    /**
     * Matching is by shortcut id alone, whatever the package. Arrays.asList gives a fixed-size
     * list backed by the resource array.
     */
    public static boolean isDisableRemoveShortcut(String shortcutId, Context context) {
        if (disableRemoveList == null) {
            String[] disableRemoveConfigs = context.getResources().getStringArray(R.array.disable_remove_shortcut_config);
            disableRemoveList = Arrays.asList(disableRemoveConfigs);
        }

        if (disableRemoveList == null || disableRemoveList.isEmpty() || TextUtils.isEmpty(shortcutId)) {
            return false;
        }
        CommonUtils.logBoolean(" isInDisableRemoveShortcutConfig result = ", disableRemoveList.contains(shortcutId));
        return disableRemoveList.contains(shortcutId);
    }

    private static List whiteList;

    /**
     * Loaded lazily the same way as the other lists and matched by id only.
     */
    public static boolean isInWhiteList(String shortcutId, Context context) {
        if (whiteList == null) {
            String[] configs = context.getResources().getStringArray(R.array.shortcut_white_list);
            whiteList = Arrays.asList(configs);
        }

        return whiteList != null && whiteList.contains(shortcutId);
    }

    /**
     * A null packageName queries all packages; the activity and id filters are applied only
     * together with a package. A thrown error or a null result gives an empty list, so only
     * wasLastCallSuccessful tells a failure apart from having no shortcuts.
     */
    private List queryShortcuts(int queryFlags, String packageName, ComponentName activity, List shortcutIds, UserHandleCompat user) {
        if (!Utilities.ATLEAST_NOUGAT_MR1) {
            return Collections.EMPTY_LIST;
        }
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
        query.setQueryFlags(queryFlags);
        if (packageName != null) {
            query.setPackage(packageName);
            query.setActivity(activity);
            query.setShortcutIds(shortcutIds);
        }
        List<ShortcutInfo> infos = null;
        try {
            infos = launcherApps.getShortcuts(query, user.getUser());
            this.lastCallSucceeded = true;
        } catch (Throwable e) {
            CommonUtils.logThrowable("DeepShortcutManagerFailed to query for shortcuts. e:", e);
            lastCallSucceeded = false;
        }
        if (infos == null) {
            return Collections.EMPTY_LIST;
        }
        List<PopupEntry> entries = new ArrayList<>(infos.size());
        for (ShortcutInfo info : infos) {
            entries.add(new PopupEntry(info));
        }
        return entries;
    }

    /**
     * True for application items that are not disabled.
     */
    public static boolean isDeepShortcutItem(ItemInfo itemInfo) {
        return itemInfo.itemType == ItemInfo.ITEM_TYPE_APPLICATION && !itemInfo.isDisabled();
    }

    /**
     * Returns null on older platforms or when the call throws; density is passed straight to
     * LauncherApps.
     */
    public Drawable getShortcutIcon(PopupEntry popupEntry, int density) {
        Drawable icon = null;
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            try {
                icon = launcherApps.getShortcutIconDrawable(popupEntry.getShortcutInfo(), density);
                this.lastCallSucceeded = true;
            } catch (Throwable e) {
                Logger.logDebug("DeepShortcutManagerFailed to get shortcut icon. e:" + e);
                this.lastCallSucceeded = false;
            }
        }
        return icon;
    }

    /**
     * Returns false on older platforms or on error, and leaves lastCallSucceeded untouched.
     */
    public boolean hasHostPermission() {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            try {
                return this.launcherApps.hasShortcutHostPermission();
            } catch (Throwable e) {
                Logger.logDebug("DeepShortcutManagerFailed to make shortcut manager call. e:" + e);
                return false;
            }
        }
        return false;
    }

    /**
     * pinShortcuts replaces the package's whole pinned set, so the currently pinned ids are read
     * first and the component's class name, used here as the shortcut id, is appended. If that
     * read fails it yields an empty list, and only the new id is sent.
     */
    public void pinShortcut(ShortcutRequest request) {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            String pkgName = request.component.getPackageName();
            String className = request.component.getClassName();
            UserHandleCompat user = request.user;
            List shortIds = toIds(getPinnedShortcuts(pkgName, user));
            shortIds.add(className);
            try {
                launcherApps.pinShortcuts(pkgName, shortIds, user.getUser());
                lastCallSucceeded = true;
            } catch (Throwable e) {
                Logger.logDebug("DeepShortcutManagerFailed to pin shortcut. e:" + e);
                lastCallSucceeded = false;
            }
        }
    }

    /**
     * Returns a new mutable list, which pinShortcut and unpinShortcut then edit.
     */
    private List toIds(List<PopupEntry> popupItems) {
        ArrayList shortIds = new ArrayList(popupItems.size());
        for (PopupEntry popupEntry : popupItems) {
            shortIds.add(popupEntry.getId());
        }
        return shortIds;
    }

    /**
     * Manifest, dynamic and pinned shortcuts from every package for the user.
     */
    public List getAllShortcuts(UserHandleCompat user) {
        return queryShortcuts(ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_PINNED, null, null, null, user);
    }

    public List getShortcutsById(String packageName, List shortIds, UserHandleCompat user) {
        return queryShortcuts(ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, shortIds, user);
    }

    public List getPinnedShortcuts(String packageName, UserHandleCompat user) {
        return queryShortcuts(ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, null, user);
    }

    /**
     * Pinned-only shortcuts are left out, and the notificationData list is applied as a filter of
     * shortcut ids.
     */
    public List getShortcutsForActivity(ComponentName componentName, List notificationData, UserHandleCompat user) {
        return queryShortcuts(ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_DYNAMIC, componentName.getPackageName(), componentName, notificationData, user);
    }

    public void startShortcut(String packageName, String shortId, Rect sourceBounds, Bundle startActivityOptions, UserHandleCompat user) {
        if (Utilities.ATLEAST_NOUGAT_MR1) {
            try {
                launcherApps.startShortcut(packageName, shortId, sourceBounds, startActivityOptions, user.getUser());
                lastCallSucceeded = true;
            } catch (Throwable e) {
                CommonUtils.logThrowable("startShortcut:", e);
                lastCallSucceeded = false;
            }
        }
    }

    /**
     * Mirrors pinShortcut. remove(Object) drops the first matching id, and an id that isn't pinned
     * leaves the set that is sent unchanged.
     */
    public void unpinShortcut(ShortcutRequest shortcutRequest) {
        if (Utilities.ATLEAST_NOUGAT) {
            String pkgName = shortcutRequest.component.getPackageName();
            String className = shortcutRequest.component.getClassName();
            UserHandleCompat user = shortcutRequest.user;
            List unpinIds = toIds(getPinnedShortcuts(pkgName, user));
            unpinIds.remove(className);
            try {
                launcherApps.pinShortcuts(pkgName, unpinIds, user.getUser());
                lastCallSucceeded = true;
            } catch (Throwable e) {
                Logger.logDebug("DeepShortcutManagerFailed to unpin shortcut. e:" + e);
                lastCallSucceeded = false;
            }
        }
    }

    /**
     * The shortcuts of a package changed. Nothing is cached here: every query asks LauncherApps.
     */
    public void onShortcutsChanged(List<PopupEntry> shortcuts) {
    }

    public boolean wasLastCallSuccessful() {
        return this.lastCallSucceeded;
    }
}
