/*
 * Sorts launcher items into category folders and gives each app a category taken from a config
 * name list, an in-memory cache, a bundled SQLite table or the app's intent. initAppCategories and
 * categorizeApp fill each item's cateoryType through the inner CategoryDatabase, whose database
 * must first be opened with getDatabase(userId); releaseUser closes it once no registered user id
 * remains. assortFolders then groups items by category, builds the configured folders first, then
 * one folder per remaining category, gathers lone apps into an others folder and lays out each
 * folder's contents in grid cells. An item left outside every folder by that call is read back
 * through getLeftoverItems.
 */
package com.transsion.xlauncher.folder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AppInfo;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.config.AllAppsConfig;
import app.config.AppEnvironment;
import app.config.FolderConfig;
import app.config.ResourceConfigReader;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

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

public class NotificationCallback {
    private Context context;
    // Items that end up outside any folder
    private ArrayList<ItemInfo> leftoverItems;
    /**
     * Owns the category database, its per-user open count and the package-hash category cache;
     * every categorizing and cache call in this class goes through it.
     */
    private CategoryDatabase categoryDb;
    /**
     * Folder layout configs, loaded lazily by assortFolders when applyFolderConfig is set and
     * cleared after step 1 uses them, so the next call with applyFolderConfig loads them again.
     */
    private ArrayList<FolderItemInfo> folderConfigs;

    public NotificationCallback(Context context) {
        leftoverItems = new ArrayList<>();
        this.context = context;
        categoryDb = new CategoryDatabase(context);
    }

    /**
     * Builds one desktop folder from items that share the first item's category and returns null
     * for a null or empty list. Items of category 10 are first reordered in place by a configured
     * class list, category 0 is stored as -3, and a non-null folderConfig supplies the screen,
     * cell and span. ShortcutInfo items are added directly, AppInfo items as the shortcut they
     * make, and any other item is logged and skipped.
     */
    public static FolderInfo buildFolderInfo(
            Context mContext, ArrayList<ItemInfo> apps,
            FolderItemInfo folderConfig) {

        if (apps == null ||apps.size() < 1) {
            Logger.logDebug(">buildFolderInfo pass apps is not > 1");
            return null;
        }
        FolderInfo info = new FolderInfo();

        info.id = com.android.launcher3.LauncherSettings.generateItemId();
        // desktop container, folder item type
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.itemType = 2;

        // The whole list takes the category of its first item, so callers pass lists already
        // grouped by category.
        int category = apps.get(0).cateoryType;
        // Google apps category: order by the configured class list
        if (category == 10) {
            // Maps each item to its index in config_google_order_class; classes missing from the
            // list get Integer.MAX_VALUE and so sort after every listed one, e.g. with the list
            // [A, B] the items C, B, A end up as B, A, C.
            ArrayMap<ItemInfo, Integer> positionMap = new ArrayMap<>(apps.size());
            List<String> configOrder = Arrays.asList(
                    mContext.getResources().getStringArray(R.array.config_google_order_class));
            for (ItemInfo item : apps) {
                String currentClass = null;
                if (item instanceof ShortcutInfo &&
                        ((ShortcutInfo) item).getTargetComponent() != null) {
                    currentClass = ((ShortcutInfo)item).getTargetComponent().getClassName();
                } else if (item instanceof AppInfo && ((AppInfo) item).componentName != null) {
                    currentClass = ((AppInfo)item).componentName.getClassName();
                }
                int position = configOrder.indexOf(currentClass);
                if (position < 0) {
                    position = Integer.MAX_VALUE;
                }
                positionMap.put(item, position);
            }
            Collections.sort(apps, new ItemOrderComparator(positionMap));
        }

        // if category is others, set the category to other in last sort;
        if (category == 0) {
            // -3 is the others category, the value assortFolders later checks to pick the folder
            // that receives lone apps.
            category = -3;
        }
        info.title = AppCategory.getCategoryName(category, mContext);
        info.cateoryType = category;

        if (folderConfig != null) {
            info.screenId = folderConfig.screenId;
            info.cellX = folderConfig.cellX;
            info.cellY = folderConfig.cellY;
            // Spans are taken only when both are positive, otherwise the folder keeps its default
            // size; a 2 by 2 span also marks it a large folder.
            if (folderConfig.spanX > 0 && folderConfig.spanY > 0) {
                info.spanX = folderConfig.spanX;
                info.spanY = folderConfig.spanY;
                info.minSpanX = folderConfig.spanX;
                info.minSpanY = folderConfig.spanY;
                info.isLargeFolder = info.spanX == 2 && info.spanY == 2;
            }
        }

        for (ItemInfo item : apps) {
            ShortcutInfo shortCutinfo = null;
            if (item instanceof ShortcutInfo) {
                shortCutinfo = (ShortcutInfo) item;
            } else if (item instanceof AppInfo) {
                shortCutinfo = ((AppInfo) item).makeShortcut();
            }
            if (shortCutinfo != null) {
                info.add(shortCutinfo);
            } else {
                Logger.logError("buildFolderInfo error shortCutinfo is null! the info is " + item);
            }
            // Set inside the loop, so it is only reached when the list has items, which the check
            // at the top already ensures.
            info.isBuilt = true;
        }

        info.applyFolderSettings(8, true, null);

        return info;
    }

