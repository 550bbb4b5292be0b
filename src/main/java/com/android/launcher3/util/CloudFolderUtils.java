/*
 * Runs the two store-backed suggestion folders on the workspace as a lazily created singleton:
 * category 13 is the hot-apps folder and category 12 the games folder. The constructor restores
 * state from one private preferences file, including the last config JSON, the per-category
 * download tasks, the installing packages and the saved item positions, then reloads download task
 * icons through Glide. A fetched config reaches requestConfigSuccess, which updates the persisted
 * switch record and, when it is open, calls addShortcutItem for each category. addShortcutItem
 * filters and loads suggestion icons, and onIconsLoaded then either asks the model to create the
 * folder or merges the new items into the existing contents using the saved index lists. Switch
 * changes, resets and the close and re-show timers all read and write the same SwitchConfigInfo
 * record, while folder creation, removal and downloads are delegated to LauncherModel.
 */
package com.android.launcher3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.PackageInstallItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.CloudFolderInfo;
import com.android.launcher3.model.PalmStoreDownloadModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.AppCategory;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderItemInfo;
import com.transsion.xlauncher.folder.FolderViewContainer;
import com.galviza.launcherlib.PalmStoreDownLoadTaskInfo;

import app.config.ResourceConfigReader;
import app.folder.dialog.PrivacyDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemPropertyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 云文件夹管理<br/>
 *
 */
public class CloudFolderUtils {
    public static boolean DEBUG = false;
    /**
     * resumeCloudFolder sets this to true each time it runs.
     */
    public static boolean configLoaded = false;
    /**
     * Starts true, but the constructor overwrites it with the stored value, which defaults to
     * false. isSupportCloudFolder and requestConfigSuccess set it back to true. It drives
     * getShowState, the daily checks in isRequestRequired and the unbinding decisions.
     */
    public static boolean cloudFolderSupported = true;
    /**
     * User-level switch, persisted under key_cloud_folder_switch. resetCloudFolders(true) turns it
     * off. isFeatureEnabled needs both this and remoteSwitch.
     */
    public static boolean cloudFolderSwitch = true;
    /**
     * Volatile so that a write on one thread is seen by readers on other threads. The hot and game
     * switches gate addShortcutItem for their own category only.
     */
    public static volatile boolean remoteSwitch = true;
    public static volatile boolean hotRemoteSwitch = true;
    public static volatile boolean gameRemoteSwitch = true;

    /**
     * -1 means no folder id is known; findFolderIcon then looks the folder up by category first.
     */
    public long hotFolderId = -1;

    public long gameFolderId = -1;

    /**
     * Last parsed config. The constructor replaces a failed parse with an empty instance, and
     * requestConfigSuccess only assigns non-null results.
     */
    public CloudFolderInfo cloudFolderInfo;

    /**
     * Persisted under key_cloud_folder_switch_show and set only through applyCloudFolderSwitch to
     * 6, 7, 8, 15 or 16. In addShortcutItem, 7 and 15 block the hot folder and 6 and 15 block the
     * games folder.
     */
    private int folderShowType = 0;

    /**
     * Download tasks keyed by package name, persisted as JSON under key_cloud_hot_download. They
     * are rebuilt into hotDownloadItems once their icons load.
     */
    private Map<String, PalmStoreDownLoadTaskInfo> hotDownloadTasks = new HashMap<>();

    /**
     * Folder items built from hotDownloadTasks by loadDownloadIcon. They are merged into the hot
     * folder by insertDownloadItems or onIconsLoaded.
     */
    private List<PackageInstallItemInfo> hotDownloadItems = new ArrayList<>();

    private Map<String, PalmStoreDownLoadTaskInfo> gameDownloadTasks = new HashMap<>();

    private List<PackageInstallItemInfo> gameDownloadItems = new ArrayList<>();

    /**
     * Static so that the static helpers isInstallingItem and isInstallingPackage can read it.
     * Persisted as JSON under key_list_package_installing.
     */
    private static List<String> installingPackages = new ArrayList<>();
    /**
     * Packages whose items removeRemovedPackages takes out of a cloud folder when it closes. Each
     * entry is consumed once.
     */
    private static List<String> pendingRemovePackages = new ArrayList<>();

    /**
     * The first resumeCloudFolder call with an open state passes true as bindDownload so that
     * restored download items are merged into the folders, and every later call passes false.
     */
    private boolean needCreate = true;
    /**
     * Time of the last daily statistics pass in isRequestRequired. Only the calendar day of this
     * value is compared.
     */
    private long lastUploadTime = 0L;
    /**
     * Time of the last palm service bind attempt, used to space binds at least 12 hours apart.
     */
    private long lastBindTime = 0L;
    /**
     * Each pair works as a latch. The "done" flag is set when all restored download icons of that
     * category have settled, and the "ready" flag when resumeCloudFolder has seen an open state.
     * Whichever side finishes second calls addShortcutItem with bindDownload true.
     */
    private boolean gameDownloadsDone = false;
    private boolean hotDownloadsDone = false;
    private boolean gameReady = false;
    private boolean hotReady = false;
    /**
     * Style switches parsed from config.attr. It stays null when attr is empty, and
     * isNotDownStyle, getNotDownAlpha and shouldDisband then return their defaults.
     */
    private CloudFolderInfo.SwitchInfoDTO switchInfo;
    /**
     * Columns of the workspace grid. getItemIndex needs it to turn a cell into a linear index, so
     * refreshColumns must run after a grid change.
     */
    private int gridColumns;
    /**
     * Saved item positions per category, persisted with fastjson under key_cloud_folder_index.
     */
    private IndexPosition indexPosition;
    public boolean folderOpen = false;
    /**
     * Loaded lazily from preferences by getSwitchConfigInfo. Many methods put in a fresh, unsaved
     * instance when nothing is stored.
     */
    private SwitchConfigInfo switchConfigInfo;

    private PrivacyDialog dialog;
    private boolean firstEnter = true;
    /**
     * The last runnable posted by scheduleFolderRefresh, kept so that a newer request can cancel
     * it.
     */
    private Runnable pendingRunnable;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Linear cell indexes (cellY * gridColumns + cellX) recorded by saveIndexPosition. The app
     * lists hold the positions of items that are not installing, and the download lists hold the
     * positions of items with a download flag.
     */
    private static class IndexPosition implements Serializable {
        public List<Integer> hotAppIndex;
        public List<Integer> hotDownloadIndex;
        public List<Integer> gameAppIndex;
        public List<Integer> gameDownloadIndex;

        private IndexPosition() {
        }

        /**
         * Replaces both lists by reference. saveIndexPosition fills them afterwards, and the
         * stored object sees those additions because the same list objects are shared.
         */
        public void initGameIndex(List<Integer> temp1, List<Integer> temp2) {
            gameAppIndex = temp1;
            gameDownloadIndex = temp2;
        }

        public void initHotIndex(List<Integer> temp1, List<Integer> temp2) {
            hotAppIndex = temp1;
            hotDownloadIndex = temp2;
        }

        @Override
        public String toString() {
            return "indexPosition{" +
                    "hotAppIndex=" + hotAppIndex +
                    ", hotDownloadIndex=" + hotDownloadIndex +
                    ", gameAppIndex=" + gameAppIndex +
                    ", gameDownloadIndex=" + gameDownloadIndex +
                    '}';
        }
    }

    /**
     * isOpen is the folder state. 1 shows the folders, 2 is set when the user closes them, and 3
     * is set by isRequestRequired when a closed state has waited long enough to be offered again.
     * isGrantPalmPrivacy is 1 once privacy is granted, firstRequestSuccessTime stays 0 until the
     * first accepted config, and reShowCount counts the moves from 2 to 3.
     */
    private static class SwitchConfigInfo implements Serializable {
        public int isOpen;
        public int isGrantPalmPrivacy;
        public long firstRequestSuccessTime;
        public long reShowCount;

        private SwitchConfigInfo() {
        }
    }

    /**
     * Passed to LauncherModel.createCloudFolder through requestFolder. openOrCreateFolder checks
     * the info it receives for null.
     */
    public interface FolderCallback {

        void onFolderReady(FolderInfo info);

    }

    /**
     * Icon load of a hot apps download; once it ends, the folder's download items are added.
     */
    abstract static class CloudFolderCallback extends CustomTarget<Drawable> {
        /**
         * The tasks posted from addDownloadShortcut receive the target itself and reach this
         * instance through this field.
         */
        final CloudFolderUtils cloudFolderUtils;

        CloudFolderCallback(CloudFolderUtils cloudFolderUtils) {
            this.cloudFolderUtils = cloudFolderUtils;
        }
    }

    /**
     * Icon load of a games download; once it ends, the folder's download items are added.
     */
    abstract static class FolderItemTarget extends CustomTarget<Drawable> {
        final CloudFolderUtils cloudFolderUtils;

        FolderItemTarget(CloudFolderUtils cloudFolderUtils) {
            this.cloudFolderUtils = cloudFolderUtils;
        }
    }

    /**
     * A CustomTarget built without a size, so Glide loads the image at its original size. item
     * keeps the object whose icon is loading so that the callbacks can update it.
     */
    private abstract static class IconTarget<T> extends CustomTarget<Drawable> {
        public T item;

        public IconTarget(T item) {
            this.item = item;
        }
    }


    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, under class
     * initialisation locking.
     */
    static class InstanceHolder {
        static final CloudFolderUtils instance = new CloudFolderUtils();
    }

