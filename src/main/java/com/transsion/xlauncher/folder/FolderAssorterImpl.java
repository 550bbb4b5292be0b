/*
 * Sorts launcher items into category folders for the desktop, looking up each app's category in a
 * bundled SQLite table keyed by a hash of the package name. Callers first open the database
 * through getDatabase, then tag items with initAppCategories or assignAppCategory, then call
 * getAssortedFolders to group the tagged items into FolderInfo objects, and finally call
 * releaseDatabase with the same id from getUserId. A category lookup tries, in turn, a config name
 * table, an in-memory hash-to-category cache, the database and an intent-based classifier, and
 * database and intent hits are written back to the cache. The lone app of an "other" folder that
 * would hold only one app is handed back through leftoverItems, which each getAssortedFolders call
 * clears and refills.
 */
package com.transsion.xlauncher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;

import app.config2.FolderConfig;
import app.config2.AppsLayoutConfig;
import app.config2.LauncherFlags;
import app.systembar.HashUtils;
import app.systembar.ScreenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one CategoryDatabase for its whole lifetime. leftoverItems and categoryConfigs are
 * instance fields that each getAssortedFolders call rewrites, so overlapping calls on one instance
 * would share them.
 */
public class FolderAssorterImpl implements FolderAssorter {
    private static final String FOLDER_DB_NAME = "folder.db";
    private Context context;
    private CategoryDatabase categoryDatabase;
    /**
     * Filled only by getAssortedFolders and cleared at the start of each call. getLeftoverItems
     * returns this same list, not a copy.
     */
    private ArrayList<ItemInfo> leftoverItems = new ArrayList<>();
    /**
     * Loaded from FolderConfig only when checkConfig is set and the field is null. It is reset to
     * null after one use, so the next checkConfig call loads it again.
     */
    private ArrayList<CellInfo> categoryConfigs;

    public FolderAssorterImpl(Context context) {
        this.context = context;
        categoryDatabase = new CategoryDatabase(context);
    }

    /**
     * 创建一个桌面的文件夹，其中包含若干应用
     *
     * @param pApps apps in user's folder. we assume that these apps are all the same category
     * @return a folder for user, null if apps is null or empty
     */
    public static FolderInfo buildFolderInfo(Context context, ArrayList<ItemInfo> pApps, CellInfo config,
                                             ArrayList<ItemInfo> leftoverItems) {
        // Null or empty input yields null, and every caller skips the category in that case.
        if (pApps == null || pApps.size() < 1) {
            LauncherLog.debug(">buildFolderInfo pass apps is not > 1");
            return null;
        }

        FolderInfo rtnFolder = new FolderInfo();
        rtnFolder.id = LauncherSettings.generateItemId();
        rtnFolder.container = ItemInfo.CONTAINER_DESKTOP;
        rtnFolder.itemType = 2;

        // the category of this folder is the same as the item
        int cid = pApps.get(0).cateoryType;
        // Category 10 items are reordered in place before they become shortcuts, so the folder
        // contents follow that order.
        if (cid == 10) {
            sortByGoogleOrder(context, pApps);
        }
        // category 0 is treated the same as 'other' apps
        if (cid == 0) {
            cid = -3;
        }
        // The title comes from the final id, so a category-0 group gets the same title as the
        // other folder (-3).
        rtnFolder.title = AppCategory.getCategoryName(cid, context);
        rtnFolder.cateoryType = cid;

        // With no config, as for the auto-built folders, screenId and the cell fields keep the
        // FolderInfo defaults.
        if (config != null) {
            rtnFolder.screenId = config.screenId;
            rtnFolder.cellX = config.cellX;
            rtnFolder.cellY = config.cellY;
        }

        ShortcutInfo shortcutItem;
        // Items that are neither ShortcutInfo nor AppInfo are logged and skipped. The folder is
        // still returned, even if it ends up with fewer items than pApps or with none.
        for (ItemInfo appInfo : pApps) {
            shortcutItem = null;
            if (appInfo instanceof ShortcutInfo) {
                shortcutItem = (ShortcutInfo) appInfo;
            } else if (appInfo instanceof AppInfo) {
                // Only AppInfo items are converted. A ShortcutInfo is added as the same object, so
                // initFolderItemPositions later overwrites its screenId and cell fields.
                shortcutItem = ((AppInfo) appInfo).makeShortcut();
            }

            if (shortcutItem != null) {
                // add the shortcut to the folder
                rtnFolder.addItem(shortcutItem);
            } else {
                LauncherLog.error("buildFolderInfo error shortCutinfo is null! the info is " + appInfo);
            }
            // This is set inside the loop, so it ends true for any non-empty input, even when no
            // item was added.
            rtnFolder.categorized = true;
        }
        rtnFolder.setOption(8, true, null);
        return rtnFolder;
    }