    /**
     * Builds the others folder (category -3) from shortcuts gathered one per lone category in
     * assortFolders; null entries are logged and skipped, and an empty list returns null.
     */
    private static FolderInfo buildOtherFolderInfo(Context mContext, ArrayList<ShortcutInfo> apps) {
        if (apps.size() < 1) {
            Logger.logDebug(">buildOtherFolderInfo pass apps is not > 1");
            return null;
        }
        FolderInfo info = new FolderInfo();

        info.id = com.android.launcher3.LauncherSettings.generateItemId();
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.itemType = 2;
        info.cateoryType = -3;
        info.title = AppCategory.getCategoryName(-3, mContext);

        for (ShortcutInfo shortCutinfo : apps) {
            if (shortCutinfo != null) {
                info.add(shortCutinfo);
            } else {
                Logger.logError("buildOtherFolderInfo error shortCutinfo is null! the info is " + shortCutinfo);
            }
        }
        info.isBuilt = true;

        info.applyFolderSettings(8, true, null);

        return info;
    }

    // FNV-1a hash of the package name, kept within 32 bits
    static long hashPackageName(String pkg) {
        // The bytes come from the platform default charset; each step XORs one byte into the
        // running value, multiplies by the FNV prime and reduces modulo 2^32. The result is the
        // key for both the in-memory cache and the pkg_hash column of the apps table.
        byte[] bytes = pkg.getBytes();
        final long FNV_32_INIT = 2166136261L;
        final long FNV_32_PRIME = 16777619L;
        final long TWO_POW_32 = 4294967296L;
        long rv = FNV_32_INIT;
        for (byte aByte : bytes) {
            rv = ((rv ^ aByte) * FNV_32_PRIME) % TWO_POW_32;
        }
        return rv;
    }

    /**
     * Moves the items named in a category's configured order to the front of apps, in that order,
     * and leaves the rest after them in their former relative order. The order is read only when
     * AppEnvironment.forceFlag is set; otherwise, or when the config or apps is empty, the list is
     * left as it is.
     */
    private void applyConfiguredOrder(Context context, int category, ArrayList<ShortcutInfo> apps) {
        ArrayList<String> folderItemPostion = null;

        if (AppEnvironment.forceFlag) {
            // Resource names cannot carry a minus sign, so a negative category c is looked up as
            // 100 + c; for example -3 is read from folder_category_97 and 5 from
            // folder_category_5.
            Object configOrder = ResourceConfigReader.getResObject(
                    context, "folder_category_" + ((category < 0) ? 100 + category : category), "array");
            if (configOrder != null) {
                if (configOrder instanceof TypedArray) {
                    TypedArray array = (TypedArray) configOrder;
                    int length = array.length();
                    if (length > 0) {
                        folderItemPostion = new ArrayList<>(length);
                        for (int j = 0; j < length; j++) {
                            String app = array.getString(j);
                            folderItemPostion.add(app);
                        }
                    }
                    // The TypedArray is recycled even when it holds no entries, since it is no
                    // longer read after this point.
                    array.recycle();
                } else if (configOrder instanceof String[]) {
                    String[] orderArray = (String[]) configOrder;
                    int length = orderArray.length;
                    if (length > 0) {
                        folderItemPostion = new ArrayList<>(length);
                        List<String> lists = Arrays.asList(orderArray).subList(0, length);
                        folderItemPostion.addAll(lists);
                    }
                }
            }
        }
        // Nothing to apply: no order configured, or no shortcuts to move.
        if (folderItemPostion == null || folderItemPostion.isEmpty() || apps.isEmpty()) return;
        Logger.logDebug("found config folderItemPostion:" + folderItemPostion + ", categroy is " + category);
        ArrayList<ShortcutInfo> sorted = new ArrayList<>(folderItemPostion.size());
        Iterator<ShortcutInfo> itr = apps.iterator();
        final ArrayMap<ShortcutInfo, Integer> orderMap = new ArrayMap<>(folderItemPostion.size());
        while (itr.hasNext()) {
            ShortcutInfo si = itr.next();
            ComponentName componentName = si.getTargetComponent();
            if (componentName == null) continue;
            // Entries are matched against ComponentName.flattenToString, i.e. package and class
            // joined by a slash; a shortcut with no target component is never moved.
            int position = folderItemPostion.indexOf(componentName.flattenToString());
            if (position >= 0) {
                orderMap.put(si, position);
                sorted.add(si);
                // Matched items are removed through the iterator so the loop can keep walking the
                // same list safely.
                itr.remove();
            }
        }
        // Every item in sorted has an entry in orderMap, so the unboxed positions are never null
        // here.
        Collections.sort(sorted, new Comparator<ShortcutInfo>(){
            @Override
            public int compare(ShortcutInfo o1, ShortcutInfo o2) {
                return orderMap.get(o1).compareTo(orderMap.get(o2));
            }
        });
        // Example: config [B, A] and apps [X, A, Y, B] give sorted [B, A] and remaining [X, Y], so
        // apps becomes [B, A, X, Y].
        apps.addAll(0, sorted);
    }

