/*
 * Reads folder-related resources and uses some of them to route app items into existing folders.
 * These resources are the auto-add package list, category package lists, preset folder cells,
 * auto-install lists, and column and preview counts. findFolderId loads the auto-add list into a
 * static cache on first use, then matches item categories against the folders in
 * LauncherModel.sBgDataModel. addToFolder hands a shortcut to the FolderIcon that the Launcher
 * holds for its container. Array resources may be a TypedArray or a String[], and both shapes are
 * read.
 */
package app.config2;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.model.BgDataModel;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.CellInfo;
import com.transsion.xlauncher.folder.FolderIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderConfig {
    /**
     * Filled by loadFolderAutoAddApps. Null means not loaded yet; after loading it stays non-null,
     * even when empty.
     */
    private static List<String> autoAddApps;

    /**
     * Triggers the one-time load, then does an exact string match on the package name.
     */
    private static boolean isAutoAddApp(String packageName, Context context) {
        loadFolderAutoAddApps(context);
        return autoAddApps != null && autoAddApps.contains(packageName);
    }

    /**
     * Returns the id of the first folder whose category matches, or -1 when the item is not an
     * AppInfo, its package is not listed, or no folder matches.
     */
    public static long findFolderId(ItemInfo item, Context context) {
        if (item instanceof AppInfo) {
            ComponentName cn = item.getTargetComponent();
            //Check the package name is in the auto add config list.
            if (cn != null && isAutoAddApp(cn.getPackageName(), context)) {
                BgDataModel model = LauncherModel.sBgDataModel;
                if (model.folders.isEmpty())
                    return -1;

                for (FolderInfo info : model.folders) {
                    // A folder matches when its category is nonzero and equal to the item's, or
                    // when the folder's category is -1 and the item's is 10. A folder with
                    // category 0 never matches, and the first match in iteration order wins.
                    if ((info.cateoryType != 0 && info.cateoryType == item.cateoryType)
                            || (info.cateoryType == -1 && item.cateoryType == 10)) {
                        return info.id;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Works only when LauncherFlags.debugMode is set. It returns null otherwise, and also when the
     * array is missing, of another type or empty.
     */
    public static List<String> getFolderCategory(Context context, int category) {

        if (LauncherFlags.debugMode) {
            List<String> mCategoryList = null;
            // Negative categories are shifted by 100 to build the key. So -1 looks up
            // folder_category_99, while 5 looks up folder_category_5.
            if (category < 0) {
                category += 100;
            }
            Object value = SuffixResources.getConfigObject(context, "folder_category_" + category, "array");

            if (value != null) {
                if (value instanceof TypedArray) {
                    TypedArray ta = (TypedArray) value;
                    int num = ta.length();

                    if (num > 0) {
                        mCategoryList = new ArrayList<>(num);
                        for (int i=0; i < num; i++) {
                            mCategoryList.add(ta.getString(i));
                        }
                    }
                    ta.recycle();
                } else if (value instanceof String[]) {
                    String[] stringArray = (String[]) value;
                    int n = stringArray.length;

                    if (n > 0) {
                        mCategoryList = new ArrayList<>(n);
                        mCategoryList.addAll(Arrays.asList(stringArray).subList(0, n));
                    }
                }
            }
            return mCategoryList;
        }
        return null;
    }


    /**
     * Returns true only when a ShortcutInfo whose container is a folder was handed to that
     * folder's icon. It returns false when the icon is not found.
     */
    public static boolean addToFolder(ItemInfo item, Launcher launcher) {
        // -101 and -100 are the hotseat and desktop containers
        if (item instanceof ShortcutInfo
                && item.container != -101L
                && item.container != -100L) {
            //Folder to add icon
            final FolderIcon folderCir = launcher.getFolderIconById(item.container);
            if (folderCir == null) {
                LauncherLog.debug("FolderConfig isFolderItem folderIcon is null.");
                return false;
            }
            LauncherLog.debug("FolderConfig isFolderItem addItem:" + item);
            folderCir.addItem((ShortcutInfo)item);
            return true;
        }
        return false;
    }

    /**
     * The body runs only while the cache is null and a Context is given, so a null Context leaves
     * the cache null and a later call can still load it. The list is created before reading, so a
     * missing or unreadable resource leaves an empty list that is never reloaded.
     */
    private static void loadFolderAutoAddApps(Context context) {
        if (autoAddApps == null && context != null) {
            autoAddApps = new ArrayList<>();

            Object value = SuffixResources.getConfigObject(context, "define_folder_auto_add_apps", "array");
            if (value != null) {
                if (value instanceof TypedArray) {
                    TypedArray ta = (TypedArray) value;
                    int n = ta.length();

                    if (n > 0) {
                        for (int i=0; i < n; i++) {
                            String component = ta.getString(i);
                            autoAddApps.add(component);
                        }
                    }
                    ta.recycle();
                } else if (value instanceof String[]) {
                    String[] stringArray = (String[]) value;
                    int n = stringArray.length;

                    if (n > 0) {
                        autoAddApps.addAll(Arrays.asList(stringArray).subList(0, n));
                    }
                }
            }
            LauncherLog.debug("FolderConfig loadFolderAutoAddApps:" + autoAddApps);
        }
    }


    /**
     * Returns the raw integer lookup cast to Integer; a null result is passed on unchanged.
     */
    public static Integer getFolderColumns(Context context) {
        return (Integer) SuffixResources.getConfigObject(context, "itel_launcher_folder_coumns_new", "integer");
    }

    /**
     * Works only when LauncherFlags.debugMode is set. The array holds four values per folder:
     * category, screen id, cellX, cellY, so 8 entries give two CellInfo objects. TypedArray values
     * default to 0 when missing. String[] values go through Integer.parseInt, which throws on
     * non-numeric text.
     */
    public static ArrayList<CellInfo> loadFolderConfig(Context context) {
        if (LauncherFlags.debugMode) {
            Object config = SuffixResources.getConfigObject(context, "itel_launcher_folder_config" +
                    DeviceConfig.getEmptyKey(context), "array");
            ArrayList<CellInfo> cellInfoList = null;
            final TypedArray cr = config instanceof TypedArray ? (TypedArray) config : null;

            if (cr != null) {
                int size = cr.length();

                if (size > 0) {
                    cellInfoList = new ArrayList<>();

                    // Requires the array length to be a multiple of 4, since each pass reads
                    // indexes i through i + 3.
                    for (int i = 0; i < size; i += 4) {
                        CellInfo info = new CellInfo();
                        info.category = cr.getInt(i, 0);
                        info.screenId = cr.getInt(i + 1, 0);
                        info.cellX = cr.getInt(i + 2, 0);
                        info.cellY = cr.getInt(i + 3, 0);
                        cellInfoList.add(info);
                    }
                    cr.recycle();
                }
            } else if (config instanceof String[]) {
                String[] stringArray = (String[]) config;
                int size = stringArray.length;

                if (size > 0) {
                    cellInfoList = new ArrayList<>();

                    for (int i = 0; i < size; i += 4) {
                        CellInfo info = new CellInfo();
                        info.category = Integer.parseInt(stringArray[i]);
                        info.screenId = Integer.parseInt(stringArray[i + 1]);
                        info.cellX = Integer.parseInt(stringArray[i + 2]);
                        info.cellY = Integer.parseInt(stringArray[i + 3]);
                        cellInfoList.add(info);
                    }
                }
            }
            return cellInfoList;
        }
        LauncherLog.debug("loadFolderConfig config not exist.");
        return null;
    }

    public static Integer getFolderPreviewNum(Context context) {
        return (Integer) SuffixResources.getConfigObject(context, "itel_launcher_folder_preview_num", "integer");
    }

    /**
     * Parses a flat list in which entries of three characters or fewer are numeric category
     * headers. Longer entries are apps that belong to the most recent header. For example 3,
     * com.a.app, com.b.app, 12, com.c.app yields {3: [com.a.app, com.b.app], 12: [com.c.app]}.
     * Apps before any header are logged and dropped, and null entries are ignored. A header that
     * is not a number throws NumberFormatException. The result is always a non-null SparseArray,
     * empty when the resource is absent.
     */
    public static SparseArray<ArrayList<String>> loadAutoInstallApps(Context context) {
        SparseArray<ArrayList<String>> autoInstallApps = new SparseArray<>();

        Object value = SuffixResources.getConfigObject(context, "folder_auto_install_apps_single", "array");
        if (value != null) {
            if (value instanceof TypedArray) {
                TypedArray ta = (TypedArray) value;
                int n = ta.length();
                int curCategory = Integer.MIN_VALUE;

                for (int i =0; i < n; i++) {
                    String app = ta.getString(i);
                    if (app != null) {
                        if (app.length() <= 3) { //install folder category
                            curCategory = Integer.parseInt(app);
                            // SparseArray.append replaces the value for a key already present. So
                            // a repeated header starts a fresh list and discards the apps
                            // collected earlier for that category.
                            autoInstallApps.append(curCategory, new ArrayList<String>());
                        } else if (curCategory != Integer.MIN_VALUE) {
                            LauncherLog.debug("readFolderAutoInstallApps category is " + curCategory
                                    + ", auto app is " + app);
                            autoInstallApps.get(curCategory).add(app);
                        } else {
                            LauncherLog.error("readFolderAutoInstallApps error! category is not initialized!");
                        }
                    }
                }
                ta.recycle();
            } else if (value instanceof String[]) {
                String[] itemList = (String[]) value;
                int curCategory = Integer.MIN_VALUE;

                for (String item: itemList) {
                    if (item != null) {
                        if (item.length() <= 3) { //install folder category
                            curCategory = Integer.parseInt(item);
                            autoInstallApps.append(curCategory, new ArrayList<String>());
                        } else if (curCategory != Integer.MIN_VALUE) {
                            LauncherLog.debug("readFolderAutoInstallApps category is " + curCategory
                                    + ", auto app is " + item);
                            autoInstallApps.get(curCategory).add(item);
                        } else {
                            LauncherLog.error("readFolderAutoInstallApps error! category is not initialized!");
                        }
                    }
                }
            }
        }
        return autoInstallApps;
    }
}