    /**
     * Returns the class name of the item's target component, or null when there is none.
     * sortByGoogleOrder uses it as the key into the order list.
     */
    private static String getComponentClassName(ItemInfo appInfo) {
        ShortcutInfo shortcutInfo;
        ComponentName cname = null;
        if (appInfo instanceof ShortcutInfo) {
            shortcutInfo = (ShortcutInfo) appInfo;
            if (shortcutInfo.getTargetComponent() != null) {
                cname = shortcutInfo.getTargetComponent();
            }
        } else if (appInfo instanceof AppInfo) {
            cname = ((AppInfo) appInfo).componentName;
        }
        if (cname == null) {
            return null;
        }
        return cname.getClassName();
    }

    /**
     * The result is both the key of the memory cache and the value matched against the pkg_hash
     * column, so both sides rely on this same hash function.
     */
    static long computePackageHash(String packageName) {
        return HashUtils.fnv1aHash(packageName);
    }

    /**
     * Builds one positioned folder for each config entry whose category occurs in configMap and
     * appends it to folderInfos. Returns the handled categories so the caller can skip them, or
     * null when no configs exist; the list may be empty when no configured category is present.
     */
    private ArrayList<Integer> buildFolderInfosFromConfig(SparseArray<ArrayList<ItemInfo>> configMap, ArrayList<FolderInfo> folderInfos) {
        if (categoryConfigs == null || categoryConfigs.size() == 0) {
            LauncherLog.info("buildFolderInfoFromConfig no config...");
            return null;
        }

        ArrayList<Integer> handledCate = new ArrayList<>();
        ArrayList<ItemInfo> configCots;
        for (CellInfo config : categoryConfigs) {
            int cid = config.category;
            configCots = configMap.get(cid);
            if (configCots == null) {
                continue;
            }

            FolderInfo folderInfo = buildFolderInfo(context, configCots, config, leftoverItems);
            if (folderInfo == null) {
                continue;
            }

            // In debug mode the category is changed only after building. The title therefore stays
            // that of category 10, while the contents are sorted by the config for -1.
            if (cid == 10 && LauncherFlags.debugMode) {
                folderInfo.cateoryType = -1;
            }
            folderInfos.add(folderInfo);
            sortByFolderConfig(context, folderInfo.cateoryType, folderInfo.contents);
            handledCate.add(cid);
            LauncherLog.info(">buildFolderInfoFromConfig handed category:" + cid);
        }

        return handledCate;
    }

    /**
     * Builds the other folder (-3) directly from shortcuts, with no position set.
     * getAssortedFolders uses it when single-app categories need a home and no group produced an
     * other folder.
     */
    public static FolderInfo buildOtherFolderInfo(Context context, ArrayList<ShortcutInfo> pApps) {
        if (pApps == null || pApps.size() < 1) {
            LauncherLog.debug(">buildOtherFolderInfo pass apps is not > 1");
            return null;
        }

        FolderInfo rtnFolder = new FolderInfo();
        rtnFolder.id = LauncherSettings.generateItemId();
        rtnFolder.container = ItemInfo.CONTAINER_DESKTOP;
        rtnFolder.itemType = 2;
        rtnFolder.cateoryType = -3;
        rtnFolder.title = AppCategory.getCategoryName(-3, context);

        for (ShortcutInfo appInfo : pApps) {
            // Null entries are logged and skipped. categorized still ends true for a non-empty
            // list.
            if (appInfo != null) {
                // add the shortcut to the folder
                rtnFolder.addItem(appInfo);
            } else {
                LauncherLog.error("buildOtherFolderInfo error shortCutinfo is null! the info is " + appInfo);
            }
            rtnFolder.categorized = true;
        }

        rtnFolder.setOption(8, true, null);
        return rtnFolder;
    }

    /**
     * 初始化folder的顺序位置
     */
    private void initFolderItemPositions(ArrayList<FolderInfo> folderInfos) {
        // Lays each folder's shortcuts out row by row on screen 0 of the folder grid, using the
        // profile's folder column count. With 4 columns, index 5 gets cellX 5 % 4 = 1 and cellY 5
        // / 4 = 1. Nothing changes when the app state has not been created yet.
        if (folderInfos == null || folderInfos.isEmpty()) {
            LauncherLog.error("initFolderItemPosition folderInfos is empty.");
            return;
        }
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        if (appState == null) {
            return;
        }
        int col = appState.getProfile().numFolderColumns;
        int row;
        for (FolderInfo folderInfo : folderInfos) {
            ArrayList<ShortcutInfo> applist = folderInfo.contents;
            ShortcutInfo shortcut;
            for (int i = 0; i < applist.size(); ++i) {
                shortcut = applist.get(i);
                shortcut.screenId = 0;
                shortcut.cellX = i % col;
                row = i / col;
                shortcut.cellY = row;
            }
        }
    }

