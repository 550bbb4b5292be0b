package com.android.launcher3.model;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.PackageInstallerCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.popup.DeepShortcutManager;
import com.transsion.xlauncher.popup.MultiHashMap;
import com.transsion.xlauncher.popup.PopupEntry;
import com.transsion.xlauncher.popup.ShortcutKey;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The workspace as loaded from the database: every item by id, the items on the workspace and
 * hotseat, the folders, the widgets and the pages, plus the widget providers and deep shortcuts.
 * Callers hold its lock while they read or change it.
 */
public class BgDataModel {
    private static final String TAG = "BgDataModel";

    /** Every item (apps, shortcuts, folders, widgets), by id. */
    public final IterableLongSparseArray<ItemInfo> itemsIdMap = new IterableLongSparseArray<>();
    /** The items placed on the workspace or in the hotseat, widgets and folder contents aside. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final ArrayList<IntentItemInfo> appWidgets = new ArrayList<>();
    public final IterableLongSparseArray<FolderInfo> folders = new IterableLongSparseArray<>();
    /** The page ids in order. */
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();
    /** The app keys of the all-apps list. */
    public final ArrayList<AppItem> appItems = new ArrayList<>();
    public final HashMap<ComponentKey, LauncherAppWidgetProviderInfo> widgetProviders = new HashMap<>();
    /** The launcher's own widgets, by the hash of their descriptor's class name. */
    public final SparseArray<LauncherAppWidgetProviderInfo> customWidgets = new SparseArray<>();
    /** The ids of each activity's deep shortcuts. */
    public final MultiHashMap<ComponentKey, String> deepShortcutMap = new MultiHashMap<>();
    /** Packages on external storage that were not available when the workspace loaded. */
    public final HashMap<UserHandleCompat, HashSet<String>> sdCardPendingPackages = new HashMap<>();

    /** Where each item was last added from, for the log when one is added twice. */
    private final HashMap<Long, StackTraceElement[]> mTrackedItems = new HashMap<>();

    public synchronized void clear() {
        workspaceItems.clear();
        appWidgets.clear();
        folders.clear();
        itemsIdMap.clear();
        workspaceScreens.clear();
        deepShortcutMap.clear();
        mTrackedItems.clear();
    }

    public synchronized void addItem(ItemInfo item) {
        addItem(item, false);
    }