    public static CloudFolderUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Every restore step sits in one try block. An exception skips the remaining steps, so later
     * fields keep their declared values; for example indexPosition stays null and
     * restoreInstallingPackage does not run.
     */
    CloudFolderUtils() {
        Logger.logInfo("CloudFolderUtilsinit  CloudFolderUtils");
        try {
            lastUploadTime = getPrefs().getLong("key_cloud_last_upload_time", 0L);
            lastBindTime = getPrefs().getLong("key_cloud_last_bind_time", 0L);
            cloudFolderSupported = getPrefs().getBoolean("key_cloud_folder_support", false);
            cloudFolderSwitch = getPrefs().getBoolean("key_cloud_folder_switch", true);
            firstEnter = getPrefs().getBoolean("key_cloud_folder_first_enter", true);
            folderShowType = getPrefs().getInt("key_cloud_folder_switch_show", 0);
            // The list is static and shared with the static helpers, so it is cleared and refilled
            // in place rather than replaced.
            if (installingPackages == null) {
                installingPackages = new ArrayList<>();
            } else {
                installingPackages.clear();
            }
            // The null check covers a missing or unparseable stored list.
            List<String> temp = JSON.parseArray(getPrefs().getString("key_list_package_installing", ""), String.class);
            if (temp != null) {
                installingPackages.addAll(temp);
            }
            gridColumns = LauncherAppState.getInstance().getInvariantDeviceProfile().numColumns;
            cloudFolderInfo = GsonUtil.fromJson(getPrefs().getString("key_cloud_folder_config", ""), CloudFolderInfo.class);
            if (cloudFolderInfo == null) {
                cloudFolderInfo = new CloudFolderInfo();
            }
            // switchInfo is only created when the config carries a non-empty attr string.
            if (cloudFolderInfo.config != null && !TextUtils.isEmpty(cloudFolderInfo.config.attr)) {
                switchInfo = GsonUtil.fromJson(cloudFolderInfo.config.attr, CloudFolderInfo.SwitchInfoDTO.class);
                if (switchInfo == null) {
                    switchInfo = new CloudFolderInfo.SwitchInfoDTO();
                }
            }
            indexPosition = JSON.parseObject(getPrefs().getString("key_cloud_folder_index", ""), IndexPosition.class);
            if (indexPosition == null) {
                indexPosition = new IndexPosition();
            }
            // The TypeReference keeps the generic map type so that the values parse as
            // PalmStoreDownLoadTaskInfo objects.
            hotDownloadTasks = JSON.parseObject(getPrefs().getString("key_cloud_hot_download", ""), new TypeReference<Map<String, PalmStoreDownLoadTaskInfo>>() {
            });
            if (hotDownloadTasks == null) {
                hotDownloadTasks = new HashMap<>();
            }
            gameDownloadTasks = JSON.parseObject(getPrefs().getString("key_cloud_game_download", ""), new TypeReference<Map<String, PalmStoreDownLoadTaskInfo>>() {
            });
            if (gameDownloadTasks == null) {
                gameDownloadTasks = new HashMap<>();
            }
            // Runs last because it reads both task maps restored just above.
            restoreInstallingPackage();
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * loadedCount[0] and loadedCount[1] start as the number of hot and game tasks.
     * onDownloadIconLoaded decrements them for tasks that are already installed or whose icon
     * failed, and a category is done once its item list reaches that count. An empty or null map
     * marks its category done at once.
     */
    private void restoreInstallingPackage() {
        Logger.logDebug("CloudFolderUtils ->>>  restoreInstallingPackage  hot:" + hotDownloadTasks);
        Logger.logDebug("CloudFolderUtils ->>>  restoreInstallingPackage  game:" + gameDownloadTasks);

        // One array is shared by both categories so that every icon callback can update the same
        // counters.
        final int[] loadedCount = new int[2];
        if (hotDownloadTasks == null || hotDownloadTasks.isEmpty()) {
            hotDownloadsDone = true;
        } else {
            loadedCount[0] = hotDownloadTasks.size();
            for (Map.Entry<String, PalmStoreDownLoadTaskInfo> entry : hotDownloadTasks.entrySet()) {
                final PalmStoreDownLoadTaskInfo taskInfo = entry.getValue();
                if (taskInfo != null) {
                    loadDownloadIcon(taskInfo, 13, loadedCount);
                }
            }
        }

        if (gameDownloadTasks == null || gameDownloadTasks.isEmpty()) {
            gameDownloadsDone = true;
        } else {
            loadedCount[1] = gameDownloadTasks.size();
            for (Map.Entry<String, PalmStoreDownLoadTaskInfo> entry : gameDownloadTasks.entrySet()) {
                final PalmStoreDownLoadTaskInfo taskInfo = entry.getValue();
                if (taskInfo != null) {
                    loadDownloadIcon(taskInfo, 12, loadedCount);
                }
            }
        }

    }

    /**
     * All persisted state of the cloud folders lives in the file cloud_folder_sp, opened under the
     * context returned by ItelUtils.getStorageContext.
     */
    private SharedPreferences getPrefs() {
        return ItelUtils.getStorageContext(AppHelper.getAppContext(),
                "cloud_folder_sp").getSharedPreferences("cloud_folder_sp", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new folder record at the position of the given item. Category -98 maps to 13 and
     * any other value to 12, and the title comes from AppCategory for that category. Spans and
     * minimum spans are copied only when both spans are positive; a 2x2 span marks a large folder.
     */
    public static FolderInfo createFolderInfo(Context context, int categoryType, FolderItemInfo item) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.id = LauncherSettings.generateItemId();
        folderInfo.container = -100L;
        folderInfo.itemType = 2;
        folderInfo.cateoryType = categoryType == -98 ? 13 : 12;
        folderInfo.title = AppCategory.getCategoryName(folderInfo.cateoryType, context);
        folderInfo.screenId = item.screenId;
        folderInfo.cellX = item.cellX;
        folderInfo.cellY = item.cellY;
        if (item.spanX > 0 && item.spanY > 0) {
            folderInfo.spanX = item.spanX;
            folderInfo.spanY = item.spanY;
            folderInfo.minSpanX = item.spanX;
            folderInfo.minSpanY = item.spanY;
            folderInfo.isLargeFolder = item.spanX == 2 && item.spanY == 2;
        }
        folderInfo.isNew = true;
        return folderInfo;
    }

    /**
     * Only categories 13 and 12 count as cloud folders; null gives false.
     */
    public static boolean isCloudFolder(FolderInfo folderInfo) {
        if (folderInfo == null) {
            return false;
        }
        return 13 == folderInfo.cateoryType
                || 12 == folderInfo.cateoryType;
    }

    /**
     * Merges the download items of the folder's category into the given items, then replaces the
     * folder contents. A download item that is not already present goes to its saved index when
     * that index lies within the current list, otherwise it is appended. For example, with items
     * [A, B, C], saved indexes [1, 9] and downloads [D1, D2], D1 goes to index 1, giving [A, D1,
     * B, C], and 9 is not below 4, so D2 is appended. Every download package is then refreshed in
     * the download model, including those that were already present.
     */
    final void insertDownloadItems(FolderInfo info, ArrayList<ShortcutInfo> temp) {
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        if (temp != null) {
            items.addAll(temp);
        }
        ArrayList<String> targetPackages = new ArrayList<>();
        List<PackageInstallItemInfo> list = new ArrayList<>();
        List<Integer> indexList = new ArrayList<>();
        if (info.cateoryType == 13) {
            list = hotDownloadItems;
            if (indexPosition != null) {
                indexList = indexPosition.hotDownloadIndex;
            }
        } else if (info.cateoryType == 12) {
            list = gameDownloadItems;
            if (indexPosition != null) {
                indexList = indexPosition.gameDownloadIndex;
            }
        }
        // A null index list counts as empty, so every download item is appended.
        int indexCount = indexList != null ? indexList.size() : 0;
        Logger.logDebug("CloudFolderUtils ->>>  insertDownloadItem " + (info.cateoryType == 13 ? "hot" : "game") + "    " + indexList);
        for (int i = 0; i < list.size(); i++) {
            PackageInstallItemInfo innerItem = list.get(i);
            if (!items.contains(innerItem)) {
                // The bound uses the list size at that moment, so earlier insertions can make a
                // later index fit.
                if (i < indexCount && indexList.get(i) < items.size() && indexList.get(i) >= 0) {
                    Logger.logDebug("CloudFolderUtils ->>>  insertDownloadItem :" + (info.cateoryType == 13 ? "hot" : "game") + "   " + indexList.get(i) + "  " + innerItem.getTargetPackage());
                    items.add(indexList.get(i), innerItem);
                } else {
                    Logger.logDebug("CloudFolderUtils ->>>  insertDownloadItem :" + (info.cateoryType == 13 ? "hot" : "game") + "   " + innerItem.getTargetPackage());
                    items.add(innerItem);
                }
            }
            targetPackages.add(innerItem.getTargetPackage());
        }
        // clearContents runs before setContents so that the folder holds only the merged list.
        info.clearContents();
        info.setContents(items);
        for (String pkg : targetPackages) {
            LauncherModel model = getModel();
            if (model == null) {
                continue;
            }
            PalmStoreDownloadModel downloadModel = model.getPalmStoreDownloadModel();
            if (downloadModel != null) {
                downloadModel.refreshTask(pkg);
            }
        }
    }

    /**
     * Returns the first non-null task in map iteration order. For a HashMap that order is not
     * specified, and an empty map gives null.
     */
    private static PalmStoreDownLoadTaskInfo firstDownloadTask(Map<String, PalmStoreDownLoadTaskInfo> items) {
        PalmStoreDownLoadTaskInfo firstItem = null;
        for (Map.Entry<String, PalmStoreDownLoadTaskInfo> entry : items.entrySet()) {
            firstItem = entry.getValue();
            if (firstItem != null) {
                break;
            }
        }
        return firstItem;
    }

    /**
     * With id -1 the category lookup runs first. Otherwise, or when that finds nothing, the folder
     * icon is looked up by id, and a null model gives null.
     */
    private FolderIcon findFolderIcon(long id, int categoryType) {
        LauncherModel model = getModel();
        if (model == null) {
            return null;
        }
        FolderIcon icon = null;
        if (id == -1) {
            LauncherModel.ModelCallbacksImpl callbacks = model.getCallbacks();
            if (callbacks != null) {
                icon = callbacks.findCloudFolderIcon(categoryType);
            }
        }
        if (icon == null) {
            LauncherModel.ModelCallbacksImpl callbacks2 = model.getCallbacks();
            if (callbacks2 != null) {
                icon = callbacks2.findFolderIconById(id);
            }
        }
        return icon;
    }

    /**
     * The model's category lookup is preferred. The icon lookup runs only when the model has no
     * cloud folder of that category.
     */
    private FolderInfo findFolderInfo(long id, int categoryType) {
        LauncherModel model = getModel();
        if (model != null) {
            FolderInfo folderInfo = model.findCloudFolderInfo(categoryType);
            if (folderInfo != null) {
                return folderInfo;
            } else {
                FolderIcon icon = findFolderIcon(id, categoryType);
                return icon != null ? icon.getFolderInfo() : null;
            }
        }
        return null;
    }

    /**
     * Only PackageInstallItemInfo objects can be download items, and their isCloudItem flag
     * decides.
     */
    public static boolean isDownloadItem(Object info) {
        if (info instanceof PackageInstallItemInfo) {
            return ((PackageInstallItemInfo) info).isCloudItem;
        }
        return false;
    }

    /**
     * Only -98 and -97 can be supported. Support also needs a true launcher_cloud_folder_switch
     * bool resource in the store package and a country check. A missing package or resource
     * throws, and the empty catch leaves the switch false. A launcher config of null or true
     * enables the country check, which passes when no list is configured or an entry equals the
     * upper-case country code or "all". A true result is also stored in cloudFolderSupported and
     * the preferences; a false result never clears them.
     */
    public static boolean isSupportCloudFolder(int supportOldCloudFolder) {
        boolean could = false;
        if (supportOldCloudFolder == -98
                || supportOldCloudFolder == -97) {
            boolean isSupportSwitch = false;
            Context ctx = AppHelper.getAppContext();
            try {
                Context fwContext = ctx.createPackageContext("com.galviza.store",
                        Context.CONTEXT_IGNORE_SECURITY);
                Resources res = fwContext.getResources();
                if (res != null) {
                    int resId = res.getIdentifier("launcher_cloud_folder_switch", "bool", "com.galviza.store");
                    isSupportSwitch = res.getBoolean(resId);
                }
            } catch (Exception e) {
            }
            if (isSupportSwitch) {
                Context context = AppHelper.getAppContext();
                Boolean support = (Boolean) ResourceConfigReader.getResObject(context, "launcher_cloud_folder_support", "bool");
                Log.d("FolderConfig ", "supportCloudFolderCountrys: value: " + support);
                boolean supportCountry = false;
                if (support == null || support) {
                    String country = ResourceConfigReader.getUpperCountryCode(context);
                    Object ret = ResourceConfigReader.getResObject(context, "launcher_cloud_folder_support_countrys", "array");
                    Log.d("FolderConfig ", "supportCloudFolderCountrys: ret: " + ret);
                    if (ret == null) {
                        // no country list configured: every country is supported
                        supportCountry = true;
                    } else if (ret instanceof TypedArray) {
                        TypedArray array = (TypedArray) ret;
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            String string = array.getString(i);
                            if (string != null && (string.equals(country) || string.equals("all"))) {
                                supportCountry = true;
                                break;
                            }
                        }
                        // The TypedArray is recycled after reading, as the platform requires for
                        // arrays from resources.
                        array.recycle();
                    } else if (ret instanceof String[]) {
                        for (String value : (String[]) ret) {
                            if (value != null && (value.equals(country) || value.equals("all"))) {
                                supportCountry = true;
                                break;
                            }
                        }
                    }
                }
                could = supportCountry;
            }
        }
        Logger.logDebug("CloudFolderUtils ->>>  isSupportCloudFolder :" + supportOldCloudFolder + "   create:" + could);
        if (could) {
            cloudFolderSupported = true;
            getInstance().putBooleanPref("key_cloud_folder_support", true);
        }
        return could;
    }

    /**
     * Drops suggestions whose package is installing, editing the list in place, and removes each
     * matched package from installingPackages. Installing packages that match no suggestion stay
     * in the list. A null list changes nothing.
     */
    private void removeInstallingFromList(List<CloudFolderInfo.ListDTO> list) {
        if (installingPackages == null || installingPackages.isEmpty()) {
            return;
        }
        ArrayList<String> removePackages = new ArrayList<>();
        if (list != null) {
            Iterator<CloudFolderInfo.ListDTO> iterator = list.iterator();
            while (iterator.hasNext()) {
                CloudFolderInfo.ListDTO app = iterator.next();
                if (installingPackages.contains(app.packageName)) {
                    removePackages.add(app.packageName);
                    iterator.remove();
                }
            }
        }
        installingPackages.removeAll(removePackages);
    }

    /**
     * Skips duplicate packages, apps whose name is in existApps, installed packages and apps
     * without a loaded drawable. With no order list each remaining app becomes a new item.
     * Otherwise an app found at index n of orderPackages reuses finalItems[n] while that item id
     * is still in the data model, and falls back to a new item when it is not. An app whose n is
     * past the end of finalItems gets no item, and apps missing from the order are appended as new
     * items. postTask then runs on the UI executor.
     */
    public void buildAppItems(List<CloudFolderInfo.ListDTO> data, ArrayList<String> existApps, ArrayList<String> orderPackages, final ArrayList<ShortcutInfo> appItems, int cateoryType, ArrayList<ShortcutInfo> finalItems, Runnable postTask) {
        ArrayList<String> pkgList = new ArrayList<>();
        for (CloudFolderInfo.ListDTO app : data) {
            if (pkgList.contains(app.packageName)
                    || (existApps != null && existApps.contains(app.name))
                    || isPackageInstalled(app.packageName)
                    || app.drawable == null) {
                continue;
            }
            pkgList.add(app.packageName);
            if (orderPackages == null) {
                appItems.add(createAppItem(app, cateoryType));
            } else {
                int index = orderPackages.indexOf(app.packageName);
                if (index >= 0) {
                    if (finalItems != null && index < finalItems.size()) {
                        ShortcutInfo inner = finalItems.get(index);
                        // The data model's id map is read under the model lock, as the other model
                        // writers in this class also lock it.
                        synchronized (LauncherModel.sBgDataModel) {
                            if (LauncherModel.sBgDataModel.itemsIdMap.containsKey(inner.id)) {
                                appItems.add(inner);
                            } else {
                                appItems.add(createAppItem(app, cateoryType));
                            }
                        }
                    }
                } else {
                    appItems.add(createAppItem(app, cateoryType));
                }
            }

        }
        BackgroundExecutor.UI.execute(postTask);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which is reported
     * as not installed.
     */
    public boolean isPackageInstalled(String pkg) {
        PackageManager pm = AppHelper.getAppContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a placeholder item for a suggestion that is not installed. Its launch intent names
     * the suggested package with a fixed class name, and isCloudItem marks it as a download item.
     * If setIcon throws, the bitmap is converted again and assigned directly.
     */
    private PackageInstallItemInfo createAppItem(CloudFolderInfo.ListDTO app, int type) {
        PackageInstallItemInfo item = new PackageInstallItemInfo();
        try {
            item.setIcon(LauncherUtils.drawableToBitmapIntrinsic(app.drawable));
        } catch (Exception E) {
            item.iconBitmap = LauncherUtils.drawableToBitmapIntrinsic(app.drawable);
        }
        item.title = app.name;
        item.iconUrl = app.iconUrl;
        item.intent = AppInfo.makeLaunchIntent(AppHelper.getAppContext(),
                new ComponentName(app.packageName, "com.transsion.launcher.download.icon"), UserHandleCompat.myUserHandle());
        item.isCloudItem = true;
        item.itemType = 0;
        item.cateoryType = type;
        return item;
    }

    /**
     * Rebuilds the folder from the suggestion list with the same filters as buildAppItems, apart
     * from existApps, and merges the download items. The optional scroll needs a folder icon found
     * with category 13.
     */
    public void loadCloudApps(FolderInfo info, List<CloudFolderInfo.ListDTO> list, boolean needScroll) {
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        ArrayList<String> packages = new ArrayList<>();
        for (CloudFolderInfo.ListDTO app : list) {
            if (packages.contains(app.packageName)
                    || isPackageInstalled(app.packageName)
                    || app.drawable == null) {
                continue;
            }
            PackageInstallItemInfo item = createAppItem(app, info.cateoryType);
            packages.add(app.packageName);
            items.add(item);
        }
        insertDownloadItems(info, items);
        FolderIcon icon = findFolderIcon(info.id, 13);
        if (icon == null) {
            return;
        }
        if (needScroll) {
            scrollToIcon(icon);
        }
    }


    /**
     * Snapshots both folders' contents on the calling thread. On the worker, under the model lock,
     * it then removes every suggestion placeholder that has no download flag, so later changes to
     * the live contents do not affect this pass.
     */
    public void refreshFolders() {
        LauncherModel model = getModel();
        FolderInfo folderInfo = null;
        if (model != null) {
            folderInfo = model.findCloudFolderInfo(13);
        }
        ArrayList<ShortcutInfo> hotItems = new ArrayList<>();
        if (folderInfo != null &&
                folderInfo.contents != null) {
            hotItems.addAll(folderInfo.contents);
        }

        ArrayList<ShortcutInfo> gameItems = new ArrayList<>();
        FolderInfo gameFolderInfo = null;
        LauncherModel model1 = getModel();
        if (model1 != null) {
            gameFolderInfo = model1.findCloudFolderInfo(12);
        }
        if (gameFolderInfo != null &&
                gameFolderInfo.contents != null) {
            gameItems.addAll(gameFolderInfo.contents);
        }
        BackgroundExecutor.WORKER.execute(() -> {
            synchronized (LauncherModel.sBgDataModel) {
                saveItemsToDb(LauncherModel.sBgDataModel, hotItems);
                saveItemsToDb(LauncherModel.sBgDataModel, gameItems);
            }
        });
    }

    /**
     * Iterates over the caller's list and removes from the data model each cloud item whose
     * download flag is not set; the list itself is not changed.
     */
    private void saveItemsToDb(BgDataModel dataModel, ArrayList<ShortcutInfo> items) {
        if (items == null) {
            return;
        }
        Iterator<ShortcutInfo> iterator = items.iterator();
        while (iterator.hasNext()) {
            ShortcutInfo item = iterator.next();
            if (isDownloadItem(item) && !item.hasDownloadFlag()) {
                dataModel.removeItem(item, true);
            }
        }
    }

    /**
     * Watches three remote config entries, the overall switch and the hot and game switches,
     * including their descendant URIs. Callbacks arrive on the main looper and hand the work to
     * the worker executor. A first config load is queued right after registration. Any exception,
     * for example a provider that is missing or not accessible, silently skips the remaining
     * steps.
     */
    public static void registerRemoteConfigObservers() {
        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/os_launcher_cloud_folder_enable");
        Uri uriHot = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/os_launcher_hot_cloud_folder_enable");
        Uri uriGame = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/os_launcher_game_cloud_folder_enable");
        try {
            AppHelper.getAppContext().getContentResolver().registerContentObserver(uri, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    BackgroundExecutor.WORKER.execute(CloudFolderConfigLoader.INSTANCE);
                }
            });
            AppHelper.getAppContext().getContentResolver().registerContentObserver(uriHot, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    BackgroundExecutor.WORKER.execute(HotCloudFolderRefresher.INSTANCE);
                }
            });
            AppHelper.getAppContext().getContentResolver().registerContentObserver(uriGame, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    BackgroundExecutor.WORKER.execute(GameCloudFolderRefresher.INSTANCE);
                }
            });
            BackgroundExecutor.WORKER.execute(CloudFolderConfigLoader.INSTANCE);
        } catch (Exception e) {

        }
    }

    /**
     * Both the remote and the user switch must be on.
     */
    public static boolean isFeatureEnabled() {
        return remoteSwitch && cloudFolderSwitch;
    }

    /**
     * Defaults to true when the query fails, the cursor is null or it has no rows. Only the first
     * row is read, and Boolean.parseBoolean gives false for every value except "true" in any
     * letter case, null included.
     */
    public static boolean isCloudFolderRemoteConfigEnabled(Context context) {
        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/os_launcher_cloud_folder_enable");
        boolean cloudFolderRemoteConfigEnable = true;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String cloudFolderEnabled = cursor.getString(cursor
                            .getColumnIndex("os_launcher_cloud_folder_enable"));
                    cloudFolderRemoteConfigEnable = Boolean.parseBoolean(cloudFolderEnabled);
                    Logger.logDebug("CloudFolderUtils cloudFolderRemoteConfigEnable = " + cloudFolderRemoteConfigEnable);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logError("CloudFolderUtils getCloudFolderRemoteConfigEnable exception: " + e.getMessage());
        }
        return cloudFolderRemoteConfigEnable;
    }

    /**
     * Same lookup as the method above, with key used as both the last URI segment and the column
     * name.
     */
    public static boolean isRemoteConfigEnabled(Context context, String key) {
        Uri uri = Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/" + key);
        boolean cloudFolderRemoteConfigEnable = true;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String cloudFolderEnabled = cursor.getString(cursor
                            .getColumnIndex(key));
                    cloudFolderRemoteConfigEnable = Boolean.parseBoolean(cloudFolderEnabled);
                    Logger.logDebug("CloudFolderUtils cloudFolderRemoteConfigEnable: " + key + " = " + cloudFolderRemoteConfigEnable);
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logError("CloudFolderUtils getCloudFolderRemoteConfigEnable exception: " + e.getMessage());
        }
        return cloudFolderRemoteConfigEnable;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private void putLongPref(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    private void putStringPref(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    private void putBooleanPref(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    private void removePref(String key) {
        getPrefs().edit().remove(key).apply();
    }

    private LauncherModel getModel() {
        return LauncherAppState.getInstance().getModel();
    }

    private void unbindPalmService() {
        Logger.logDebug("CloudFolderUtils ->>>  unBindPalmService");
        LauncherModel model = getModel();
        if (model == null) {
            return;
        }
        model.unbindPalmService();
    }

    /**
     * Needs both apps and games to be non-empty, so an empty games list also blocks refreshes of
     * the hot folder.
     */
    private boolean hasCloudFolderData() {
        CloudFolderInfo info;
        return (info = getCloudFolderInfo()) != null && info.apps != null && info.apps.size() > 0 && info.games != null && info.games.size() > 0;
    }

    /**
     * Main path for filling one cloud folder. The category gate comes first. An empty or fully
     * filtered suggestion list falls back to addDownloadShortcut when bindDownload is set, or to
     * openOrCreateFolder otherwise. Otherwise up to config.count suggestions that pass ListFilter
     * have their icons loaded, and onIconsLoaded continues once every load has settled.
     */
    private void addShortcutItem(boolean bindDownload, long ids, int from, List<CloudFolderInfo.ListDTO> items, boolean needScroll) {
        Logger.logDebug("CloudFolderUtils ->>>  addShortcutItem categoryType:" + from + "    list:" + items);
        Logger.logDebug("CloudFolderUtils  -> isFolderCreate: " + folderShowType + "   hotRemoteConfig:" + hotRemoteSwitch + "    gameRemoteConfig:" + gameRemoteSwitch);
        // Categories other than 13 and 12 are always allowed.
        boolean allow = false;
        if (from == 13) {
            if (folderShowType != 7 && folderShowType != 15 && hotRemoteSwitch) {
                allow = true;
            }
        } else if (from == 12) {
            if (folderShowType != 6 && folderShowType != 15 && gameRemoteSwitch) {
                allow = true;
            }
        } else {
            allow = true;
        }
        if (!allow) {
            Logger.logDebug("CloudFolderUtils ->>>  addShortcutItem  close  categoryType:" + from);
            return;
        } else if (items == null || items.isEmpty()) {
            if (bindDownload) {
                addDownloadShortcut(from);
            } else {
                openOrCreateFolder(ids, from, needScroll);
            }
            return;
        }

        // The default limit of 12 applies only without a config. A configured count of 0 leaves no
        // data, which takes the fallback branch below.
        int firstCount = 12;
        CloudFolderInfo.ConfigDTO config = getConfigDTO();
        if (config != null) {
            firstCount = config.count;
        }

        LauncherModel model = getModel();
        ArrayList<String> existApps = new ArrayList<>();
        // ListFilter adds the names of apps it rejects to existApps, and limit applies after the
        // filtering.
        List<CloudFolderInfo.ListDTO> data = items.stream().filter(new ListFilter(this, model, existApps)).limit(firstCount).collect(Collectors.toList());
        if (!existApps.isEmpty()) {
            AnalyticsLogger.logCloudFileTech(3, from == 13 ? 1 : 2, existApps.toString(), "1");
        }
        if (data.isEmpty()) {
            if (bindDownload) {
                addDownloadShortcut(from);
            } else {
                openOrCreateFolder(ids, from, needScroll);
            }
            return;
        }

        // [0] icons loaded, [1] icons failed or cleared
        int[] loadedCount = new int[2];

        for (int i = 0; i < data.size(); i++) {
            CloudFolderInfo.ListDTO item = data.get(i);
            // Every callback reports against the same list, so the completion test in
            // onIconsLoaded compares against its full size.
            final List<CloudFolderInfo.ListDTO> finalList = data;
            // Glide delivers these callbacks on the main thread, where the shared counter array is
            // updated.
            Glide.with(AppHelper.getAppContext()).asDrawable().load(item.iconUrl).into(new IconTarget<CloudFolderInfo.ListDTO>(item) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The loaded drawable is kept on the suggestion, and the later item builders
                    // skip suggestions without one.
                    item.drawable = resource;
                    loadedCount[0]++;
                    onIconsLoaded(bindDownload, finalList, ids, from, needScroll, loadedCount[0], loadedCount[1]);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    loadedCount[1]++;
                    Logger.logDebug("CloudFolderUtils ->>>  onLoadFailed :" + loadedCount[1]);
                    onIconsLoaded(bindDownload, finalList, ids, from, needScroll, loadedCount[0], loadedCount[1]);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // A cleared load counts as a failure so that the settled total can still reach
                    // the list size.
                    loadedCount[1]++;
                    Logger.logDebug("CloudFolderUtils ->>>  onLoadCleared :" + loadedCount[1]);
                    onIconsLoaded(bindDownload, finalList, ids, from, needScroll, loadedCount[0], loadedCount[1]);
                }
            });
        }
    }

    /**
     * Parses the stored config lazily. The result can still be null when nothing usable is stored.
     */
    public CloudFolderInfo getCloudFolderInfo() {
        if (cloudFolderInfo == null) {
            cloudFolderInfo = GsonUtil.fromJson(getPrefs().getString("key_cloud_folder_config", ""), CloudFolderInfo.class);
        }
        return cloudFolderInfo;
    }

    public CloudFolderInfo.ConfigDTO getConfigDTO() {
        if (cloudFolderInfo == null) {
            cloudFolderInfo = GsonUtil.fromJson(getPrefs().getString("key_cloud_folder_config", ""), CloudFolderInfo.class);
        }
        return cloudFolderInfo != null ? cloudFolderInfo.config : null;
    }

    /**
     * Called once per settled icon. It returns until successes plus failures equal the list size;
     * for three icons, (1,0) and (1,1) return and (2,1) proceeds. loadError is rewritten on every
     * call and is true only when every icon failed. A missing folder is created through the model;
     * an empty folder is rebuilt by loadCloudApps; a folder with contents is merged.
     */
    private void onIconsLoaded(final boolean bindDownload, final List<CloudFolderInfo.ListDTO> finalList, final long ids, int from, boolean needScroll, int sucessCount, int failCount) {
        loadError = finalList.size() == failCount;
        if (finalList.size() == failCount) {
            Logger.logDebug("CloudFolderUtils ->>>  onImageLoadFinish  all image cache Failure");
        }
        if (finalList.size() != failCount + sucessCount) {
            return;
        }
        Logger.logDebug("CloudFolderUtils ->>>  addItem  Finish  count:" + sucessCount);
        FolderInfo folderInfo = findFolderInfo(ids, from);
        if (folderInfo == null) {
            requestFolder(from, -1L, null, new CloudFolderCreatedCallback(this, from, finalList, needScroll));

        } else {
            Logger.logDebug("CloudFolderUtils ->>>  updateFolder :" + folderInfo.id);
            if (folderInfo.contents != null && !folderInfo.contents.isEmpty()) {
                ArrayList<ShortcutInfo> appItems = new ArrayList<>();
                ArrayList<String> targetPackages = new ArrayList<>();
                ArrayList<String> sentryPackages = new ArrayList<>();
                ArrayList<String> downloadPackages = new ArrayList<>();
                // With bindDownload set, the restored download items are appended to the live
                // contents first, so the loop below assigns their positions too.
                if (bindDownload) {
                    List<PackageInstallItemInfo> items;
                    if (folderInfo.cateoryType == 13) {
                        items = hotDownloadItems;
                    } else {
                        items = gameDownloadItems;
                    }
                    if (items != null) {
                        folderInfo.contents.addAll(items);
                    }
                    Logger.logDebug("CloudFolderUtils ->>>  updateFolderInfo init " + (folderInfo.cateoryType == 13 ? "hot" : "game") + "    " + folderInfo.contents);
                }
                List<Integer> appIndexList = null;
                List<Integer> downloadIndexList = null;
                if (indexPosition != null) {
                    if (folderInfo.cateoryType == 13) {
                        appIndexList = indexPosition.hotAppIndex;
                        downloadIndexList = indexPosition.hotDownloadIndex;
                    } else {
                        appIndexList = indexPosition.gameAppIndex;
                        downloadIndexList = indexPosition.gameDownloadIndex;
                    }
                }
                // Copies are taken because positions are consumed with remove(0) below and the
                // saved lists must stay intact.
                appIndexList = appIndexList == null ? new ArrayList<>() : new ArrayList<>(appIndexList);
                downloadIndexList = downloadIndexList == null ? new ArrayList<>() : new ArrayList<>(downloadIndexList);

                for (int i = 0; i < folderInfo.contents.size(); i++) {
                    final ShortcutInfo info = folderInfo.contents.get(i);
                    final String targetPackage = info.getTargetPackage();
                    // Items are deduplicated by target package, and the first occurrence wins.
                    if (!targetPackages.contains(targetPackage)) {
                        targetPackages.add(targetPackage);
                        if (appItems.contains(info)) {
                            Logger.logDebug("CloudFolderUtils ->>>  same item continue:" + info.title);
                        } else if (info instanceof PackageInstallItemInfo) {
                            PackageInstallItemInfo temp = (PackageInstallItemInfo) info;
                            // A downloading item that is not yet installed takes the next saved
                            // download position.
                            if (temp.hasDownloadFlag() && !isPackageInstalled(temp.getTargetPackage())) {
                                sentryPackages.add(String.valueOf(temp.title));
                                if (!downloadIndexList.isEmpty()) {
                                    temp.index = downloadIndexList.remove(0);
                                }
                                downloadPackages.add(temp.getTargetPackage());
                                appItems.add(info);
                            } else if (!temp.isCloudItem || isPackageInstalled(temp.getTargetPackage())) {
                                sentryPackages.add(String.valueOf(temp.title));
                                if (!appIndexList.isEmpty()) {
                                    temp.index = appIndexList.remove(0);
                                }
                                appItems.add(info);
                            }
                        } else {
                            if (!appIndexList.isEmpty()) {
                                info.index = appIndexList.remove(0);
                            }
                            appItems.add(info);
                        }
                    }

                }
                // The sort key comes from ItemOrderFunction, so insertion below happens in that
                // order.
                appItems.sort(Comparator.comparingInt(ItemOrderFunction.INSTANCE));
                ArrayList<ShortcutInfo> orderItems = new ArrayList<>();
                ArrayList<CloudFolderInfo.ListDTO> finalItems1 = new ArrayList<>(finalList);
                ArrayList<ShortcutInfo> finalItems2 = new ArrayList<>(folderInfo.contents);
                final int cateoryType = folderInfo.cateoryType;
                // Runs after NoActivitiesTask, which receives orderItems first. Each item in
                // appItems is inserted at its index when that index is within the current size,
                // otherwise appended; with orderItems [X, Y], index 1 gives [X, A, Y] and index 5
                // gives [X, Y, A]. The folder contents are then replaced and each download package
                // is refreshed.
                Runnable postRunnable = () -> {
                    for (int i = 0; i < appItems.size(); i++) {
                        ShortcutInfo info = appItems.get(i);
                        if (!orderItems.contains(info)) {
                            int index = info.index;
                            if (index >= 0 && index < orderItems.size()) {
                                Logger.logDebug("CloudFolderUtils ->>>  updateFolder : addItem:  index:" + index + "   title:" + info.title);
                                orderItems.add(index, info);
                            } else {
                                Logger.logDebug("CloudFolderUtils ->>>  updateFolder  addItem: " + info.title);
                                orderItems.add(info);
                            }
                        }
                    }
                    folderInfo.clearContents();
                    folderInfo.setContents(orderItems);
                    for (String pkg : downloadPackages) {
                        Logger.logDebug("CloudFolderUtils ->>>  updateDownloadItem: " + pkg);
                        LauncherModel model = getModel();
                        if (model == null) {
                            continue;
                        }
                        PalmStoreDownloadModel downloadModel = model.getPalmStoreDownloadModel();
                        if (downloadModel != null) {
                            downloadModel.refreshTask(pkg);
                        }
                    }
                };
                NoActivitiesTask task = new NoActivitiesTask(
                        CloudFolderUtils.this, finalItems1, sentryPackages, targetPackages, orderItems, cateoryType, finalItems2, postRunnable);

                // The worker task takes copies of the suggestions and the old contents, so later
                // edits to the live folder do not reach it.
                BackgroundExecutor.WORKER.execute(task);
            } else {
                Logger.logDebug("CloudFolderUtils ->>>  updateFolderInfo1 " + (folderInfo.cateoryType == 13 ? "hot" : "game"));
                loadCloudApps(folderInfo, finalList, false);
            }
            // Stores the folder id so that later lookups can go by id.
            if (folderInfo.cateoryType == 13) {
                hotFolderId = folderInfo.id;
            } else {
                gameFolderId = folderInfo.id;
            }
        }

    }

    /**
     * A page status containing FL_A selects the hot folder and FL_G the games folder, checked in
     * that order; any other status or an empty one gives null.
     */
    private FolderViewContainer findFolderViewContainer(String fromPageStatus) {
        if (TextUtils.isEmpty(fromPageStatus)) {
            return null;
        }
        long folderId = gameFolderId;
        int from = 12;
        if (fromPageStatus.contains("FL_A")) {
            folderId = hotFolderId;
            from = 13;
        } else if (fromPageStatus.contains("FL_G")) {
            folderId = gameFolderId;
            from = 12;
        } else {
            return null;
        }
        FolderIcon folderIcon = findFolderIcon(folderId, from);
        if (folderIcon != null) {
            Folder folder = folderIcon.getFolder();
            if (folder != null) {
                return folder.getFolderViewContainer();
            }
        }
        return null;
    }

    /**
     * Starts a download only for packages that are not already installing. A status containing
     * both markers runs both branches.
     */
    public void updateFolderIcons(String fromPage, String pkg) {
        if (!TextUtils.isEmpty(fromPage)
                && fromPage.contains("FL_A")
                && !isInstallingPackage(pkg)) {
            FolderIcon icon = findFolderIcon(hotFolderId, 13);
            if (icon != null && icon.getFolderInfo() != null) {
                bindFolderItem(icon.getFolderInfo().contents, pkg, 13, fromPage);
            }
        }
        if (!TextUtils.isEmpty(fromPage)
                && fromPage.contains("FL_G")
                && !isInstallingPackage(pkg)) {
            FolderIcon icon = findFolderIcon(gameFolderId, 12);
            if (icon != null && icon.getFolderInfo() != null) {
                bindFolderItem(icon.getFolderInfo().contents, pkg, 12, fromPage);
            }
        }
    }

    /**
     * Finds the first placeholder for the package and starts its download through the model with
     * the item's title, icon URL and current bitmap. The loop stops at that match even if the
     * model is null.
     */
    private void bindFolderItem(ArrayList<ShortcutInfo> items, String pkg, int categoryType, String fromPageStatus) {
        if (items == null) {
            return;
        }
        for (ShortcutInfo folderItem : items) {
            if (folderItem instanceof PackageInstallItemInfo
                    && TextUtils.equals(folderItem.getTargetPackage(), pkg)) {
                LauncherModel model = getModel();
                if (model != null) {
                    model.startCloudDownload(folderItem.getTargetPackage(),
                            String.valueOf(folderItem.title),
                            ((PackageInstallItemInfo) folderItem).iconUrl,
                            new BitmapDrawable(folderItem.iconBitmap),
                            categoryType, fromPageStatus);
                }
                break;
            }
        }
    }

    /**
     * Settles one restored download task. An installed package is dropped from the installing
     * records, and it and a failed icon both lower the expected count, while a successful icon
     * adds its item. The category is done when the count equals the item list size. For two tasks
     * where the first loads and the second is installed, the count drops to 1 and one item exists,
     * so it completes. Completion sorts the list and, once resumeCloudFolder has marked the
     * category ready, fills the folder with download items bound.
     */
    static void onDownloadIconLoaded(CloudFolderUtils utils, int categoryType, int[] count, PalmStoreDownLoadTaskInfo taskInfo, PackageInstallItemInfo result) {
        if (categoryType == 13) {
            if (utils.isPackageInstalled(taskInfo.getPkgName())) {
                utils.removeInstallingPackage(taskInfo.getPkgName());
                --count[0];
            } else if (result == null) {
                --count[0];
            } else {
                utils.hotDownloadItems.add(result);
            }
            if (count[0] == utils.hotDownloadItems.size()) {
                // Hot items are ordered by ItemRankFunction and game items by
                // ItemPositionFunction.
                utils.hotDownloadItems.sort(Comparator.comparingInt(ItemRankFunction.INSTANCE));
                utils.hotDownloadsDone = true;
                if (utils.hotReady && utils.cloudFolderInfo != null) {
                    utils.addShortcutItem(true, utils.hotFolderId, 13, utils.cloudFolderInfo.apps, false);
                }
            }
        } else {
            if (utils.isPackageInstalled(taskInfo.getPkgName())) {
                utils.removeInstallingPackage(taskInfo.getPkgName());
                --count[1];
            } else if (result == null) {
                --count[1];
            } else {
                utils.gameDownloadItems.add(result);
            }
            if (count[1] == utils.gameDownloadItems.size()) {
                utils.gameDownloadItems.sort(Comparator.comparingInt(ItemPositionFunction.INSTANCE));
                utils.gameDownloadsDone = true;
                if (utils.gameReady && utils.cloudFolderInfo != null) {
                    utils.addShortcutItem(true, utils.gameFolderId, 12, utils.cloudFolderInfo.games, false);
                }
            }
        }
    }

    /**
     * Builds a placeholder for a restored download task once its icon loads. It carries the task's
     * title, icon URL, category and saved index plus a download flag value. A failed load reports
     * a null result, and a cleared load is ignored so that it does not change the counts.
     */
    private void loadDownloadIcon(final PalmStoreDownLoadTaskInfo taskInfo, int from, int[] count) {
        Glide.with(AppHelper.getAppContext()).asDrawable().load(taskInfo.getIconUrl()).into(new IconTarget<PalmStoreDownLoadTaskInfo>(taskInfo) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                PackageInstallItemInfo installInfo = new PackageInstallItemInfo();
                try {
                    installInfo.setIcon(LauncherUtils.drawableToBitmapIntrinsic(resource));
                } catch (Exception E) {
                    installInfo.iconBitmap = LauncherUtils.drawableToBitmapIntrinsic(resource);
                }
                installInfo.title = taskInfo.getName();
                installInfo.iconUrl = taskInfo.getIconUrl();
                installInfo.intent = AppInfo.makeLaunchIntent(AppHelper.getAppContext(),
                        new ComponentName(taskInfo.getPkgName(), "com.transsion.launcher.download.icon"), UserHandleCompat.myUserHandle());
                installInfo.isCloudItem = true;
                installInfo.itemType = 0;
                installInfo.cateoryType = from;
                installInfo.setDownloadFlag(4096);
                installInfo.index = taskInfo.getIndex();
                onDownloadIconLoaded(CloudFolderUtils.this, from, count, taskInfo, installInfo);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                onDownloadIconLoaded(CloudFolderUtils.this, from, count, taskInfo, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * When the icon is on a page after the first, the container jumps to the page before it, and
     * 100 ms later it moves to the icon's page, so that final move comes from a neighbouring page.
     * For page 0 only the delayed move runs.
     */
    private void scrollToIcon(FolderIcon icon) {
        final FolderViewContainer container = icon.getFolder().getFolderViewContainer();
        if (container == null) {
            return;
        }
        final int page = container.getFolderIndex(icon);
        if (page > 0) {
            container.setCurrentPage(page - 1, true);
        }
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.setCurrentPage(page, true);
            }
        }, 100);
    }

    /**
     * Posted to the UI executor. It acts only while the feature is enabled and the folders are
     * open, clearing that category's cached data, removing its folder from the model and
     * forgetting its id.
     */
    final void removeDownloadFolder(int categoryType) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                switchConfigInfo = getSwitchConfigInfo();
                if (isFeatureEnabled() && switchConfigInfo != null && switchConfigInfo.isOpen == 1) {
                    if (categoryType == 13) {
                        clearCloudData(CloudFolderUtils.this, 13);
                        removeFolderFromModel(findFolderIcon(hotFolderId, 13));
                        hotFolderId = -1L;
                    } else if (categoryType == 12) {
                        clearCloudData(CloudFolderUtils.this, 12);
                        removeFolderFromModel(findFolderIcon(gameFolderId, 12));
                        gameFolderId = -1L;
                    }
                }
            }
        };
        BackgroundExecutor.UI.execute(r);
    }

    /**
     * Removes each regular item whose package is pending removal and consumes that entry. Download
     * items are kept. Removal happens after the scan because removeSelectedItems changes the
     * contents being iterated.
     */
    public void removeRemovedPackages(FolderIcon folderIcon) {
        Folder folder = folderIcon.getFolder();
        if (isCloudFolder(folder.folderInfo)) {
            ArrayList<ShortcutInfo> items = folder.folderInfo.contents;
            ArrayList<ShortcutInfo> deleteItems = new ArrayList<>();
            Iterator<ShortcutInfo> iterator = items.iterator();
            while (iterator.hasNext()) {
                ShortcutInfo info = iterator.next();
                if (!isDownloadItem(info)
                        && pendingRemovePackages != null
                        && pendingRemovePackages.contains(info.getTargetPackage())) {
                    deleteItems.add(info);
                    pendingRemovePackages.remove(info.getTargetPackage());
                }
            }
            if (!deleteItems.isEmpty()) {
                folder.removeSelectedItems(deleteItems);
            }
        }
    }

    /**
     * Drops installing packages from that category's suggestions and stores the config and
     * installing list. It then clears that category's download tasks, their stored copy and the
     * built items.
     */
    static void clearCloudData(CloudFolderUtils utils, int categoryType) {
        CloudFolderInfo info = utils.getCloudFolderInfo();
        if (info != null) {
            if (categoryType == 13) {
                utils.removeInstallingFromList(info.apps);
            } else if (categoryType == 12) {
                utils.removeInstallingFromList(info.games);
            }
            String temp = GsonUtil.toJson(info);
            utils.putStringPref("key_cloud_folder_config", temp);
            utils.putStringPref("key_list_package_installing", GsonUtil.toJson(installingPackages));
        }

        if (utils.hotDownloadTasks != null && categoryType == 13) {
            utils.hotDownloadTasks.clear();
            utils.removePref("key_cloud_hot_download");
            if (utils.hotDownloadItems != null) {
                utils.hotDownloadItems.clear();
            }
        }
        if (utils.gameDownloadTasks != null && categoryType == 12) {
            utils.gameDownloadTasks.clear();
            utils.removePref("key_cloud_game_download");
            if (utils.gameDownloadItems != null) {
                utils.gameDownloadItems.clear();
            }
        }
    }

    /**
     * The installing list is written back only when the package was in it. The task is removed
     * from the hot map, or from the game map when the hot map had none, and only the changed map
     * is stored.
     */
    public void removeInstallingPackage(String packageName) {
        Logger.logDebug("CloudFolderUtils ->>>  removeInstallingPackage :" + packageName);
        if (installingPackages == null) {
            return;
        }
        if (installingPackages.remove(packageName)) {
            putStringPref("key_list_package_installing", GsonUtil.toJson(installingPackages));
        }
        PalmStoreDownLoadTaskInfo info = hotDownloadTasks.remove(packageName);
        if (info != null) {
            putStringPref("key_cloud_hot_download", GsonUtil.toJson(hotDownloadTasks));
        } else {
            info = gameDownloadTasks.remove(packageName);
            if (info != null) {
                putStringPref("key_cloud_game_download", GsonUtil.toJson(gameDownloadTasks));
            }
        }
    }

    /**
     * A PackageInstallItemInfo counts by its cloud flag alone; other shortcuts count when their
     * target package is in the installing list.
     */
    public static boolean isInstallingItem(Object object) {
        if (object instanceof PackageInstallItemInfo) {
            return ((PackageInstallItemInfo) object).isCloudItem;
        } else if (object instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) object;
            return installingPackages != null
                    && installingPackages.contains(info.getTargetPackage());
        }
        return false;
    }

    public void updateModelItem(int category, String pkg, int count) {
        LauncherModel model = getModel();
        if (model == null) {
            return;
        }
        model.updateCloudItem(category, pkg, count);
    }

    public static boolean isInstallingPackage(String pkg) {
        return installingPackages != null && installingPackages.contains(pkg);
    }

    /**
     * Duplicates are allowed; removeRemovedPackages consumes one entry per removed item.
     */
    public void addPendingRemove(String pkg) {
        pendingRemovePackages.add(pkg);
    }

    /**
     * Appends the item's linear index to the saved download list of its category, but only when
     * that list already exists from saveIndexPosition, then stores the positions and registers the
     * download with the model at the same index. Nothing is stored when the model is null.
     */
    public void addDownloadIndex(PackageInstallItemInfo info) {
        LauncherModel model = getModel();
        if (model == null) {
            return;
        }
        if (indexPosition == null) {
            indexPosition = new IndexPosition();
        }
        if (info.cateoryType == 13) {
            if (indexPosition.hotDownloadIndex != null) {
                indexPosition.hotDownloadIndex.add(getItemIndex(info));
            }
        } else {
            if (indexPosition.gameDownloadIndex != null) {
                indexPosition.gameDownloadIndex.add(getItemIndex(info));
            }
        }
        putStringPref("key_cloud_folder_index", JSON.toJSONString(indexPosition));
        model.addCloudDownloadItem(info.getTargetPackage(), String.valueOf(info.title),
                info.iconUrl,
                new BitmapDrawable(info.iconBitmap),
                info.cateoryType, getItemIndex(info));
    }

    /**
     * Row-major index; with 5 columns, cellX 3 and cellY 2 give 2 * 5 + 3 = 13.
     */
    public int getItemIndex(ShortcutInfo info) {
        return (info.cellY * gridColumns + info.cellX);
    }

    /** Whether the icons of the last loaded suggestions all failed to load. */
    private volatile boolean loadError;

    public boolean hasLoadError() {
        return loadError;
    }

    /** Cloud folders show the store search bar in place of their title. */
    public boolean hasSearchBar(FolderInfo info) {
        return isCloudFolder(info);
    }

    /** Takes out the installed apps that waited for the folder to close. */
    public void onFolderClosed(FolderIcon folderIcon) {
        // The open flag is cleared before pending removals are applied.
        folderOpen = false;
        if (folderIcon != null) {
            removeRemovedPackages(folderIcon);
        }
    }

    /** The cloud folder that holds the suggested app. */
    public FolderInfo findFolder(PackageInstallItemInfo info) {
        // The item's container is used as the folder id.
        return findFolderInfo(info.container, info.cateoryType);
    }

    /** Opens the store page of a suggested app, which the store installs from. */
    public void showAppDetail(FolderInfo folder, String pkg, int position) {
        // Logs the click with the item position, and category 0 when no folder is known.
        AnalyticsLogger.logClick(position, "detail", pkg, folder != null ? folder.cateoryType : 0);
        PalmStoreDownloadModel.openAppDetail(AppHelper.getAppContext(), pkg);
    }

    /** Installs a suggested app through the store. */
    public void installApp(PackageInstallItemInfo info) {
        // The position reported is the item's linear cell index.
        showAppDetail(findFolder(info), info.getTargetPackage(), getItemIndex(info));
    }

    /**
     * Non-cloud folders and a missing switch record count as open; otherwise only state 1 does.
     */
    public boolean isCloudFolderOpen(FolderInfo info) {
        if (!isCloudFolder(info)) {
            return true;
        }
        SwitchConfigInfo infoInner = getSwitchConfigInfo();
        if (infoInner == null) {
            return true;
        }
        return infoInner.isOpen == 1;
    }

    public static boolean isHotCloudFolder(FolderInfo info) {
        if (info == null) {
            return false;
        }
        return info.cateoryType == 13;
    }

    /**
     * True only for a cloud folder whose contents are null or empty; other folders and null give
     * false.
     */
    public static boolean isEmptyCloudFolder(FolderInfo info) {
        if (info == null) {
            return false;
        }
        if (info.cateoryType == 13
                || info.cateoryType == 12) {
            boolean result = info.contents == null || info.contents.isEmpty();
            Logger.logDebug("CloudFolderUtils ->>>  isShowEmptyCloudFolder:" + result);
            return result;
        }
        return false;
    }

    /**
     * A status containing FL_A targets the hot folder; any other status, empty included, targets
     * the games folder. The first item with the package is removed from the folder and, under the
     * model lock, from the data model.
     */
    public void removeFolderItem(String pkg, String fromPageStatus) {
        int categoryType = 12;
        long folderId = gameFolderId;
        if (!TextUtils.isEmpty(fromPageStatus) && fromPageStatus.contains("FL_A")) {
            categoryType = 13;
            folderId = hotFolderId;
        }
        FolderIcon folderIcon = findFolderIcon(folderId, categoryType);
        if (folderIcon != null) {
            Folder folder = folderIcon.getFolder();
            ArrayList<ShortcutInfo> items = folder.folderInfo.contents;
            ShortcutInfo target = null;
            for (ShortcutInfo info : items) {
                if (TextUtils.equals(info.getTargetPackage(), pkg)) {
                    target = info;
                    break;
                }
            }
            if (target != null) {
                folder.folderInfo.removeItem(target);
                synchronized (LauncherModel.sBgDataModel) {
                    LauncherModel.sBgDataModel.removeItem(target, true);
                }
            }
        }
    }

    /**
     * Clears all cached cloud data, removes both folders, resets the download model and forgets
     * both ids. With needReport it also turns the user switch off persistently and destroys the
     * download model. refreshFolders runs last and finds the folders by category.
     */
    final void resetCloudFolders(boolean needReport) {
        if (needReport) {
            cloudFolderSwitch = false;
            putBooleanPref("key_cloud_folder_switch", false);
        }
        JsonObject object = new JsonObject();
        if (cloudFolderInfo != null && cloudFolderInfo.config != null) {
            // The report carries the current switch values before anything is cleared.
            object.addProperty("cloudSwitch", cloudFolderInfo.config.cloudFileSwitch);
        }
        object.addProperty("hotSwitch", hotRemoteSwitch);
        object.addProperty("gameSwitch", gameRemoteSwitch);
        object.addProperty("remoteSwitch", remoteSwitch);

        clearCachedData();
        LauncherModel model = getModel();
        AnalyticsLogger.logCloudFileTech(8, 1, object.toString(), "");
        removeFolderFromModel(findFolderIcon(hotFolderId, 13));
        removeFolderFromModel(findFolderIcon(gameFolderId, 12));
        if (model != null) {
            PalmStoreDownloadModel downloadModel = model.getPalmStoreDownloadModel();
            if (downloadModel != null) {
                downloadModel.resetStateAndClear();
                if (needReport) {
                    downloadModel.destroy(AppHelper.getAppContext());
                }
            }
        }
        hotFolderId = -1L;
        gameFolderId = -1L;
        refreshFolders();
    }

    /**
     * Suggestions of installing packages are removed before installingPackages is cleared, because
     * removeInstallingApps reads that list and returns early when it is empty.
     */
    private void clearCachedData() {
        CloudFolderInfo info = getCloudFolderInfo();
        if (info != null) {
            removeInstallingApps(info.apps);
            removeInstallingApps(info.games);
            String temp = GsonUtil.toJson(info);
            putStringPref("key_cloud_folder_config", temp);
        }

        if (installingPackages != null) {
            installingPackages.clear();
            removePref("key_list_package_installing");
        }

        if (hotDownloadTasks != null) {
            hotDownloadTasks.clear();
            removePref("key_cloud_hot_download");
        }

        if (gameDownloadTasks != null) {
            gameDownloadTasks.clear();
            removePref("key_cloud_game_download");
        }

        if (hotDownloadItems != null) {
            hotDownloadItems.clear();
        }
        if (gameDownloadItems != null) {
            gameDownloadItems.clear();
        }

    }

    /**
     * Unlike removeInstallingFromList, this leaves installingPackages unchanged.
     */
    private void removeInstallingApps(List<CloudFolderInfo.ListDTO> list) {
        if (installingPackages == null || installingPackages.isEmpty() || list == null) {
            return;
        }
        Iterator<CloudFolderInfo.ListDTO> iterator = list.iterator();
        while (iterator.hasNext()) {
            CloudFolderInfo.ListDTO app = iterator.next();
            if (installingPackages.contains(app.packageName)) {
                iterator.remove();
            }
        }
    }

    public void refreshModel() {
        LauncherModel model = getModel();
        if (model != null) {
            model.requestCloudFolderConfig(true);
        }
    }

    /**
     * Returns 2 while supported. Without support, the first call returns 3 once and stores that
     * the first call has happened, and later calls return 5.
     */
    public int getShowState() {
        if (cloudFolderSupported) {
            return 2;
        }
        if (firstEnter) {
            firstEnter = false;
            putBooleanPref("key_cloud_folder_first_enter", false);
            return 3;
        }
        return 5;
    }

    /**
     * Fills only the requested category, and only while the feature is enabled, the folders are
     * open and both suggestion lists are non-empty.
     */
    public void refreshCategory(int categoryType) {
        switchConfigInfo = getSwitchConfigInfo();
        if (isFeatureEnabled() && switchConfigInfo != null && switchConfigInfo.isOpen == 1) {
            if (categoryType == 13) {
                CloudFolderInfo info = getCloudFolderInfo();
                if (hasCloudFolderData()) {
                    addShortcutItem(false, hotFolderId, 13, info.apps, false);
                }
            } else if (categoryType == 12) {
                CloudFolderInfo info = getCloudFolderInfo();
                if (hasCloudFolderData()) {
                    addShortcutItem(false, gameFolderId, 12, info.games, false);
                }
            }
        }
    }

    /**
     * Queues a config request when both switches are on and the folders are not yet open, that is
     * with no stored state or state 0.
     */
    public void requestConfigIfNeeded() {
        if (remoteSwitch && cloudFolderSwitch) {
            SwitchConfigInfo info = getSwitchConfigInfo();
            if (info == null || info.isOpen == 0) {
                BackgroundExecutor.WORKER.execute(new CloudConfigRequestTask(this));
            }
        }
    }

    /**
     * The analytics JSON gets its fields only when a config exists. An open state fills both
     * folders; state 0 without support unbinds the palm service.
     */
    public void reportStatus(String monitorEvent) {
        SwitchConfigInfo info = getSwitchConfigInfo();
        CloudFolderInfo folderInfo = getCloudFolderInfo();
        int status = 0;
        JsonObject object = new JsonObject();
        if (info != null) {
            status = info.isOpen;
        }
        if (folderInfo != null && folderInfo.config != null) {
            object.addProperty("cloudSwitch", folderInfo.config.cloudFileSwitch);
            object.addProperty("hotSwitch", hotRemoteSwitch);
            object.addProperty("gameSwitch", gameRemoteSwitch);
            object.addProperty("status", status);
        }
        AnalyticsLogger.logCloudFileTech(1, 3, monitorEvent, object.toString());
        if (info != null && info.isOpen == 1 && folderInfo != null) {
            addShortcutItem(false, hotFolderId, 13, folderInfo.apps, false);
            addShortcutItem(false, gameFolderId, 12, folderInfo.games, false);
        } else if (!cloudFolderSupported && info != null && info.isOpen == 0) {
            unbindPalmService();
        }
    }

    /**
     * Applies a freshly fetched config. Empty input is logged and ignored, and an unparseable one
     * is ignored silently. The raw string is stored, the server open state and privacy value are
     * merged into the switch record, and a cloudFileSwitch of 5 resets everything and returns
     * before the record is saved. Otherwise the show type is applied without forcing, support or
     * unbinding is decided by from, the record is saved, and the folders are filled when open or
     * reset when closed while ids exist.
     */
    public void requestConfigSuccess(String config, int from) {
        if (TextUtils.isEmpty(config)) {
            AnalyticsLogger.logCloudFileTech(1, 3, "", "");
            return;
        }
        CloudFolderInfo info = GsonUtil.fromJson(config, CloudFolderInfo.class);
        Logger.logInfo("CloudFolderUtils->  requestConfigSuccess :  step2:" + info);
        if (info == null) {
            return;
        }
        cloudFolderInfo = info;
        JsonObject object = new JsonObject();
        if (cloudFolderInfo.apps != null) {
            // PackageStreamFunction turns each suggestion into a stream of values that is
            // collected for the analytics payload.
            object.addProperty("apps", cloudFolderInfo.apps.stream().flatMap(PackageStreamFunction.INSTANCE).collect(Collectors.toList()).toString());
        }
        if (cloudFolderInfo.games != null) {
            object.addProperty("games", cloudFolderInfo.games.stream().flatMap(PackageStreamFunction.INSTANCE).collect(Collectors.toList()).toString());
        }
        getPrefs().edit().putString("key_cloud_folder_config", config).apply();
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
        }
        if (cloudFolderInfo.config != null) {
            int isOpen = cloudFolderInfo.config.isOpen;
            // a closed folder that is waiting to be shown again keeps its state
            if (isOpen != 2 || switchConfigInfo.isOpen != 3) {
                // A server 0 while the local state is 1 leaves the local state at 1 and sends
                // event 105 to the model; any other combination adopts the server value.
                if (switchConfigInfo.isOpen == 1 && isOpen == 0) {
                    LauncherModel model = getModel();
                    if (model != null) {
                        model.onCloudFolderEvent(105);
                    }
                } else {
                    switchConfigInfo.isOpen = isOpen;
                }
                String attr = cloudFolderInfo.config.attr;
                Logger.logDebug("CloudFolderUtils-> readAttrInfo: " + attr);
                if (!TextUtils.isEmpty(attr)) {
                    switchInfo = GsonUtil.fromJson(attr, CloudFolderInfo.SwitchInfoDTO.class);
                }
                if (switchInfo == null) {
                    switchInfo = new CloudFolderInfo.SwitchInfoDTO();
                }
            }
            switchConfigInfo.isGrantPalmPrivacy = cloudFolderInfo.config.gdpr;
            Logger.logInfo("CloudFolderUtils->  requestConfigSuccess :  step3  cloudFileSwitch:" + cloudFolderInfo.config.cloudFileSwitch);
            int cloudFileSwitch = cloudFolderInfo.config.cloudFileSwitch;
            if (cloudFileSwitch == 5) {
                resetCloudFolders(true);
                return;
            }
            object.addProperty("cloudSwitch", cloudFileSwitch);
            object.addProperty("hotSwitch", hotRemoteSwitch);
            object.addProperty("gameSwitch", gameRemoteSwitch);
            // Not forced, so only the show type is stored, apart from the removal that show types
            // 6 and 7 trigger while open.
            applyCloudFolderSwitch(cloudFolderInfo.config.cloudFileSwitch, false);
            if (from == 3) {
                // For from 3, support is confirmed and a new config request is made only when the
                // config asks for recreation or the state is open; otherwise the palm service is
                // unbound.
                if (cloudFolderInfo.config.cloudFileReCreate != 1 && switchConfigInfo.isOpen != 1) {
                    unbindPalmService();
                } else {
                    cloudFolderSupported = true;
                    getInstance().putBooleanPref("key_cloud_folder_support", true);
                    LauncherModel model = getModel();
                    if (model != null) {
                        model.requestCloudFolderConfig(true);
                    }
                }
            } else {
                if (switchConfigInfo.isOpen > 0) {
                    cloudFolderSupported = true;
                }
                if (!cloudFolderSupported) {
                    unbindPalmService();
                }
            }
        }
        // Recorded only once; isRequestRequired treats 0 as "no config accepted yet".
        if (switchConfigInfo.firstRequestSuccessTime <= 0L) {
            switchConfigInfo.firstRequestSuccessTime = System.currentTimeMillis();
        }
        saveSwitchConfigInfo();
        AnalyticsLogger.logCloudFileTech(1, 2, object.toString(), String.valueOf(switchConfigInfo.isOpen));
        int isOpen = switchConfigInfo.isOpen;
        if (isOpen == 1) {
            addShortcutItem(false, hotFolderId, 13, cloudFolderInfo.apps, false);
            addShortcutItem(false, gameFolderId, 12, cloudFolderInfo.games, false);
        } else if (isOpen == 2 && (hotFolderId != -1L || gameFolderId != -1L)) {
            resetCloudFolders(false);
        }
    }

    /**
     * categoryType selects which id to try, while the lookup and creation use the category of
     * info. The callback does nothing, so the new id is not recorded here.
     */
    public void ensureFolder(int categoryType, FolderInfo info) {
        FolderInfo create = findFolderInfo((categoryType == 12 ? gameFolderId : hotFolderId), info.cateoryType);
        if (create == null) {
            requestFolder(info.cateoryType, -1, null, new FolderCallback() {
                @Override
                public void onFolderReady(FolderInfo info) {

                }
            });
        }
    }

    /**
     * Only from, ids and callback are passed on to the model.
     */
    private void requestFolder(int from, long ids, int[] needPositions, FolderCallback callback) {
        LauncherModel model = getModel();
        if (model != null) {
            model.createCloudFolder(from, ids, null, callback);
        }
    }

    /**
     * Rebuilds both saved position lists of the folder's category from its current contents and
     * stores them. App positions are sorted ascending, and download positions keep content order.
     * A null, non-cloud or empty folder returns early, leaving the previous positions stored.
     */
    public void saveIndexPosition(FolderInfo info) {
        if (info == null) {
            return;
        }
        if (!isCloudFolder(info)) {
            return;
        }
        ArrayList<ShortcutInfo> items = info.contents;
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean isHot = info.cateoryType == 13;
        if (indexPosition == null) {
            indexPosition = new IndexPosition();
        }
        ArrayList<Integer> apps = new ArrayList<>();
        ArrayList<Integer> downloads = new ArrayList<>();
        if (isHot) {
            indexPosition.initHotIndex(apps, downloads);
        } else {
            indexPosition.initGameIndex(apps, downloads);
        }
        for (int i = 0; i < items.size(); i++) {
            ShortcutInfo item = items.get(i);
            int index = getItemIndex(item);
            if (!isInstallingItem(item)) {
                apps.add(index);
            }
            if (item.hasDownloadFlag()) {
                downloads.add(index);
            }
        }
        // IntegerToDoubleFunction supplies the numeric key, so the sort is by value.
        apps.sort(Comparator.comparingDouble(IntegerToDoubleFunction.INSTANCE));
        Logger.logDebug("CloudFolderUtils ->>>  savePosition  app:" + apps);
        Logger.logDebug("CloudFolderUtils ->>>  savePosition  download:" + downloads);
        putStringPref("key_cloud_folder_index", JSON.toJSONString(indexPosition));
    }

    public void refreshColumns() {
        gridColumns = LauncherAppState.getInstance().getInvariantDeviceProfile().numColumns;
    }

    /**
     * A missing record counts as enabled; otherwise states 2 and above do.
     */
    public boolean isOpenEnabled() {
        SwitchConfigInfo infoInner = getSwitchConfigInfo();
        if (infoInner == null) {
            return true;
        }
        return infoInner.isOpen >= 2;
    }

    /**
     * With force the request time is stamped and true returned. Without support, a palm service
     * bind is tried on the worker. Only first launch or a supported state continue. Once per
     * calendar day, statistics are logged and a closed state can move to 3. A request is allowed
     * only when reqInterval hours, default 4, have passed since the last one; for example 3 hours
     * since the last request gives false and 5 hours gives true. Any exception gives false.
     */
    public boolean isRequestRequired(boolean force) {
        Logger.logInfo("CloudFolderUtilsisRequestFileFolderData ->>> start");
        try {
            long now = System.currentTimeMillis();
            if (force) {
                putLongPref("key_cloud_last_request_time", now);
                return true;
            }
            if (cloudFolderSupported) {
                Logger.logDebug("CloudFolderUtils ->>>  checkIsBindService : isCreate");
            } else {
                Logger.logDebug("CloudFolderUtils ->>>  checkIsBindService : start Check");
                Runnable task = () -> {
                    final long value = System.currentTimeMillis();
                    // bind the service at most once every 12 hours
                    boolean check = value - lastBindTime > 43200000L;
                    Logger.logDebug("CloudFolderUtils ->>>  checkIsBindService : check: " + check);
                    if (check) {
                        lastBindTime = value;
                        putLongPref("key_cloud_last_bind_time", value);
                        LauncherModel model = getModel();
                        if (model != null) {
                            model.bindPalmService(true);
                        }
                    }
                };
                BackgroundExecutor.WORKER.execute(task);
            }
            if (firstEnter || cloudFolderSupported) {
                if (getSwitchConfigInfo() == null) {
                    switchConfigInfo = new SwitchConfigInfo();
                }
                long value = System.currentTimeMillis();
                boolean sameDay = false;
                // Without an earlier stamp the day always counts as new.
                if (lastUploadTime != 0) {
                    Calendar start = Calendar.getInstance();
                    start.setTime(new Date(lastUploadTime));
                    Calendar end = Calendar.getInstance();
                    end.setTime(new Date(value));
                    sameDay = start.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                            && start.get(Calendar.MONTH) == end.get(Calendar.MONTH)
                            && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
                }
                if (!sameDay) {
                    lastUploadTime = value;
                    putLongPref("key_cloud_last_upload_time", value);
                    int state;
                    // Daily state: 1 before any accepted config, 2 for state 0, 3 for open and 4
                    // for any other state.
                    if (switchConfigInfo.firstRequestSuccessTime == 0) {
                        state = 1;
                    } else if (switchConfigInfo.isOpen == 0) {
                        state = 2;
                    } else if (switchConfigInfo.isOpen == 1) {
                        state = 3;
                    } else {
                        state = 4;
                    }
                    AnalyticsLogger.logCloudFileTech(9, state, "" + LauncherUtils.getPackageVersionCode(AppHelper.getAppContext(), "com.galviza.store"), "");

                    long closeTime = getPrefs().getLong("key_cloud_folder_close_time", 0L);
                    // The first daily pass stores a close-time baseline when none exists;
                    // handleSwitchChange removes it when the folders open and resets it when they
                    // close.
                    if (closeTime == 0) {
                        closeTime = value;
                        putLongPref("key_cloud_folder_close_time", closeTime);
                    }
                    if (switchConfigInfo.isOpen == 2) {
                        CloudFolderInfo.ConfigDTO dto = getConfigDTO();
                        int closeValidTime = 10;
                        if (dto != null) {
                            closeValidTime = dto.reOuterValid;
                        }

                        // With the default of 10 days, more than 864000000 ms must pass since the
                        // close time. The state then moves to 3 while reShowCount is below
                        // reOuterLimit, default 3.
                        if (value - closeTime > closeValidTime * 86400000L) {
                            int reShowTime = 3;
                            CloudFolderInfo.ConfigDTO dto1 = getConfigDTO();
                            if (dto1 != null) {
                                reShowTime = dto1.reOuterLimit;
                            }
                            if (switchConfigInfo.reShowCount < reShowTime) {
                                switchConfigInfo.isOpen = 3;
                                switchConfigInfo.reShowCount++;
                                saveSwitchConfigInfo();
                            }
                        }
                    }
                }

                CloudFolderInfo.ConfigDTO dtoInner = getConfigDTO();
                int requestGap = 4;
                if (dtoInner != null) {
                    requestGap = dtoInner.reqInterval;
                }
                long last = getPrefs().getLong("key_cloud_last_request_time", 0L);
                // A reqInterval of 0 never blocks, because the elapsed time is never negative.
                if (now - last < requestGap * 60 * 60 * 1000L) {
                    return false;
                }
                Logger.logInfo("CloudFolderUtilsisRequestFileFolderData ->>> start Request");
                putLongPref("key_cloud_last_request_time", now);
                return true;
            } else {
                return false;
            }
        } catch (Exception E) {
            E.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first call for a package records it. Categories other than 13 and 12 are added to
     * the installing list but get no stored task.
     */
    public void addInstallingPackage(PalmStoreDownLoadTaskInfo info, int categoryType) {
        Logger.logDebug("CloudFolderUtils ->>>  addInstallingPackage :" + info.getPkgName());
        if (installingPackages == null) {
            installingPackages = new ArrayList<>();
        }
        if (!installingPackages.contains(info.getPkgName())) {
            installingPackages.add(info.getPkgName());
            putStringPref("key_list_package_installing", GsonUtil.toJson(installingPackages));
            if (categoryType == 13) {
                hotDownloadTasks.put(info.getPkgName(), info);
                putStringPref("key_cloud_hot_download", GsonUtil.toJson(hotDownloadTasks));
            } else if (categoryType == 12) {
                gameDownloadTasks.put(info.getPkgName(), info);
                putStringPref("key_cloud_game_download", GsonUtil.toJson(gameDownloadTasks));
            }
        }

    }

    /**
     * Full means three rows; with 4 columns, a folder holds fewer than 12 items to count as not
     * full. A null or empty folder gives false.
     */
    public boolean isFolderNotFull(FolderInfo info) {
        boolean not = false;
        if (info != null && info.contents != null && !info.contents.isEmpty()) {
            not = info.contents.size() < (gridColumns * 3);
        }
        return not;
    }

    public boolean isCloudFolderId(String pageStatus) {
        return !TextUtils.isEmpty(pageStatus)
                && (pageStatus.contains("FL_A") || pageStatus.contains("FL_G"));
    }

    /**
     * A record created here has a grant value of 0 and is not saved.
     */
    public boolean isGrantedPrivacy() {
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
        }
        return switchConfigInfo.isGrantPalmPrivacy == 1;
    }

    public void setPrivacyGranted(int isGrant) {
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
        }
        switchConfigInfo.isGrantPalmPrivacy = isGrant;
        saveSwitchConfigInfo();
    }

    /**
     * Stored with Gson under key_cloud_switch_config_info, the same key and library that
     * getSwitchConfigInfo reads with.
     */
    public void saveSwitchConfigInfo() {
        Logger.logDebug("CloudFolderUtils ->>>  saveSwitchConfigInfo  " + switchConfigInfo);
        if (switchConfigInfo != null) {
            putStringPref("key_cloud_switch_config_info", GsonUtil.toJson(switchConfigInfo));
        }
    }

    /**
     * Stays null until a record has been stored, then the parsed record is cached in the field.
     */
    public SwitchConfigInfo getSwitchConfigInfo() {
        if (switchConfigInfo == null) {
            switchConfigInfo = GsonUtil.fromJson(getPrefs().getString("key_cloud_switch_config_info", ""), SwitchConfigInfo.class);
        }
        return switchConfigInfo;
    }

    public boolean isNotDownStyle() {
        if (switchInfo == null) {
            return false;
        }
        return switchInfo.notDownStyle == 1;
    }

    public float getNotDownAlpha() {
        if (switchInfo == null) {
            return 0;
        }
        return switchInfo.notDownAlpha;
    }

    /**
     * While the folders are open, event 105 goes to the model first. The activity is started from
     * the application context, which needs FLAG_ACTIVITY_NEW_TASK. Exceptions, such as no activity
     * handling the link, are swallowed.
     */
    public void openSettings() {
        try {
            SwitchConfigInfo info = getSwitchConfigInfo();
            if (info != null && info.isOpen == 1) {
                LauncherModel model = getModel();
                if (model != null) {
                    model.onCloudFolderEvent(105);
                }
            }
            Intent intent2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("palmplay://store-entry.example/?entryType=Settings_FL"));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppHelper.getAppContext().startActivity(intent2);
        } catch (Exception E) {

        }


    }

    /**
     * A request for state 2 leaves state 3 untouched, matching requestConfigSuccess; the record is
     * saved in every case.
     */
    public void setSwitchStatus(int status) {
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
        }
        if (!(status == 2 && switchConfigInfo.isOpen == 3)) {
            switchConfigInfo.isOpen = status;
        }
        saveSwitchConfigInfo();

    }

    public void openSwitch() {
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
        }
        switchConfigInfo.isOpen = 1;
        saveSwitchConfigInfo();
    }

    /**
     * The reference is cleared only after a dismiss or an exception; a dialog that is not showing
     * stays referenced.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }

    }

    /**
     * Does nothing once privacy is granted or while a dialog is showing. The palm service is bound
     * before the new dialog is shown.
     */
    public void showDialog(Context context) {
        if (isGrantedPrivacy()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new PrivacyDialog(context);
        dialog.setExtraClickListener(this::onDialogConfirm);
        dialog.setOnDismissListener(this::onDialogDismiss);

        if (!dialog.isShowing()) {
            LauncherModel model = getModel();
            if (model != null) {
                model.bindPalmService(true);
            }
            dialog.show();
        }
    }

    /**
     * The grant is saved before the dismiss, so onDialogDismiss sees it and leaves the folder
     * open.
     */
    public void onDialogConfirm(View view) {
        setPrivacyGranted(1);
        LauncherModel model = getModel();
        if (model != null) {
            PalmStoreDownloadModel downloadModel = model.getPalmStoreDownloadModel();
            if (downloadModel != null) {
                BackgroundExecutor.WORKER.execute(() -> {
                    downloadModel.notifyClose();
                });
            }
        }
        dismissDialog();
    }

    /**
     * Without a grant, the cloud folder open in the hot folder's container is closed. The
     * reference is cleared in every case.
     */
    public void onDialogDismiss(DialogInterface dialogInterface) {
        if (!isGrantedPrivacy()) {
            FolderViewContainer container = findFolderViewContainer("FL_A");
            //关闭隐私弹框后关闭文件夹
            if (container != null) {
                FolderIcon folderIcon = container.getCurrentFolderIcon();
                if (folderIcon != null && isCloudFolder(folderIcon.getFolderInfo())) {
                    if (container.isFolderOpened()) {
                        container.closeFolder(folderIcon, true, true);
                    }
                }
            }
        }
        dialog = null;
    }

    /**
     * When no switch record exists, it is seeded from the config open state without being saved.
     * While open, each category is marked ready and filled now if its download icons have already
     * settled; otherwise onDownloadIconLoaded fills it later. needCreate becomes false after the
     * first open pass.
     */
    public void resumeCloudFolder() {
        configLoaded = true;
        if (cloudFolderInfo == null) {
            return;
        }
        if (getSwitchConfigInfo() == null) {
            switchConfigInfo = new SwitchConfigInfo();
            if (cloudFolderInfo.config != null) {
                switchConfigInfo.isOpen = cloudFolderInfo.config.isOpen;
            }
        }
        if (switchConfigInfo.isOpen == 1) {
            hotReady = true;
            if (hotDownloadsDone) {
                addShortcutItem(needCreate, hotFolderId, 13, cloudFolderInfo.apps, false);
            }
            gameReady = true;
            if (gameDownloadsDone) {
                addShortcutItem(needCreate, gameFolderId, 12, cloudFolderInfo.games, false);
            }
            needCreate = false;
        }


    }

    /**
     * Debounces refreshes: a pending runnable is cancelled and a new CloudFolderRefreshTask runs
     * 200 ms after the last call. Handler.hasCallbacks needs API level 29 or later.
     */
    public void scheduleFolderRefresh(final int categoryType, final Context context, final FolderViewContainer container) {
        if (pendingRunnable != null && mainHandler.hasCallbacks(pendingRunnable)) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new CloudFolderRefreshTask(
                CloudFolderUtils.this, categoryType, container, context);
        mainHandler.postDelayed(pendingRunnable, 200);
    }


    /**
     * Any cloud folder icon clears every pending removal, not just those of that folder.
     */
    public void clearPendingRemove(FolderIcon icon) {
        if (icon == null) {
            return;
        }
        if (isCloudFolder(icon.getFolder().folderInfo)) {
            if (pendingRemovePackages != null) {
                pendingRemovePackages.clear();
            }
        }
    }

    /**
     * Disbanding needs disbandStyle 1 with config support for dissolving, or disbandStyle -1 on a
     * build whose display id contains -ru.
     */
    public boolean shouldDisband() {
        if (switchInfo == null) {
            return false;
        }
        return (switchInfo.disbandStyle == 1 && getConfigDTO() != null && getConfigDTO().isSupportDissolve == 1) || (switchInfo.disbandStyle == -1 && isRussianBuild());
    }

    /**
     * A missing property or a read failure gives false.
     */
    public static boolean isRussianBuild() {
        try {
            String prop = SystemPropertyUtils.get("ro.build.display.id");
            if (!TextUtils.isEmpty(prop)) {
                return prop.toLowerCase().contains("-ru");
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Values 11, 5, the show types and 10 are handled at once. Values 1 and 2 are posted to the
     * main thread; 1 opens the folders and 2 closes them. Other values do nothing.
     */
    public void handleSwitchChange(final int which, boolean current, final boolean next) {
        if (which == 11) {
            setPrivacyGranted(1);
            return;
        }
        if (which == 5) {
            resetCloudFolders(true);
            return;
        }
        // Returns true for every show type value, so the checks below are skipped for those
        // values.
        if (applyCloudFolderSwitch(which, true)) {
            return;
        }
        if (which == 10) {
            LauncherModel model = getModel();
            if (model != null) {
                model.requestCloudFolderConfig(true);
            }
            return;
        }

        MainThreadPoster.post(() -> {
            if (which == 0) {
                return;
            }
            // Opening sends event 105 when current is set, fills both folders or requests a config
            // when data is missing, and removes the close time so that the re-show timer restarts
            // from the next close.
            if (which == 1) {
                setSwitchStatus(which);
                if (current) {
                    LauncherModel model = getModel();
                    if (model != null) {
                        model.onCloudFolderEvent(105);
                    }
                }
                CloudFolderInfo info = getCloudFolderInfo();
                if (hasCloudFolderData()) {
                    AnalyticsLogger.logCloudFileTech(3, 1, "", "3");
                    AnalyticsLogger.logCloudFileTech(3, 2, "", "3");
                    addShortcutItem(false, hotFolderId, 13, info.apps, next);
                    addShortcutItem(false, gameFolderId, 12, info.games, false);
                } else {
                    LauncherModel model = getModel();
                    if (model != null) {
                        model.requestCloudFolderConfig(true);
                    }
                }
                removePref("key_cloud_folder_close_time");
            } else if (which == 2) {
                setSwitchStatus(which);
                clearCachedData();
                LauncherModel model = getModel();
                AnalyticsLogger.logCloudFileTech(8, -1, "", "");
                removeFolderFromModel(findFolderIcon(hotFolderId, 13));
                removeFolderFromModel(findFolderIcon(gameFolderId, 12));
                if (model != null) {
                    PalmStoreDownloadModel downloadModel = model.getPalmStoreDownloadModel();
                    if (downloadModel != null) {
                        downloadModel.resetStateAndClear();
                    }
                }
                hotFolderId = -1L;
                gameFolderId = -1L;
                putLongPref("key_cloud_folder_close_time", System.currentTimeMillis());
                refreshFolders();
            }
        });
    }

    /**
     * Returns true for show types 6, 7, 8, 15 and 16 and stores the value. While the feature is
     * enabled and open, 7 removes the hot folder and 6 the games folder even without force. With
     * force, 7 and 6 first fill the other folder, 8 and 16 fill both, and 15 resets both.
     */
    private boolean applyCloudFolderSwitch(int feature, boolean force) {
        if (feature == 6
                || feature == 7
                || feature == 8
                || feature == 15
                || feature == 16) {
            folderShowType = feature;
            getPrefs().edit().putInt("key_cloud_folder_switch_show", folderShowType).apply();

            switchConfigInfo = getSwitchConfigInfo();
            if (isFeatureEnabled() && switchConfigInfo != null && switchConfigInfo.isOpen == 1) {
                if (feature == 7) {
                    if (force) {
                        CloudFolderInfo info = getCloudFolderInfo();
                        if (hasCloudFolderData()) {
                            addShortcutItem(false, gameFolderId, 12, info.games, false);
                        }
                    }
                    removeDownloadFolder(13);
                } else if (feature == 6) {
                    if (force) {
                        CloudFolderInfo info = getCloudFolderInfo();
                        if (hasCloudFolderData()) {
                            addShortcutItem(false, hotFolderId, 13, info.apps, false);
                        }
                    }
                    removeDownloadFolder(12);
                } else if (feature == 8
                        || feature == 16) {
                    if (force) {
                        CloudFolderInfo info = getCloudFolderInfo();
                        if (hasCloudFolderData()) {
                            addShortcutItem(false, hotFolderId, 13, info.apps, false);
                            addShortcutItem(false, gameFolderId, 12, info.games, false);
                        }
                    }
                } else if (feature == 15 && force) {
                    resetCloudFolders(false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Folders are reset only when an id is known, but event 109 is sent to the model in every
     * case.
     */
    public void clearFoldersIfOpen() {
        if (hotFolderId != -1 || gameFolderId != -1) {
            resetCloudFolders(false);
        }
        LauncherModel model = getModel();
        if (model != null) {
            model.onCloudFolderEvent(109);
        }
    }

    /**
     * True only for an installing package with a task in the model. It becomes false when the
     * task's source folder container is open and its current folder has the matching category, and
     * also when an open container has no current folder.
     */
    public boolean isDownloadingInFolder(String pkg, PalmStoreDownloadModel model) {
        boolean isDownloading = false;
        if (!isInstallingPackage(pkg) || model == null) {
            return false;
        }
        PalmStoreDownLoadTaskInfo taskInfo = model.getTaskInfo(pkg);
        if (taskInfo != null) {
            isDownloading = true;
            String fromPage = taskInfo.getFromPage();
            FolderViewContainer container = findFolderViewContainer(fromPage);
            if (container != null) {
                Folder folder = container.getCurrentFolder();
                if (container.isFolderOpened()) {
                    if (folder == null) {
                        return false;
                    }
                    ItemInfo info = folder.getInfo();
                    boolean currentFolder = false;
                    if (info != null) {
                        if (fromPage.contains("FL_A")) {
                            currentFolder = info.cateoryType == 13;
                        } else {
                            currentFolder = info.cateoryType == 12;
                        }
                    }
                    if (currentFolder) {
                        isDownloading = false;
                    }
                }
            }
        }
        return isDownloading;
    }

    /**
     * Without an existing folder icon this creates the folder instead. Otherwise only the first
     * download task's icon is loaded, and on the main thread the hot folder is updated through
     * FolderUpdateTask or FolderBindRunnable and the games folder through CloudFolderItemTask. A
     * category with no tasks only gets dismissIfSingleItem.
     */
    public void addDownloadShortcut(int categoryType) {
        FolderIcon folderIcon = findFolderIcon(-1L, categoryType);
        if (folderIcon == null) {
            openOrCreateFolder(-1L, categoryType, false);
            return;
        }
        FolderInfo folderInfo = folderIcon.getFolderInfo();
        if (getModel() == null) {
            return;
        }
        if (categoryType == 13) {
            Logger.logDebug("CloudFolderUtils ->>>  addShortcutItem download hot:");
            if (hotDownloadTasks != null && !hotDownloadTasks.isEmpty()) {
                PalmStoreDownLoadTaskInfo hotTask = firstDownloadTask(hotDownloadTasks);
                Glide.with(AppHelper.getAppContext()).asDrawable().load(hotTask.getIconUrl()).into(new CloudFolderCallback(this) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        MainThreadPoster.post(new FolderUpdateTask(this, folderInfo));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        MainThreadPoster.post(new FolderBindRunnable(this, folderInfo));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            } else {
                folderIcon.getFolder().dismissIfSingleItem();
            }
        }
        if (categoryType == 12) {
            Logger.logDebug("CloudFolderUtils ->>>  addShortcutItem download game:");
            if (gameDownloadTasks != null && !gameDownloadTasks.isEmpty()) {
                PalmStoreDownLoadTaskInfo hotTask = firstDownloadTask(gameDownloadTasks);
                Logger.logDebug("CloudFolderUtils ->>>  addShortcutItem download game:" + hotTask);
                Glide.with(AppHelper.getAppContext()).asDrawable().load(hotTask.getIconUrl()).into(new FolderItemTarget(this) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        MainThreadPoster.post(new CloudFolderItemTask(this, folderInfo));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        MainThreadPoster.post(new CloudFolderItemTask(this, folderInfo));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            } else {
                folderIcon.getFolder().dismissIfSingleItem();
            }
        }
    }

    /**
     * An existing icon only gets dismissIfSingleItem. A folder known to the model without an icon
     * is left alone. Otherwise a folder is created, and the callback records its id, tidies it and
     * optionally scrolls to it.
     */
    private void openOrCreateFolder(long id, final int from, final boolean needScroll) {
        FolderIcon folderIcon = findFolderIcon(id, from);
        if (folderIcon != null) {
            folderIcon.getFolder().dismissIfSingleItem();
        } else {
            FolderInfo folderInfo = findFolderInfo(id, from);
            if (folderInfo != null) {
                return;
            }
            requestFolder(from, -1L, null, new FolderCallback() {
                @Override
                public void onFolderReady(FolderInfo info) {
                    if (info != null) {
                        AnalyticsLogger.logCloudFileTech(3, from == 13 ? 1 : 2, "", "2");
                        if (info.cateoryType == 13) {
                            CloudFolderUtils.this.hotFolderId = info.id;
                        } else {
                            CloudFolderUtils.this.gameFolderId = info.id;
                        }
                        FolderIcon test = findFolderIcon(info.id, from);
                        if (test != null) {
                            test.getFolder().dismissIfSingleItem();
                            if (needScroll) {
                                scrollToIcon(test);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * All four conditions must hold: a config that requires Wi-Fi, a cloud folder page status and
     * a network type other than "WIFI".
     */
    public boolean shouldWaitForWifi(String fromPageStatus) {
        CloudFolderInfo.ConfigDTO dto = getConfigDTO();
        boolean ret = dto != null
                && dto.isSupportWiFI == 1
                && isCloudFolderId(fromPageStatus)
                && !TextUtils.equals(DeviceUtils.getNetworkType(AppHelper.getAppContext()), "WIFI");
        return ret;
    }


    /**
     * A null icon or folder info does nothing; removal itself is left to the model.
     */
    public void removeFolderFromModel(FolderIcon icon) {
        if (icon == null) {
            return;
        }
        FolderInfo folderInfo = icon.getFolderInfo();
        if (folderInfo == null) {
            return;
        }
        LauncherModel model = getModel();
        if (model != null) {
            model.removeCloudFolder(folderInfo);
        }
    }
}