    /**
     * Drops userId from the set of open users. The shared database is closed only when that set
     * becomes empty.
     */
    public void releaseDatabase(int userId) {
        categoryDatabase.closeUserDatabase(userId);
    }

    /**
     * 获得有序的文件夹信息, 这里完成对app信息的分类 <br/>
     *
     * @param ptApps 所有落地数据
     * @param checkConfig 如果为true, 先按config中的文件夹位置配置建立文件夹
     * @param checkSupport 如果为true且不支持, 只返回config中的文件夹
     * @return 如果没有分类的app， 那么返回的就是空集合
     */
    public ArrayList<FolderInfo> getAssortedFolders(ArrayList<? extends ItemInfo> ptApps, boolean checkConfig,
                                                    boolean checkSupport) {
        // Loaded only when requested and not already held. The field is cleared again after use
        // below.
        if (checkConfig && categoryConfigs == null) {
            categoryConfigs = FolderConfig.loadFolderConfig(context);
        }
        leftoverItems.clear();

        ArrayList<Integer> usedCategory = new ArrayList<>();
        // The SparseArray is ordered by key, but usedCategory keeps categories in the order they
        // first appear. That order decides the order of the auto-built folders.
        SparseArray<ArrayList<ItemInfo>> categoryMap = new SparseArray<>();
        try {
            // 第一次遍历, 建立category Map关系
            ArrayList<ItemInfo> cots;
            int cid;
            for (ItemInfo cInfo : ptApps) {
                cid = cInfo.cateoryType;
                cots = categoryMap.get(cid);
                if (cots == null) {
                    cots = new ArrayList<>();
                }
                cots.add(cInfo);
                categoryMap.put(cid, cots);
                if (!usedCategory.contains(cid)) {
                    usedCategory.add(cid);
                }
            }
        } catch (Exception e) {
            // An exception stops grouping part way, and only the items grouped so far take part in
            // the rest of the method.
            LauncherLog.error(">getAssortedFolder error : " + e);
        }

        ArrayList<FolderInfo> rtnFolders = new ArrayList<>();
        // No items were grouped, so an empty list is returned.
        if (categoryMap.size() == 0) {
            initFolderItemPositions(rtnFolders);
            return rtnFolders;
        }

        // configured categories are handled first
        if (checkConfig && categoryConfigs != null && categoryConfigs.size() != 0) {
            // Categories that already got a config-placed folder are removed so the loop below
            // does not build them a second time.
            ArrayList<Integer> usedCategoryFromConfig = buildFolderInfosFromConfig(categoryMap, rtnFolders);
            if (usedCategoryFromConfig != null) {
                usedCategory.removeAll(usedCategoryFromConfig);
            }
            categoryConfigs = null;
        }

        // When placing all apps on the workspace is unsupported, only the config-built folders are
        // returned, and the position pass at the end does not run.
        if (checkSupport && !AppsLayoutConfig.supportsPlaceAllAppToWorkspace(context)) {
            return rtnFolders;
        }

        // 然后再添里面的类别, 这里添的是app数大于1的那部分.
        LauncherAppState appState = LauncherAppState.getInstance();
        ArrayList<ItemInfo> cots;
        ArrayList<ShortcutInfo> cotItems = new ArrayList<>(); //有序的
        ShortcutInfo cotItem;
        FolderInfo cotFolder;
        FolderInfo otherFolder = null; //开心文件夹
        for (Integer cid : usedCategory) {
            cots = categoryMap.get(cid);
            // A category with one app gets no folder of its own; its app is gathered into cotItems
            // for the other folder. Category 0 is excluded here, so even a lone category-0 app
            // builds a folder, which buildFolderInfo turns into the other folder (-3).
            if(cid != 0 &&  cots.size() == 1) {
                ItemInfo itemInfo = cots.get(0);
                cotItem = null;
                if (itemInfo instanceof ShortcutInfo) {
                    cotItem = (ShortcutInfo) itemInfo;
                } else if (itemInfo instanceof AppInfo) {
                    cotItem = ((AppInfo) itemInfo).makeShortcut();
                }

                if (cotItem != null) {
                    cotItems.add(cotItem);
                }
                continue;
            }

            appState.prepareItems(cots, "getAssortedFolder");
            cotFolder = buildFolderInfo(context, cots, null, leftoverItems);
            if (cotFolder != null) {
                // The other folder is not sorted here. It is sorted by config only in the merge
                // step below, which runs only when some single-app category exists.
                if (cotFolder.cateoryType == -3) {
                    otherFolder = cotFolder;
                } else {
                    sortByFolderConfig(context, cid, cotFolder.contents);
                }
                rtnFolders.add(cotFolder);
            }
        }

        // 单个app的类别, 放入开心文件夹
        if (cotItems.size() != 0) {
            if (otherFolder != null) {
                // Single apps are appended after the folder's existing items. The sort below then
                // moves any configured ones to the front.
                otherFolder.addItems(cotItems);
            } else {
                // cotItems is non-empty here, so buildOtherFolderInfo does not return null.
                otherFolder = buildOtherFolderInfo(context, cotItems);
                rtnFolders.add(otherFolder);
            }

            if (otherFolder != null) {
                ArrayList<ShortcutInfo> folderItems = otherFolder.contents;
                appState.prepareItems(folderItems, "getAssortedFolder");
                sortByFolderConfig(context, -3, folderItems);
            }
        }

        // Example: category 3 has one app and category 5 has four. Category 5 gets a folder, and
        // the lone app of 3 goes into a new other folder. That folder then holds one app, so it is
        // removed and the app is returned through leftoverItems.
        if (otherFolder != null && otherFolder.contents.size() == 1) {
            // 处理开心文件夹只有一个应用的情况
            rtnFolders.remove(otherFolder);
            leftoverItems.add(otherFolder.contents.get(0));
            LauncherLog.debug("FolderAssorterImpl otherFolder only has one Item.");
        }
        // Positions are assigned only after every folder's final contents and order are settled.
        initFolderItemPositions(rtnFolders);
        return rtnFolders;
    }