    /**
     * Files the item under its kind. A shortcut in a folder goes into the folder's contents
     * (made on demand when the folder is not loaded yet) when newItem is set.
     */
    public synchronized void addItem(ItemInfo item, boolean newItem) {
        itemsIdMap.put(item.id, item);
        switch (item.itemType) {
            case ItemInfo.ITEM_TYPE_FOLDER:
                folders.put(item.id, (FolderInfo) item);
                workspaceItems.add(item);
                break;
            case ItemInfo.ITEM_TYPE_APPLICATION:
            case ItemInfo.ITEM_TYPE_SHORTCUT:
            case ItemInfo.ITEM_TYPE_DEEP_SHORTCUT:
                if (item.container == ItemInfo.CONTAINER_DESKTOP || item.container == ItemInfo.CONTAINER_HOTSEAT) {
                    workspaceItems.add(item);
                } else if (newItem && item instanceof ShortcutInfo) {
                    FolderInfo folder = folders.get(item.container);
                    if (folder == null) {
                        folder = new FolderInfo();
                        folder.id = item.container;
                        folders.put(item.container, folder);
                    }
                    folder.add((ShortcutInfo) item);
                }
                break;
            case ItemInfo.ITEM_TYPE_APPWIDGET:
            case ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET:
                if (item instanceof IntentItemInfo) {
                    appWidgets.add((IntentItemInfo) item);
                }
                break;
            default:
                break;
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        removeItem(item, false);
    }

    /** Drops the item; a folder takes its contents with it, and removeFromFolder also unlinks it. */
    public synchronized void removeItem(ItemInfo item, boolean removeFromFolder) {
        switch (item.itemType) {
            case ItemInfo.ITEM_TYPE_FOLDER:
                folders.remove(item.id);
                for (ShortcutInfo child : ((FolderInfo) item).contents) {
                    itemsIdMap.remove(child.id);
                }
                workspaceItems.remove(item);
                break;
            case ItemInfo.ITEM_TYPE_APPWIDGET:
            case ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET:
                appWidgets.remove(item);
                break;
            default:
                workspaceItems.remove(item);
                if (removeFromFolder && item instanceof ShortcutInfo) {
                    FolderInfo folder = folders.get(item.container);
                    if (folder != null) {
                        folder.contents.remove(item);
                    }
                }
                break;
        }
        itemsIdMap.remove(item.id);
    }

    public synchronized void removeItems(List<? extends ItemInfo> items) {
        for (ItemInfo item : new ArrayList<>(items)) {
            removeItem(item);
        }
    }

    public synchronized FolderInfo findFolder(Long id) {
        return id == null ? null : folders.get(id);
    }

    /** A custom widget by its descriptor hash, or an app widget by its provider hash. */
    public synchronized LauncherAppWidgetProviderInfo getWidgetProviderInfo(int key) {
        LauncherAppWidgetProviderInfo info = customWidgets.get(key);
        if (info != null) {
            return info;
        }
        for (LauncherAppWidgetProviderInfo provider : widgetProviders.values()) {
            if (provider.provider != null && provider.provider.getClassName().hashCode() == key) {
                return provider;
            }
        }
        return null;
    }

    /** Logs when an item id is added twice, with where it was added the first time. */
    public synchronized void trackItem(long id, ItemInfo item, StackTraceElement[] stackTrace) {
        ItemInfo existing = itemsIdMap.get(id);
        if (existing != null && existing != item) {
            Throwable first = new Throwable("first added here");
            StackTraceElement[] firstTrace = mTrackedItems.get(id);
            if (firstTrace != null) {
                first.setStackTrace(firstTrace);
            }
            LauncherLog.error("item id " + id + " added twice: " + existing + " and " + item, first);
        }
        if (stackTrace != null) {
            mTrackedItems.put(id, stackTrace);
        }
    }

    // ---- packages ----

    private static boolean matches(ItemInfo item, HashSet<String> packages, UserHandleCompat user) {
        String pkg = item.getTargetPackage();
        if (item instanceof IntentItemInfo && ((IntentItemInfo) item).providerName != null) {
            pkg = ((IntentItemInfo) item).providerName.getPackageName();
        }
        return pkg != null && packages.contains(pkg) && (user == null || user.equals(item.user));
    }

    /** Drops every item (and folder content) of the packages for the user. */
    public synchronized void removePackages(String[] packageNames, UserHandleCompat user) {
        HashSet<String> packages = new HashSet<>(Arrays.asList(packageNames));
        ArrayList<ItemInfo> removed = new ArrayList<>();
        for (ItemInfo item : itemsIdMap) {
            if (!(item instanceof FolderInfo) && matches(item, packages, user)) {
                removed.add(item);
            }
        }
        for (ItemInfo item : removed) {
            removeItem(item, true);
        }
        appItems.removeIf(key -> packages.contains(key.componentName.getPackageName())
                && (user == null || user.equals(key.user)));
    }

    /** Gives the items of the packages their current title and icon. */
    public synchronized void updatePackages(String[] packageNames, UserHandleCompat user) {
        HashSet<String> packages = new HashSet<>(Arrays.asList(packageNames));
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            return;
        }
        for (ItemInfo item : itemsIdMap) {
            if (item instanceof ShortcutInfo && matches(item, packages, user)) {
                ((ShortcutInfo) item).updateIcon(app.getIconCache());
            }
        }
    }