    /**
     * 释放某个用户对数据库的使用，无用户时关闭数据库
     */
    public void releaseUser(int userId) {
        // Counterpart of getDatabase: the database is closed only after the last registered user
        // id is released.
        categoryDb.releaseUser(userId);
    }

    /**
     * Groups items by category and returns the folders built from them, never null. Step 1 builds
     * the configured folders, step 2 builds folders for the other categories and gathers lone apps
     * into the others folder, and step 3 turns a one-item others folder back into a leftover item.
     * It then sets each folder item's cell from its index. Runs on a worker thread and clears
     * leftoverItems at the start, so the leftovers reflect only the latest call.
     */
    @WorkerThread
    @NonNull
    public ArrayList<FolderInfo> assortFolders(@NonNull ArrayList<? extends ItemInfo> allItems, boolean applyFolderConfig, boolean needBuildInStrategy) {
        if (applyFolderConfig && folderConfigs == null) {
            folderConfigs = FolderConfig.loadFolderConfigs(context);
        }

        leftoverItems.clear();
        ArrayList<Integer> categorys = new ArrayList<>();
        SparseArray<ArrayList<ItemInfo>> mBuildCategories = new SparseArray<>();
        try {
            // put apps to folders by Category
            for (ItemInfo theApp : allItems) {
                int category = theApp.cateoryType;

                // Items are grouped in encounter order, and categorys keeps the first-seen order
                // of categories, which sets the order of folders built in step 2.
                ArrayList<ItemInfo> sameAppCategories = mBuildCategories.get(category);

                if (sameAppCategories == null) {
                    sameAppCategories = new ArrayList<>();
                }

                sameAppCategories.add(theApp);

                mBuildCategories.put(category, sameAppCategories);

                if (!categorys.contains(category)) {
                    categorys.add(category);
                }
            }

        } catch (Exception e) {
            CommonUtils.logErrorException(">getAssortedFolder error : ", e);
        }

        ArrayList<FolderInfo> folderInfos = new ArrayList<>();
        // No items grouped, either because the input was empty or the grouping loop failed at its
        // first item.
        if (mBuildCategories.size() == 0) {
            Logger.logError("initFolderItemPosition folderInfos is empty.");
            return folderInfos;
        }
        ArrayList<Integer> handledCategory = null;
        //step 1. apply config to build folders
        if (applyFolderConfig && folderConfigs != null && folderConfigs.size() != 0) {
            handledCategory = new ArrayList<>();
            for (FolderItemInfo folderConfig : folderConfigs) {
                int category = folderConfig.category;
                // A configured category with no items builds no folder, unless it is a cloud
                // folder category, which is built from the config alone.
                ArrayList<ItemInfo> apps = mBuildCategories.get(category);
                if (apps != null) {
                    FolderInfo folderInfo = buildFolderInfo(context, apps, folderConfig);
                    if (folderInfo != null) {
                        // When overrideGoogleCategory is set, the Google folder is relabeled -1
                        // after it is built, so the order lookup below reads folder_category_99
                        // rather than folder_category_10.
                        if (category == 10 && AppEnvironment.overrideGoogleCategory) {
                            folderInfo.cateoryType = -1;
                        }
                        folderInfos.add(folderInfo);
                        applyConfiguredOrder(context, folderInfo.cateoryType, folderInfo.contents);
                        handledCategory.add(category);
                        Logger.logInfo(">buildFolderInfoFromConfig handed category:" + category);
                    }
                } else if (CloudFolderUtils.isCloudFolderCategory(category)) {
                    CloudFolderUtils.getInstance().prepareCloudFolder();
                    folderInfos.add(CloudFolderUtils.buildCloudFolderInfo(context, category, folderConfig));
                    handledCategory.add(category);
                }
            }
            folderConfigs = null;
        }

        if (handledCategory != null) {
            // Categories already placed by the config are skipped in step 2, so no item lands in
            // two folders.
            categorys.removeAll(handledCategory);
        }
        // When the built-in strategy is requested but placing all apps is off, only the configured
        // folders are returned, and the leftover list stays empty because it was cleared above.
        if (needBuildInStrategy && !AllAppsConfig.isPlaceAllAppsEnabled(context)) {
            return folderInfos;
        }
        //step 2. build not config folder.
        LauncherAppState appState = LauncherAppState.getInstance();
        ArrayList<ShortcutInfo> unknownApps = new ArrayList<>();
        FolderInfo lastFolderInfo = null;
        for (int i : categorys) {
            ArrayList<ItemInfo> apps = mBuildCategories.get(i);
            // single apps of a known category go to the others folder
            if (i == 0 || apps.size() != 1) {
                // Category 0 always gets its own folder, even with one item, since it becomes the
                // others folder that lone apps join. Example: groups 0:[a, b], 5:[c] and 7:[d, e]
                // give the others folder [a, b], then c is added to it, plus a folder for 7.
                appState.checkItems(apps, "getAssortedFolder");
                // if this is the others folder, prepare to add to this folder later;
                FolderInfo folderInfo = buildFolderInfo(context, apps, null);
                if (folderInfo != null) {
                    // Only the folder built from category 0 carries -3; it is held aside so lone
                    // apps can join it and is ordered later with them.
                    if (folderInfo.cateoryType == -3) {
                        lastFolderInfo = folderInfo;
                    } else {
                        applyConfiguredOrder(context, i, folderInfo.contents);
                    }
                    folderInfos.add(folderInfo);
                }
            } else {
                // A category with exactly one item builds no folder of its own; its item is
                // gathered for the others folder.
                ShortcutInfo info = null;
                if (apps.get(0) instanceof ShortcutInfo) {
                    info = (ShortcutInfo)apps.get(0);
                } else if (apps.get(0) instanceof AppInfo) {
                    info = ((AppInfo) apps.get(0)).makeShortcut();
                }
                // Items that are neither ShortcutInfo nor AppInfo are dropped.
                if (info != null)
                    unknownApps.add(info);
            }
        }

        if (unknownApps.size() != 0) {
            // Lone apps are appended to the existing others folder, or a new others folder is
            // built for them when category 0 had no items.
            if (lastFolderInfo != null) { // if others folder is decided, just add to Other folder
                lastFolderInfo.addItems(unknownApps);
            } else { //else create other folder to add.
                lastFolderInfo = buildOtherFolderInfo(context, unknownApps);
                folderInfos.add(lastFolderInfo);
            }
            // buildOtherFolderInfo returns null for an empty list, but unknownApps is non-empty
            // here, so this check passes.
            if (lastFolderInfo != null) {
                // adjust position after load system orderr.
                appState.checkItems(
                        lastFolderInfo.contents,"getAssortedFolder");
                // The others folder is ordered only now, after the lone apps have joined it, so
                // the configured order covers them too.
                applyConfiguredOrder(
                        context, -3, lastFolderInfo.contents);
            }
        }

        // step 3 change otherfolder to leftoverItemList if only one item.
        if (lastFolderInfo != null) {
            // A one-item others folder is dropped and its single shortcut is returned through
            // getLeftoverItems instead.
            if (lastFolderInfo.contents.size() == 1) {
                folderInfos.remove(lastFolderInfo);
                leftoverItems.add(lastFolderInfo.contents.get(0));
                Logger.logDebug("FolderAssorterImpl otherFolder only has one Item.");
            }
        }

        if (!folderInfos.isEmpty()) {
            // Cell positions are assigned only when the launcher state exists; otherwise items
            // keep whatever cells they had.
            LauncherAppState appSt = LauncherAppState.getInstanceOrNull();
            if (appSt != null) {
                int col = appSt.getDeviceProfile().numColumns;
                for (FolderInfo folderInfo : folderInfos) {
                    ArrayList<ShortcutInfo> contents = folderInfo.contents;
                    for (int idx = 0; idx < contents.size(); ++idx) {
                        ShortcutInfo info = contents.get(idx);
                        info.screenId = 0L;
                        // Items fill the grid row by row using the device column count; with 4
                        // columns, index 5 gets cellX 1 and cellY 1.
                        info.cellX = idx % col;
                        info.cellY = idx / col;
                    }
                }
            }
        } else {
            Logger.logError("initFolderItemPosition folderInfos is empty.");
        }
        return folderInfos;
    }