    /**
     * 按 config_google_order_class 中的顺序排列, 不在其中的排在最后.
     */
    private static void sortByGoogleOrder(Context context, ArrayList<ItemInfo> apps) {
        // Each app gets its index in the resource list, or Integer.MAX_VALUE when absent, and the
        // list is sorted by that index. Collections.sort is stable, so unlisted apps keep their
        // original relative order. The indices are never negative, so the subtraction in the
        // comparator stays within int range.
        List<String> list = Arrays.asList(context.getResources().getStringArray(R.array.config_google_order_class));
        ArrayMap<ItemInfo, Integer> googleOrderApps = new ArrayMap<>(apps.size());
        for (ItemInfo appInfo : apps) {
            String className = getComponentClassName(appInfo);
            int index = list.indexOf(className);
            if (index < 0) {
                index = Integer.MAX_VALUE;
            }
            googleOrderApps.put(appInfo, Integer.valueOf(index));
        }

        Collections.sort(apps, new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo appInfo1, ItemInfo appInfo2) {
                return googleOrderApps.get(appInfo1) - googleOrderApps.get(appInfo2);
            }
        });
    }

    /**
     * Moves the items whose flattened component name appears in the category's FolderConfig list
     * to the front of folderItems, in list order, and leaves all others after them in their
     * previous order. Example: list [B, A] and folder [C, A, D, B] give [B, A, C, D]. Items
     * without a target component never move, and nothing changes when the list or the folder is
     * empty.
     */
    private void sortByFolderConfig(Context context, int category, final ArrayList<ShortcutInfo> folderItems) {
        List<String> conFolderItemPostion = FolderConfig.getFolderCategory(context, category);
        if (conFolderItemPostion == null || conFolderItemPostion.isEmpty() || folderItems.isEmpty()) {
            return;
        }

        LauncherLog.debug("found config folderItemPostion:" + conFolderItemPostion + ", categroy is " + category);
        final ArrayMap<ShortcutInfo, Integer> itemIndex;
        final ArrayList<ShortcutInfo> orderedItems = new ArrayList<>(conFolderItemPostion.size());
        Iterator<ShortcutInfo> it = folderItems.iterator();
        ShortcutInfo item;
        ComponentName cn;
        int index;
        itemIndex = new ArrayMap<>(conFolderItemPostion.size());
        while (it.hasNext()) {
            item = it.next();
            cn = item.getTargetComponent();
            if (cn == null) {
                continue;
            }
            // flattenToString gives the package/class form, so config entries must use that form
            // to match.
            index = conFolderItemPostion.indexOf(cn.flattenToString());
            if (index < 0) {
                continue;
            }
            itemIndex.put(item, index);
            orderedItems.add(item);
            // Removal goes through the iterator so the list can shrink while it is being walked.
            it.remove();
        }

        Collections.sort(orderedItems, new Comparator<ShortcutInfo>() {
            @Override
            public int compare(ShortcutInfo app1, ShortcutInfo app2) {
                return itemIndex.get(app1).compareTo(itemIndex.get(app2));
            }
        });
        // The sorted configured items are inserted before the unmatched ones that stayed in
        // folderItems.
        folderItems.addAll(0, orderedItems);
    }

    /**
     * 获得数据库, label-category 从数据库中读取
     *
     * 如果之前都没有建立数据库, categoryDatabase类里会处理.
     */
    public SQLiteDatabase getDatabase(int userId) {
        // The category methods below return early until this has run at least once. Each call
        // registers userId and should be paired with releaseDatabase(userId).
        return categoryDatabase.openDatabaseForUser(userId);
    }

    public ArrayList<ItemInfo> getLeftoverItems() {
        return leftoverItems;
    }

    public int getUserId() {
        // Returns ids 0 to 998 in turn and then starts again at 0.
        return categoryDatabase.nextUserId();
    }

    /**
     * 此处为批量获取数据库中的类目, 当在多个app需要标记时, 尽量使用此方法
     */
    public void initAppCategories(final ArrayList<? extends ItemInfo> appItems) {
        // The batch lookup's exceptions are logged and swallowed, so some items may keep category
        // 0.
        long t1 = SystemClock.uptimeMillis();
        try {
            categoryDatabase.getAppCategories(appItems);
        } catch (Exception e) {
            LauncherLog.error(">getAssortedFolder error : " + e);
        }
        LauncherLog.debug("FolderAssorterImpl initAppCategory time spent=" + (SystemClock.uptimeMillis() - t1)
                + ", size=" + appItems.size());
    }

    /**
     * 此方法可能会反复读db, 尽量用initAppCategories
     */
    public boolean assignAppCategory(ItemInfo appInfo) {
        // Returns true only when some source gave a category. An exception is logged and yields
        // false.
        long t1 = SystemClock.uptimeMillis();
        boolean isSuccess = false;
        try {
            isSuccess = categoryDatabase.getAppCategory(appInfo);
        } catch (Exception e) {
            LauncherLog.errorTrace("FolderAssorterImpl>getAssortedFolder error", LauncherLog.stackTrace());
        }
        LauncherLog.debug("FolderAssorterImpl initAppCategory time spent=" + (SystemClock.uptimeMillis() - t1));
        return isSuccess;
    }

    public boolean assignCategoryFromCache(String packageName, ItemInfo appInfo) {
        // Only the memory cache is consulted. Its miss value is 0, so a 0 result returns false and
        // leaves appInfo unchanged; a null or empty package name also returns false.
        if (!TextUtils.isEmpty(packageName)) {
            long pkgHash = computePackageHash(packageName);
            int cid = categoryDatabase.getCachedCategory(pkgHash);
            if (cid != 0) {
                appInfo.cateoryType = cid;
                return true;
            }
        }
        return false;
    }

    /**
     * 从内存缓存中去除该app的类目数据.
     */
    public void removeCachedCategoryByPkg(String packageName) {
        // Later lookups for this package miss the cache and fall through to the database or the
        // intent classifier.
        if (!TextUtils.isEmpty(packageName)) {
            long pkgHash = computePackageHash(packageName);
            categoryDatabase.removeCachedCategory(pkgHash);
        }
    }

    public boolean isDatabaseOutdated() {
        // True when the stored version differs from 22, including the first run when nothing is
        // stored yet.
        return categoryDatabase.needsUpgrade();
    }

    /**
     * Owns the one SQLiteDatabase shared by all user ids, the hash-to-category memory cache and
     * the user-id counter. cacheLock guards the cache; userLock guards opening, closing, the
     * open-id list and the counter.
     */
    public class CategoryDatabase {
        private final Object cacheLock = new Object();
        private final Object userLock = new Object();
        /**
         * A stored value of 0 cannot be told apart from a missing entry, because every lookup uses
         * 0 as the default.
         */
        private final IterableLongSparseArray<Integer> categoryCache = new IterableLongSparseArray<>();
        private int userIdCounter = 0;
        private boolean reopenPending = false;
        private SQLiteDatabase database;
        private Context appContext;
        private ArrayList<Integer> openUserIds = new ArrayList<>();

        public CategoryDatabase(Context context) {
            this.appContext = ScreenUtils.getDeviceProtectedContext(context);
        }

        /**
         * 按 pkg_hash 批量查询类目, 结果写回 batchItems.
         */
        private void queryCategories(IterableLongSparseArray<Integer> batchItems, int startIndex, int limit) {
            // Queries the keys at indices startIndex (inclusive) to limit (exclusive) with one IN
            // clause and overwrites each matching key's value with its cat_id. Returned rows carry
            // only hashes from the IN list, so each put replaces a 0 placeholder already in the
            // map. Errors are logged and leave the placeholders at 0.
            String[] args = new String[limit - startIndex];
            new IterableLongSparseArray<Integer>();
            int i = 0;
            for (int j = startIndex; j < limit; ++j) {
                long pkgName = batchItems.keyAt(j);
                args[i++] = String.valueOf(pkgName);
            }

            // The hashes are written into the SQL as decimal longs rather than bound as arguments,
            // so rawQuery gets an empty argument array.
            String sql = "select cat_id, pkg_hash from apps where pkg_hash in (" + TextUtils.join(",", args) + ")";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{});
                if (cursor != null) {
                    int categoryIdIdx = cursor.getColumnIndex("cat_id");
                    int pkgHashCodeIdx = cursor.getColumnIndex("pkg_hash");
                    while (cursor.moveToNext()) {
                        batchItems.put(cursor.getLong(pkgHashCodeIdx), cursor.getInt(categoryIdIdx));
                    }
                }
            } catch (Exception e) {
                LauncherLog.error("dbQueryCategory error " + e);
            } finally {
                ScreenUtils.closeQuietly(cursor);
            }
        }

        private boolean updateVersion() {
            // Writes 22 and returns true only when the stored value differed. openDatabase calls
            // it only after a full copy.
            final SharedPreferences prefs = ScreenUtils.getStorageContext(appContext, "version")
                    .getSharedPreferences("version", Context.MODE_PRIVATE);
            if (22 != prefs.getInt("version", -1)) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("version", 22).apply();
                return true;
            } else {
                return false;
            }
        }

        private String categoryQuery() {
            // Takes one bound argument, the decimal string of the package hash.
            return "select cat_id from apps where pkg_hash = ? ";
        }

        /**
         * Copies folder.db from assets over databasePath when the version is outdated or the file
         * is absent, then opens it. Returns null on any failure. If the failure happens mid-copy,
         * copying is still true, so the partly written file is deleted in finally.
         */
        private SQLiteDatabase openDatabase(String databasePath) {
            InputStream is = null;
            FileOutputStream os = null;

            SQLiteDatabase db = null;
            boolean copying = false;
            try {
                long t1 = SystemClock.uptimeMillis();

                final File dbFile = new File(databasePath);
                // 版本变化或文件不存在时, 从assets复制数据库. The version is saved only after the copy
                // completes.
                if (needsUpgrade() || !dbFile.exists()) {
                    LauncherLog.debug("FolderAssorterImpl openDatabase copy db file");
                    copying = true;
                    is = appContext.getAssets().open(FOLDER_DB_NAME);

                    os = new FileOutputStream(databasePath);
                    int length;
                    byte[] buffer = new byte[400000];
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    // The stream is closed before the database is opened on the same path. The
                    // finally block's second close is quiet.
                    os.close();
                    copying = false;
                    // Because the version is stored only here, a failed copy leaves needsUpgrade
                    // true and the next open copies again.
                    updateVersion();
                }

                db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                long t2 = SystemClock.uptimeMillis();
                LauncherLog.debug("FolderAssorterImpl openDatabase time spent " + (t2 - t1));
            } catch (FileNotFoundException e) {
                LauncherLog.error(">openDatabase..error:" + e);
            } catch (IOException e) {
                LauncherLog.error("openDatabase IO exception:" + e);
            } catch (SQLiteException e) {
                LauncherLog.error("openDatabase SQLiteException:" + e);
            } catch (Exception anyEx) {
                LauncherLog.error("openDatabase unknown exception:" + anyEx);
            } finally {
                ScreenUtils.closeQuietly(os);
                ScreenUtils.closeQuietly(is);
                if (copying) {
                    new File(databasePath).delete();
                }
            }
            return db;
        }

        private boolean needsUpgrade() {
            final SharedPreferences prefs = ScreenUtils.getStorageContext(appContext, "version").getSharedPreferences("version", Context.MODE_PRIVATE);
            // -1 is the default when no version was stored, so a fresh install always reports an
            // upgrade.
            return 22 != prefs.getInt("version", -1);
        }

        /**
         * An id that was never registered is not removed, but the database is still closed if no
         * ids remain. Nothing happens when no database is open.
         */
        public void closeUserDatabase(int userHash) {
            synchronized (userLock) {
                if (database != null) {
                    if (openUserIds.contains(userHash)) {
                        // The cast selects remove(Object) instead of remove(int index).
                        openUserIds.remove((Integer) userHash);
                        LauncherLog.info("RECORD_DEBUG closeDatabase remove userId:" + userHash
                                + ",the size is " + openUserIds.size());
                    }

                    if (openUserIds.size() == 0) {
                        database.close();
                        database = null;
                    }
                }
            }
        }

        /**
         * 这里面会入缓存.
         */
        public boolean getAppCategory(ItemInfo appInfo) {
            // Resolves the category in this order: own package (9), the config name table, the
            // memory cache, the database row, then intent classification. Database and intent hits
            // are cached, but own-package and config hits are not. Returns false when the database
            // is not open, the item is invalid, or every source misses.
            if (database == null) {
                LauncherLog.error(">getAppInfoCateory error! must init database firest!");
                return false;
            }

            if (!isValidAppInfo(appInfo)) {
                LauncherLog.error("FolderAssorterImplgetAppInfoCateory not validAppInfo item=" + appInfo);
                return false;
            }
            long t1 = SystemClock.uptimeMillis();

            String pkgName = getItemPackageName(appInfo);
            // The own-package check comes before the config table here. In getAppCategories the
            // config table comes first.
            if (pkgName.equals(appContext.getPackageName())) {
                appInfo.cateoryType = 9;
                return true;
            }

            Integer configCategory = AppCategory.lookupCategoryByName(pkgName, appContext);
            if (configCategory != null) {
                // use the category specified in config file
                appInfo.cateoryType = configCategory;
                LauncherLog.debug("getAppInfoCateory from config pkg is " + pkgName + ", configCategory is "
                        + configCategory);
                return true;
            }

            int cid;
            long pkgHash = computePackageHash(pkgName);
            cid = getCachedCategory(pkgHash);
            // A 0 from the cache means a miss, so the lookup falls through to the database.
            if (cid != 0) {
                // found in memory
                appInfo.cateoryType = cid;
                return true;
            }

            // try to find in DB
            Cursor cursor = null;
            final String[] selectionArgs = new String[]{String.valueOf(pkgHash)};
            final String query = categoryQuery();
            try {
                cursor = database.rawQuery(query, selectionArgs);
                int colIdx = cursor.getColumnIndex("cat_id");
                // Only the first matching row is used.
                if (cursor.moveToNext()) {
                    cid = cursor.getInt(colIdx);
                    appInfo.cateoryType = cid;
                    cacheCategory(pkgHash, cid);
                    long t2 = SystemClock.uptimeMillis();
                    LauncherLog.debug("FolderAssorterImpl getAppInfoCateory found pkg=" + pkgName
                            + ", pkgHash=" + pkgHash + ", cid=" + cid + ", time spent=" + (t2 - t1));
                    return true;
                }
            } catch (Exception e) {
                LauncherLog.error("getAppInfoCateory error " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // not found in DB, try to classify by intent
            Launcher.prepareCategoryLookup();
            boolean isFound = AppCategory.getCategoryFromIntent(appInfo, appContext);
            if (isFound) {
                // The hash is recomputed from the item after classification and used as the cache
                // key.
                long foundHash = computePackageHash(getItemPackageName(appInfo));
                cacheCategory(foundHash, appInfo.cateoryType);
                long t2 = SystemClock.uptimeMillis();
                LauncherLog.debug("FolderAssorterImpl getAppInfoCateory found from intent pkg=" + pkgName
                        + ", pkgHash=" + foundHash + ", time spent=" + (t2 - t1));
            } else {
                long t2 = SystemClock.uptimeMillis();
                LauncherLog.debug("FolderAssorterImpl getAppInfoCateory not found intent pkg=" + pkgName
                        + ", pkgHash=" + pkgHash + ", time spent=" + (t2 - t1));
            }
            return isFound;
        }

        /**
         * 批量获取app类目: 先查config和缓存, 再分批查db, 最后按intent分类.
         */
        public void getAppCategories(ArrayList<? extends ItemInfo> appItems) {
            // First pass: items that are invalid or already carry a nonzero category are skipped.
            // Items resolved by config, own package or cache are settled. The rest are queued in
            // items2Db, with their hash saved in packageHash and a 0 placeholder in batchItems, so
            // apps of one package share one key.
            if (database == null) {
                LauncherLog.error("FolderAssorterImpl>getAppInfosCateory error! must init database first!");
                return;
            }

            ArrayList<ItemInfo> items2Db = new ArrayList<>();
            IterableLongSparseArray<Integer> batchItems = new IterableLongSparseArray<>();

            for (ItemInfo appInfo : appItems) {
                if (!isValidAppInfo(appInfo)) {
                    LauncherLog.error("FolderAssorterImplgetAppInfosCateory not validAppInfo item=" + appInfo);
                    continue;
                }
                if (appInfo.cateoryType != 0) {
                    continue;
                }

                String pkgName = getItemPackageName(appInfo);
                Integer configCategory = AppCategory.lookupCategoryByName(pkgName, appContext);
                if (configCategory != null) {
                    // use the category specified in config file
                    appInfo.cateoryType = configCategory;
                    LauncherLog.debug("getAppInfosCateory from config pkg is " + pkgName
                            + ", configCategory is " + configCategory);
                    continue;
                }

                if (pkgName.equals(appContext.getPackageName())) {
                    appInfo.cateoryType = 9;
                    continue;
                }

                long pkgHash = computePackageHash(pkgName);
                // On a miss this stores 0, which the check below relies on to queue the item.
                appInfo.cateoryType = getCachedCategory(pkgHash);
                if (appInfo.cateoryType != 0) {
                    // found in memory
                    LauncherLog.debug("FolderAssorterImplgetAppInfosCateory getFromCache pkg=" + pkgName + ", hash=" + pkgHash);
                    continue; //已经找到
                }
                items2Db.add(appInfo);
                batchItems.put(pkgHash, 0);
                appInfo.packageHash = pkgHash;
            }

            // Every item was settled without the database.
            if (items2Db.isEmpty()) {
                LauncherLog.error(">getAppInfosCateory empty items");
                return;
            }

            // try find all items in DB, 40 per query
            long t1 = SystemClock.uptimeMillis();
            final int size = batchItems.size();
            int start;
            int endIndex;
            // Batches are 40 distinct hashes. For 95 hashes, queries cover [0,40), [40,80) and
            // [80,95).
            for (start = 0; start < size; start = endIndex) {
                endIndex = start + 40;
                queryCategories(batchItems, start, Math.min(endIndex, size));
            }
            long t2 = SystemClock.uptimeMillis();

            LauncherLog.debug("FolderAssorterImpl getAppInfosCateory dbQueryCategory time spent="
                    + (t2 - t1) + ", size=" + size + ", itemSize=" + items2Db.size());

            int index;
            Iterator<ItemInfo> it = items2Db.iterator();
            for (; it.hasNext(); ) {
                ItemInfo appInfo = it.next();
                // A value still 0 means the database had no row. Found items are removed, so only
                // misses remain for intent classification.
                index = batchItems.get(appInfo.packageHash, 0);
                if (index != 0) {
                    appInfo.cateoryType = index;
                    it.remove(); //保留db中没有的
                    cacheCategory(appInfo.packageHash, index);
                }
            }

            // not found in DB, try to classify by intent
            Launcher.prepareCategoryLookup();
            // Items the classifier cannot place are not cached, and their category is whatever the
            // classifier left.
            for (final ItemInfo appInfo : items2Db) {
                boolean isFound = AppCategory.getCategoryFromIntent(appInfo, appContext);
                if (isFound) {
                    final String pkgName = getItemPackageName(appInfo);
                    final long pkgHash = computePackageHash(pkgName);
                    cacheCategory(pkgHash, appInfo.cateoryType);
                }
            }
        }

        /**
         * Returns 0 on a miss.
         */
        public int getCachedCategory(long pkgHash) {
            synchronized (cacheLock) {
                return categoryCache.get(pkgHash, 0);
            }
        }

        /**
         * Opens the database on first use and again when the held instance has been closed. A
         * userId is registered once, however often it is passed, and it is registered even when
         * opening fails and null is returned.
         */
        public SQLiteDatabase openDatabaseForUser(int userId) {
            synchronized (userLock) {
                if (database == null || reopenPending) {
                    String dbPath = appContext.getFilesDir() + File.separator + FOLDER_DB_NAME;
                    database = openDatabase(dbPath);
                    reopenPending = false;
                }

                if (database != null && !database.isOpen()) {
                    String dbPath = appContext.getFilesDir() + File.separator + FOLDER_DB_NAME;
                    database = openDatabase(dbPath);
                }

                if (!openUserIds.contains(userId)) {
                    openUserIds.add(userId);
                }
            }
            return database;
        }

        /**
         * Uses the target component first, then the intent's component, then the intent's package.
         * Returns an empty string when there is no component and no intent.
         */
        public String getItemPackageName(ItemInfo appInfo) {
            ComponentName componentName = appInfo.getTargetComponent();
            if (componentName != null) {
                return componentName.getPackageName();
            }
            Intent intent = appInfo.getIntent();
            if (intent != null) {
                componentName = intent.getComponent();
                return componentName != null ? componentName.getPackageName() : intent.getPackage();
            }

            LauncherLog.error("Can not getPkg from item : " + appInfo);
            return "";
        }

        /**
         * Trace: with the counter at 998 the call returns 998 and leaves 999. The next call resets
         * the counter to 0, raises it to 1 and returns 0.
         */
        public int nextUserId() {
            synchronized (userLock) {
                LauncherLog.info("RECORD_DEBUG getUserId userId:" + userIdCounter);

                if (userIdCounter == 999) {
                    LauncherLog.info("RECORD_DEBUG getUserId Reaches the maximum value, reset usedId to 0");
                    userIdCounter = 0;
                }
                userIdCounter = userIdCounter + 1;
                return userIdCounter - 1;
            }
        }

        /**
         * Replaces any earlier value for the hash.
         */
        public void cacheCategory(long pkgHash, int cid) {
            synchronized (cacheLock) {
                categoryCache.put(pkgHash, cid);
            }
        }

        public void removeCachedCategory(long pkgHash) {
            synchronized (cacheLock) {
                categoryCache.remove(pkgHash);
            }
        }

        /**
         * 判断打开app标识
         */
        public boolean isValidAppInfo(ItemInfo appInfo) {
            // Accepts any item with a target component. Otherwise it accepts only a non-folder
            // item with an intent whose package name resolves to a non-empty string. Null is
            // rejected.
            if (appInfo != null && appInfo.getTargetComponent() != null) {
                return true;
            }

            if (appInfo != null &&
                    !(appInfo instanceof FolderInfo) &&
                    appInfo.getIntent() != null &&
                    !TextUtils.isEmpty(getItemPackageName(appInfo))) {
                return true;
            }
            return false;
        }
    }
}