    public synchronized void removeApps(ArrayList<AppInfo> apps, UserHandleCompat user) {
        for (AppInfo info : apps) {
            if (info == null || info.componentName == null) {
                continue;
            }
            Iterator<AppItem> it = appItems.iterator();
            while (it.hasNext()) {
                if (it.next().matches(info.componentName, user)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Applies the download state to the all-apps entries of the package; returns the entries it
     * changed.
     */
    public synchronized List<AppInfo> updateDownloadInfo(PackageInstallerCompat.PackageInstallInfo installInfo) {
        ArrayList<AppInfo> matched = new ArrayList<>();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            return matched;
        }
        for (AppInfo info : app.getModel().getAllAppsList().data) {
            if (info.componentName != null
                    && info.componentName.getPackageName().equals(installInfo.packageName)
                    && (installInfo.user == null || installInfo.user.equals(info.user))) {
                BaseModelUpdateTask.applyDownloadFlag(info, installInfo.state);
                info.setInstallProgressLevel(installInfo.progress);
                matched.add(info);
            }
        }
        return matched;
    }

    // ---- deep shortcuts ----

    /** Replaces the package's shortcut ids for the user with the given shortcuts'. */
    public synchronized void updateDeepShortcutMap(String packageName, UserHandleCompat user, List<PopupEntry> shortcuts) {
        if (packageName != null) {
            Iterator<ComponentKey> keys = deepShortcutMap.keySet().iterator();
            while (keys.hasNext()) {
                ComponentKey key = keys.next();
                if (key.componentName.getPackageName().equals(packageName) && key.user.equals(user)) {
                    keys.remove();
                }
            }
        }
        for (PopupEntry shortcut : shortcuts) {
            boolean shouldShow = shortcut.isEnabled() && (shortcut.isDeclaredInManifest() || shortcut.isDynamic());
            if (shouldShow && shortcut.getActivity() != null) {
                ComponentKey key = new ComponentKey(shortcut.getActivity(), shortcut.getUserHandle());
                deepShortcutMap.addToList(key, shortcut.getId());
            }
        }
    }

    /** Reads the deep shortcuts of every profile again, when the launcher may see them. */
    public synchronized void updateDeepShortcutMap(UserManagerCompat userManager, DeepShortcutManager shortcutManager,
            boolean hasHostPermission) {
        deepShortcutMap.clear();
        if (!hasHostPermission) {
            return;
        }
        for (UserHandleCompat user : userManager.getUserProfiles()) {
            List<PopupEntry> shortcuts = shortcutManager.getAllShortcuts(user);
            if (shortcuts != null) {
                updateDeepShortcutMap(null, user, shortcuts);
            }
        }
    }

    public synchronized void removeDeepShortcut(ShortcutKey key) {
        ArrayList<String> ids = deepShortcutMap.get(new ComponentKey(key.componentName, key.user));
        if (ids != null) {
            ids.remove(key.getShortcutId());
        }
    }

    // ---- pages ----

    /** True when no page has a free cell, so adding the app needs a new page. */
    public synchronized boolean requiresNewScreen(AppInfo app) {
        LauncherAppState state = LauncherAppState.getInstanceNoCreate();
        if (state == null || workspaceScreens.isEmpty()) {
            return true;
        }
        int columns = state.getInvariantDeviceProfile().numColumns;
        int rows = state.getInvariantDeviceProfile().numRows;
        for (long screenId : workspaceScreens) {
            boolean[][] occupied = new boolean[columns][rows];
            for (ItemInfo item : itemsIdMap) {
                if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId == screenId) {
                    for (int x = item.cellX; x < item.cellX + item.spanX && x < columns; x++) {
                        for (int y = item.cellY; y < item.cellY + item.spanY && y < rows; y++) {
                            if (x >= 0 && y >= 0) {
                                occupied[x][y] = true;
                            }
                        }
                    }
                }
            }
            if (com.android.launcher3.Utilities.findVacantCell(new int[2], 1, 1, columns, rows, occupied)) {
                return false;
            }
        }
        return true;
    }

    /** Adds an empty page at the end and stores the page order. */
    public synchronized void addNewScreens(Context context) {
        long screenId = LauncherSettings.generateScreenId();
        if (screenId >= 0) {
            workspaceScreens.add(screenId);
            saveState(context);
        }
    }

    /** In the single-layer layout, an app goes to the workspace unless a shortcut of it is there. */
    public synchronized boolean shouldAddToWorkspace(AppInfo app) {
        if (app.componentName == null) {
            return false;
        }
        for (ItemInfo item : itemsIdMap) {
            if (item instanceof ShortcutInfo && item.itemType == ItemInfo.ITEM_TYPE_APPLICATION
                    && app.componentName.equals(item.getTargetComponent())
                    && app.user.equals(item.user)) {
                return false;
            }
        }
        return true;
    }

    /** Writes the page order: the pages are stored again with ranks 0 to n-1. */
    public synchronized void saveState(Context context) {
        ArrayList<android.content.ContentProviderOperation> ops = new ArrayList<>();
        ops.add(android.content.ContentProviderOperation
                .newDelete(LauncherSettings.WorkspaceScreens.CONTENT_URI).build());
        for (int i = 0; i < workspaceScreens.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(LauncherSettings.WorkspaceScreens._ID, workspaceScreens.get(i));
            values.put(LauncherSettings.WorkspaceScreens.SCREEN_RANK, i);
            ops.add(android.content.ContentProviderOperation
                    .newInsert(LauncherSettings.WorkspaceScreens.CONTENT_URI).withValues(values).build());
        }
        try {
            context.getContentResolver().applyBatch(LauncherProvider.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "saveState failed", e);
        }
    }

    public void persist(Context context) {
        saveState(context);
    }

    public synchronized void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "Data Model:");
        writer.println(prefix + " ---- workspace screens: " + workspaceScreens);
        writer.println(prefix + " ---- workspace items ");
        for (ItemInfo item : workspaceItems) {
            writer.println(prefix + '\t' + item);
        }
        writer.println(prefix + " ---- appwidget items ");
        for (IntentItemInfo item : appWidgets) {
            writer.println(prefix + '\t' + item);
        }
        writer.println(prefix + " ---- folder items ");
        for (FolderInfo folder : folders) {
            writer.println(prefix + '\t' + folder);
            for (ShortcutInfo child : folder.contents) {
                writer.println(prefix + "\t\t" + child);
            }
        }
        writer.println(prefix + " ---- items id map ");
        for (ItemInfo item : itemsIdMap) {
            writer.println(prefix + '\t' + item);
        }
        if (args.length > 0 && "--all".equals(args[0])) {
            writer.println(prefix + " ---- deep shortcut map ");
            for (ComponentKey key : deepShortcutMap.keySet()) {
                writer.println(prefix + '\t' + key + " " + deepShortcutMap.get(key));
            }
        }
    }
}