    /**
     * Opens the database on first use or when it was closed, and registers userId as a holder so
     * releaseUser can close it after the last holder leaves.
     */
    public SQLiteDatabase getDatabase(int userId) {
        return categoryDb.getDatabaseForUser(userId);
    }


    public ArrayList<ItemInfo> getLeftoverItems() {
        return leftoverItems;
    }

    /**
     * 分配下一个合法的userId
     * @return 可用的userId
     */
    public int nextUserId() {
        // User ids run from 0 up to 998 and then start again at 0.
        return categoryDb.nextUserId();
    }

    /**
     * 指定初始化categorys
     */
    public void initAppCategories(ArrayList<? extends ItemInfo> items) {
        // Errors while categorizing are logged, not thrown; items that could not be categorized
        // keep their current category.
        long startTime = SystemClock.uptimeMillis();
        try {
            categoryDb.categorizeAppInfos(items);
        } catch (Exception e) {
            CommonUtils.logErrorException(">getAssortedFolder error : ", e);
        }
        Logger.logDebug(CommonUtils.newBuilderWithString("FolderAssorterImpl initAppCategory time spent=")
                .append(SystemClock.uptimeMillis() - startTime)
                .append(", size=")
                .append(items.size()).toString());
    }

    /**
     * 初始化指定app的分类
     */
    public boolean  categorizeApp(ItemInfo item) {
        // Returns false when no category was found or an error was thrown; the elapsed time is
        // logged in both cases.
        long startTime = SystemClock.uptimeMillis();
        boolean result = false;
        try {
            result = categoryDb.categorizeAppInfo(item);
        } catch (Exception e) {
            Logger.logErrorWithThrowable("FolderAssorterImpl>getAssortedFolder error", Logger.captureStackThrowable());
        }
        Logger.logDebug(CommonUtils.newBuilderWithString("FolderAssorterImpl initAppCategory time spent=")
                .append(SystemClock.uptimeMillis() - startTime).toString());
        return result;
    }

    /**
     * Reads only the in-memory cache, not the database; a cached value of 0 counts as a miss, so
     * the item's category is set only for a nonzero hit.
     */
    public boolean applyCachedCategory(String packageName, ItemInfo info) {
        if (!TextUtils.isEmpty(packageName)) {
            long hash = hashPackageName(packageName);
            int cid = categoryDb.getCachedCategory(hash);
            if (cid != 0) {
                info.cateoryType = cid;
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the cached category for the package, so the next categorize call looks it up again.
     */
    public void removeCachedCategory(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            categoryDb.removeCachedCategory(hashPackageName(packageName));
        }
    }

    /**
     * True when the stored version marker differs from the version this code expects, including
     * when no marker is stored yet.
     */
    public boolean needsUpgrade() {
        return CategoryDatabase.isOutdated(categoryDb);
    }

    /**
     * Holds the bundled category database and the package-hash cache. lock guards the database
     * handle, the registered user ids and the user id counter; cacheLock guards only the cache, so
     * cache reads do not wait on database opening.
     */
    public class CategoryDatabase {
        /**
         * Guards database, userIds and the userId counter.
         */
        private final Object lock = new Object();
        /**
         * Guards categoryCache only.
         */
        private final Object cacheLock = new Object();
        private final IterableLongSparseArray<Integer> categoryCache = new IterableLongSparseArray<>();
        private SQLiteDatabase database;
        private int userId = 0;
        /**
         * Holders of the open database; it is closed when the last holder is removed.
         */
        private ArrayList<Integer> userIds = new ArrayList<>();
        private Context appContext;

        public CategoryDatabase(Context context) {
            // Device-protected storage stays readable before the user first unlocks the device, so
            // the database file and the version preference live there.
            appContext = context.createDeviceProtectedStorageContext();
        }

        /**
         * A missing marker reads as -1 and therefore always counts as outdated, which makes
         * openDatabase copy the asset on first use.
         */
        public static boolean isOutdated(CategoryDatabase database) {
            final int CUR_VERSION = 25;
            return CUR_VERSION != ItelUtils.getDirectBootSp(database.appContext,"version").getInt("version", -1);
        }

        /**
         * Writes the current version only when it differs and reports whether it wrote;
         * openDatabase calls it only after a full copy succeeded.
         */
        private boolean updateVersionMarker() {
            final int CUR_VERSION = 25;
            SharedPreferences sp = ItelUtils.getDirectBootSp(appContext,"version");
            if (CUR_VERSION != sp.getInt("version", -1)) {
                sp.edit().putInt("version", CUR_VERSION).apply();
                return true;
            }
            return false;
        }

        /**
         * Copies the bundled folder.db asset to newDbPath when the version marker is stale or the
         * file is missing, then opens it. Any failure is logged and returns null.
         */
        private SQLiteDatabase openDatabase(String newDbPath) {
            final int bufferSize = 4000 * 100;
            String assetFile = "folder.db";
            InputStream dbFile = null;
            FileOutputStream outputStream = null;
            boolean copying = false;
            try {
                long start = SystemClock.uptimeMillis();
                File newDb = new File(newDbPath);
                // When the stored version differs, the asset is copied over any existing file;
                // otherwise it is copied only if the file is missing. The version is saved only
                // after the copy completes.
                if (isOutdated(this) || !newDb.exists()) {
                    Logger.logDebug("FolderAssorterImpl openDatabase copy db file");
                    // While copying is true, a failure leaves a partial file, which the finally
                    // block deletes so a later open copies it again from scratch.
                    copying = true;
                    dbFile = appContext.getAssets().open(assetFile);
                    outputStream = new FileOutputStream(newDbPath);
                    byte[] buffer = new byte[bufferSize];
                    int length;
                    // Reads stop at the first read that returns 0 or -1, so the whole asset is
                    // copied in chunks of up to 400,000 bytes.
                    while ((length = dbFile.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    // Closed before the version is saved, so the marker is written only after the
                    // complete file is on disk.
                    outputStream.close();
                    copying = false;
                    updateVersionMarker();
                }
                SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(newDbPath, null);
                Logger.logDebug("FolderAssorterImpl openDatabase time spent " + (SystemClock.uptimeMillis() - start));
                return result;
            } catch (FileNotFoundException e) {
                Logger.logError(">openDatabase..error:" + e);
            } catch (IOException e) {
                Logger.logError("openDatabase IO exception:" + e);
            } catch (SQLiteException e) {
                Logger.logError("openDatabase SQLiteException:" + e);
            } catch (Exception e) {
                Logger.logError("openDatabase unknown exception:" + e);
            } finally {
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (Throwable ignored) {}
                if (dbFile != null)
                    try {
                        dbFile.close();
                    } catch (Throwable t) {
                        /* closing silently */
                    }
                // Only a copy that failed partway is deleted; an existing file that was not being
                // copied is left in place.
                if (copying) {
                    new File(newDbPath).delete();
                }
            }
            return null;
        }

        /**
         * Removes the user id if it was registered, then closes the database once no user remains;
         * the call does nothing when the database is not open.
         */
        public void releaseUser(int userId) {
            synchronized (lock) {
                if (database != null) {
                    if (userIds.contains(userId)) {
                        userIds.remove((Integer)userId);
                        Logger.logInfo("RECORD_DEBUG closeDatabase remove userId:" + userId + ",the size is " + userIds.size());
                    }
                    if (userIds.size() == 0) {
                        database.close();
                        database = null;
                    }
                }
            }
        }

        /**
         * Finds a category for one item and stores it in cateoryType. Lookup order: the launcher's
         * own package, the config name list, the cache, the apps table by package hash, and
         * finally the item's intent. Returns false when the database is not open, the item is
         * invalid or no source yields a category.
         */
        public boolean categorizeAppInfo(ItemInfo appInfo) {
            int cid;
            if (database == null) {
                Logger.logError(">getAppInfoCateory error! must init database firest!");
                return false;
            }
            if (!isValidAppInfo(appInfo)) {
                Logger.logError("FolderAssorterImplgetAppInfoCateory not validAppInfo item=" + appInfo);
                return false;
            }
            String pkg = null;
            long startTime = SystemClock.uptimeMillis();
            // isValidAppInfo has passed, so the package name here is the target component's or is
            // non-empty, which makes equals safe.
            pkg = resolvePackageName(appInfo);
            // the launcher's own package
            if (pkg.equals(appContext.getPackageName())) {
                // The launcher's own package always gets category 9, ahead of the config list.
                appInfo.cateoryType = 9;
                return true;
            }
            Integer configCategory = AppCategory.lookupCategoryByName(pkg, appContext);
            if (configCategory != null) {
                appInfo.cateoryType = configCategory;
                Logger.logDebug("getAppInfoCateory from config pkg is " + pkg + ", configCategory is " + configCategory);
                return true;
            }

            long pkgHash = NotificationCallback.hashPackageName(pkg);
            // The cache uses 0 for a missing entry, so a category of 0 is never served from it.
            if ((cid = getCachedCategory(pkgHash)) != 0) {
                appInfo.cateoryType = cid;
                return true;
            }
            String sql = "select cat_id from apps where pkg_hash = ? ";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(
                        sql,
                        new String[]{String.valueOf(pkgHash)}
                );

                int cIndex = cursor.getColumnIndex("cat_id");
                // Only the first matching row is used; it is cached before returning so the next
                // lookup skips the query.
                while (cursor.moveToNext()) {
                    cid = cursor.getInt(cIndex);
                    appInfo.cateoryType = cid;

                    // add to cache
                    cacheCategory(pkgHash, cid);
                    Logger.logDebug("FolderAssorterImpl getAppInfoCateory found pkg=" + pkg + ", pkgHash=" + pkgHash + ", cid="
                            + cid + ", time spent=" + (SystemClock.uptimeMillis() - startTime));
                    return true;
                }
            } catch (Exception e) {
                Logger.logError("getAppInfoCateory error " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Reached when the table has no row or the query failed; folder categories are
            // refreshed before the intent-based guess.
            Launcher.refreshFolderCategories();

            if (AppCategory.getCategoryFromIntent(appInfo, appContext)) {
                // The hash is computed again from the item after the intent lookup, and the
                // category that lookup set is cached under it.
                pkgHash = NotificationCallback.hashPackageName(resolvePackageName(appInfo));
                cacheCategory(pkgHash, appInfo.cateoryType);
                Logger.logDebug("FolderAssorterImpl getAppInfoCateory found from intent pkg=" + pkg + ", pkgHash=" + pkgHash
                        + ", time spent=" + (SystemClock.uptimeMillis() - startTime));
                return true;
            }
            Logger.logDebug("FolderAssorterImpl getAppInfoCateory not found intent pkg=" + pkg + ", pkgHash=" + pkgHash
                    + ", time spent=" + (SystemClock.uptimeMillis() - startTime));
            return false;
        }

        /**
         * Categorizes many items at once: items with a nonzero category are skipped, the rest are
         * resolved from the config list, the launcher's own package, the cache, then batched table
         * queries, and finally the item's intent. Does nothing when the database is not open.
         */
        public void categorizeAppInfos(ArrayList<? extends ItemInfo> items) {
            if (database == null) {
                Logger.logError("FolderAssorterImpl>getAppInfosCateory error! must init database first!");
                return;
            }
            int cid;
            ArrayList<ItemInfo> unRecognizedItems = new ArrayList<>();
            // Maps each unresolved package hash to its category, with 0 meaning not found yet;
            // items from the same package share one key, so the query runs once per package.
            LongSparseArray<Integer> hashToCid = new IterableLongSparseArray<>();
            String pkg = null;
            for (ItemInfo item : items) {
                if (isValidAppInfo(item)){
                    if (item.cateoryType != 0) { // already categorized
                        continue;
                    }
                    pkg = resolvePackageName(item);
                    Integer configCategory = AppCategory.lookupCategoryByName(pkg, appContext);
                    if (configCategory != null) {
                        item.cateoryType = configCategory;
                        Logger.logDebug("getAppInfosCateory from config pkg is " + pkg + ", configCategory is " + configCategory);
                        continue;
                    }
                    // Unlike categorizeAppInfo, here the config list is checked before the
                    // own-package rule.
                    if (pkg.equals(appContext.getPackageName())) {
                        item.cateoryType = 9;
                        continue;
                    }
                    long pkgHash = NotificationCallback.hashPackageName(pkg);
                    if ((cid = getCachedCategory(pkgHash)) != 0) {
                        item.cateoryType = cid;
                        Logger.logDebug("FolderAssorterImplgetAppInfosCateory getFromCache pkg=" + pkg + ", hash=" + pkgHash);
                        continue;
                    }
                    unRecognizedItems.add(item);
                    hashToCid.put(pkgHash, 0);
                    // The hash is stored on the item so the match step below can find its result
                    // without hashing again.
                    item.packageHash = pkgHash;
                } else {
                    Logger.logError("FolderAssorterImplgetAppInfosCateory not validAppInfo item=" + item);
                }
            }
            if (unRecognizedItems.isEmpty()) {
                Logger.logError(">getAppInfosCateory empty items");
                return;
            }

            long start = SystemClock.uptimeMillis();
            int dCnt = hashToCid.size();
            int cnt = 40;
            // query categories from database by pkg hashes batch limit 40.
            for (int j = 0; j < dCnt; j += cnt) {
                // Hashes are queried 40 at a time; for 95 distinct hashes the batches cover
                // indices 0 to 39, 40 to 79 and 80 to 94.
                int last = Math.min(j + cnt, dCnt);
                int lCnt = last - j;
                String[] buildArgs = new String[lCnt];
                for (int i = 0, k = j; k < last; i++, k++) {
                    // The hashes are numbers from String.valueOf(long), and they are joined
                    // directly into the IN list, so the query takes no bound arguments.
                    buildArgs[i] = String.valueOf(hashToCid.keyAt(k));
                }
                String question = TextUtils.join(",", buildArgs);
                question = CommonUtils.concatThreeStrings("select cat_id, pkg_hash from apps where pkg_hash in (", question, ")");
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(
                            question,
                            new String[0]
                    );
                    if (cursor != null) {
                        int cIndex = cursor.getColumnIndex("cat_id");
                        int hIndex = cursor.getColumnIndex("pkg_hash");
                        while (cursor.moveToNext()) {
                            cid = cursor.getInt(cIndex);
                            long hash = cursor.getLong(hIndex);
                            // A found row overwrites the 0 placeholder; hashes without a row stay
                            // 0.
                            hashToCid.put(hash, cid);
                        }
                    }
                } catch (Exception e) {
                    // A failed batch is only logged; its hashes stay 0 and fall through to the
                    // intent lookup below.
                    Logger.logError("dbQueryCategory error " + e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {}
                    }
                }
            }

            Logger.logDebug(CommonUtils.newBuilderWithString("FolderAssorterImpl getAppInfosCateory dbQueryCategory time spent=")
                    .append(SystemClock.uptimeMillis() - start).append(", size=").append(dCnt)
                    .append(", itemSize=").append(unRecognizedItems.size()).toString());
            // finished query
            Iterator<ItemInfo> infoIterator = unRecognizedItems.iterator();
            // Items resolved by the table are removed and cached, so unRecognizedItems keeps only
            // those still without a category.
            while (infoIterator.hasNext()) {
                ItemInfo info = infoIterator.next();
                cid = hashToCid.get(info.packageHash, 0);
                if (cid != 0) {
                    info.cateoryType = cid;
                    infoIterator.remove();
                    cacheCategory(info.packageHash, cid);
                }
            }

            Launcher.refreshFolderCategories();

            // Intent results are cached only when the lookup succeeds; items it cannot place keep
            // category 0.
            for (ItemInfo info : unRecognizedItems) {
                if (AppCategory.getCategoryFromIntent(info, appContext)) {
                    cacheCategory(NotificationCallback.hashPackageName(resolvePackageName(info)), info.cateoryType);
                }
            }
        }

        /**
         * Returns 0 when the hash is not cached, which callers treat as a miss.
         */
        public int getCachedCategory(long pkgHash) {
            synchronized (cacheLock) {
                return categoryCache.get(pkgHash, 0).intValue();
            }
        }

        public SQLiteDatabase getDatabaseForUser(int user) {
            synchronized (lock) {
                if (database == null) {
                    // A failed open leaves database null, so the next call tries to open it again.
                    database = openDatabase(appContext.getFilesDir() + File.separator + "folder.db");
                }
                // A handle closed elsewhere is replaced by a newly opened one.
                if (database != null && !database.isOpen()) {
                    database = openDatabase(appContext.getFilesDir() + File.separator + "folder.db");
                }
                // Each user id is registered once, however often it asks for the database.
                if (!userIds.contains(user)) {
                    userIds.add(user);
                }
            }
            // May be null when opening failed; callers then see categorize calls return without a
            // category.
            return database;
        }

        /**
         * Takes the package from the target component, then from the intent's component, then from
         * the intent's package field. Returns an empty string when the item has neither a target
         * component nor an intent; the intent's package field may itself be null.
         */
        public String resolvePackageName(ItemInfo info) {
            String pkg = "";
            if (info.getTargetComponent() != null) {
                pkg = info.getTargetComponent().getPackageName();
            } else if (info.getIntent() != null){
                final Intent intent = info.getIntent();
                if (intent.getComponent() != null) {
                    pkg = intent.getComponent().getPackageName();
                } else {
                    pkg = intent.getPackage();
                }
            } else {
                Logger.logError("Can not getPkg from item : " + info);
            }
            return pkg;
        }

        public int nextUserId() {
            synchronized (lock) {
                Logger.logInfo("RECORD_DEBUG getUserId userId:" + userId);
                // The counter wraps before 999 is returned: after 998 is handed out, the next call
                // resets to 0 and returns 0.
                if (userId == 999) {
                    Logger.logInfo("RECORD_DEBUG getUserId Reaches the maximum value, reset usedId to 0");
                    userId = 0;
                }
                return userId++;
            }
        }

        /**
         * A cid of 0 reads back as a miss, since getCachedCategory uses 0 as its default.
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
         * An item with a target component is always valid; otherwise it must not be a folder, must
         * have an intent and must yield a non-empty package name.
         */
        public boolean isValidAppInfo(ItemInfo item) {
            if (item != null && item.getTargetComponent() != null) {
                return true;
            } else {
                return item != null && !(item instanceof FolderInfo) && item.getIntent() != null
                        && !TextUtils.isEmpty(resolvePackageName(item));
            }
        }
    }
}
