/*
 * Reads launcher configuration lists through ResourceConfigReader and answers per-app questions
 * about folder placement, filtering and freezing. The package lists are static fields that are
 * filled once and then reused. isAutoAddApp fills its list itself on first use. loadIgnoreApps and
 * loadUnfreezablePkgs must run before shouldIgnoreApp and isUnfreezable can use their lists; until
 * then those checks fall back to their other rules. findFolderId matches the auto-add list against
 * folders in LauncherModel's background model, and openExternalDbStream picks a layout database
 * from another package's assets.
 */
package app.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.devicelock.DeviceLockManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.clock.drawable.WinkManager;
import app.constants.AppConstants;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderItemInfo;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.hide.HideModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds no instance state; each of the three static lists below stays null until its loader runs,
 * and every later call reuses it.
 */
public class FolderConfig {
    /**
     * 自动添加到文件夹中的应用包名
     */
    private static List<String> autoAddApps;
    /**
     * Holds package names or flattened package/class strings, and shouldIgnoreApp matches both
     * forms; only loadIgnoreApps fills it.
     */
    private static List<String> ignoredApps;
    /**
     * 不可冻结的应用包名
     */
    static List<String> unfreezableApps;

    /**
     * 应用包名是否自动添加到文件夹中
     */
    public static boolean isAutoAddApp(String pkgName, Context context) {
        // Loads the list only on the first call that has a context. If that first call passes
        // null, nothing loads and the result is false until a later call supplies a context. Once
        // the list exists, even an empty one, the context is ignored and the resource is never
        // read again.
        if (autoAddApps == null && context != null) {
            autoAddApps = new ArrayList<>();
            Object object = ResourceConfigReader.getResObject(context, "define_folder_auto_add_apps", "array");
            if (object != null) {
                if (object instanceof TypedArray) {
                    TypedArray array = (TypedArray) object;
                    int length = array.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String name = array.getString(i);
                            autoAddApps.add(name);
                        }
                    }
                    // The TypedArray is recycled for reuse, so it must not be read after this
                    // point.
                    array.recycle();
                } else if (object instanceof String[]) {
                    String[] strings = (String[]) object;
                    int length = strings.length;
                    if (length > 0) {
                        autoAddApps.addAll(Arrays.asList(strings).subList(0, length));
                    }
                }
            }
            Logger.logDebug(CommonUtils.newBuilderWithString("FolderConfig loadFolderAutoAddApps:").append(autoAddApps).toString());
        }
        // The null check covers a first call made without a context.
        return autoAddApps != null && autoAddApps.contains(pkgName);
    }

    /**
     * Returns one FolderItemInfo per record. Returns null when AppEnvironment.forceFlag is off,
     * when no array resource is found, when the array is empty, or when parsing throws.
     */
    public static ArrayList<FolderItemInfo> loadFolderConfigs(Context context) {
        if (!AppEnvironment.forceFlag) {
            Logger.logDebug("loadFolderConfig config not exist.");
            return null;
        }

        boolean isStandardUi = FeatureFlags.isStandardUi;

        boolean supportSize = false;

        //虚拟文件夹本地配置读取
        Object object = ResourceConfigReader.getResObject(context, "itel_launcher_folder_config", "array");
        TypedArray array = null;
        if (object instanceof TypedArray) {
            array = (TypedArray) object;
        }
        //读取size本地配置
        Object tmpObj = ResourceConfigReader.getResObject(context, "itel_launcher_folder_size", "bool");
        if (tmpObj instanceof Boolean) {
            supportSize = (boolean) tmpObj;
        }

        // Records are flat groups of ints: category, screenId, cellX and cellY, followed by spanX
        // and spanY only when the size flag is on. For example, with the flag off an array of 8
        // values gives two records, starting at index 0 and index 4.
        int spaceLength = supportSize ? 6 : 4;
        CommonUtils.logBoolean("loadFolderConfig supportSize = ", supportSize);
        if (array != null || object != null) {
            try {
                if (array != null) {
                    int length = array.length();
                    if (length > 0) {
                        ArrayList<FolderItemInfo> folderItemInfos = new ArrayList<>();
                        for (int i = 0; i < length; i += spaceLength) {
                            FolderItemInfo info = new FolderItemInfo();
                            // Undefined entries fall back to 0, and to 1 for the two spans.
                            info.category = array.getInt(i, 0);
                            info.screenId = array.getInt(i + 1, 0);
                            info.cellX = array.getInt(i + 2, 0);
                            info.cellY = array.getInt(i + 3, 0);
                            // Without configured sizes, the spans keep their FolderItemInfo values
                            // unless folder resizing is enabled, in which case the folder is set
                            // to 2x2.
                            if (supportSize) {
                                info.spanX = array.getInt(i + 4, 1);
                                info.spanY = array.getInt(i + 5, 1);
                            } else if (FolderUtils.isResizeEnabled()) {
                                //未自定义大小时,虚拟文件夹默认为2X2
                                info.spanX = 2;
                                info.spanY = 2;
                            }
                            folderItemInfos.add(info);
                        }
                        array.recycle();
                        return folderItemInfos;
                    }
                } else if (object instanceof String[]) {
                    String[] stringArray = (String[]) object;
                    int length = stringArray.length;
                    if (length > 0) {
                        ArrayList<FolderItemInfo> folderItemInfos = new ArrayList<>();
                        for (int i = 0; i < length; i += spaceLength) {
                            FolderItemInfo info = new FolderItemInfo();
                            // Each value must parse as an int. A non-numeric entry, or a last
                            // record with too few values, throws; the exception is caught below
                            // and the whole result becomes null.
                            info.category = Integer.parseInt(stringArray[i]);
                            info.screenId = Integer.parseInt(stringArray[i + 1]);
                            info.cellX = Integer.parseInt(stringArray[i + 2]);
                            info.cellY = Integer.parseInt(stringArray[i + 3]);
                            if (supportSize) {
                                info.spanX = Integer.parseInt(stringArray[i + 4]);
                                info.spanY = Integer.parseInt(stringArray[i + 5]);
                            } else if (FolderUtils.isResizeEnabled()) {
                                //未自定义大小时,虚拟文件夹默认为2X2
                                info.spanX = 2;
                                info.spanY = 2;
                            }
                            folderItemInfos.add(info);
                        }
                        return folderItemInfos;
                    }
                }
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("loadFolderConfig error = ", e, "FolderConfig ");
            }
        }
        return null;
    }

    /**
     * 读取需要忽略的应用配置
     */
    public static void loadIgnoreApps(Context context) {
        // Runs only once; a later call returns at once, even if the loaded list is empty. The
        // lobby activity component is always added, in flattened package/class form.
        if (ignoredApps == null && context != null) {
            ignoredApps = new ArrayList<>();
            ComponentName lobbyComponent = new ComponentName(context, "com.transsion.flashapp.lobby.FlashAppLobbyActivity");
            ignoredApps.add(lobbyComponent.flattenToString());
            Object object = ResourceConfigReader.getResObject(context, "define_ignore_apps", "array");
            if (object != null) {
                if (object instanceof TypedArray) {
                    TypedArray array = (TypedArray) object;
                    int length = array.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String name = array.getString(i);
                            // 不忽略自身
                            if (!TextUtils.equals(name, context.getPackageName())) {
                                // Only the TypedArray form drops entries equal to this launcher's
                                // own package name; the String[] form adds every entry.
                                ignoredApps.add(name);
                            }
                        }
                    }
                    array.recycle();
                } else if (object instanceof String[]) {
                    String[] strings = (String[]) object;
                    int length = strings.length;
                    if (length > 0) {
                        ignoredApps.addAll(Arrays.asList(strings).subList(0, length));
                    }
                }
            }
        }
    }

    /**
     * 查找可以添加的FolderId
     */
    @WorkerThread
    public static long findFolderId(ItemInfo itemInfo, Context context) {
        // Returns the id of a folder that an app, or a shortcut with container > -1, should join,
        // or -1 if there is none. Only items whose package is on the auto-add list qualify.
        // Folders are scanned in model order and the first match wins. A folder matches when its
        // category type is non-zero and equal to the item's, or when the folder's type is -1 and
        // the item's is 10. Any Throwable is logged and gives -1.
        long findFolderID = -1L;
        if (itemInfo instanceof AppInfo
                || (itemInfo instanceof ShortcutInfo && itemInfo.container > -1)) {
            try {
                ComponentName componentName = itemInfo.getTargetComponent();
                if (componentName != null) {
                    String pkgName = componentName.getPackageName();
                    if (isAutoAddApp(pkgName, context)) {
                        BgDataModel model = LauncherModel.sBgDataModel;
                        IterableLongSparseArray<FolderInfo> folderInfos = model.folders;
                        if (folderInfos.isEmpty()) {
                            return findFolderID;
                        }
                        for (FolderInfo info : folderInfos) {
                            if ((info.cateoryType != 0 && info.cateoryType == itemInfo.cateoryType)
                                    || (info.cateoryType == -1 && itemInfo.cateoryType == 10)) {
                                return info.id;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                CommonUtils.logThrowable("foundFolderID error : ", e);
            }
        }
        return findFolderID;
    }

    /**
     * 从配置包的assets中按优先级查找布局数据库
     */
    public static InputStream openExternalDbStream(Context context) {
        // Tries layout database names from getSuffixName for levels 2, 1 and 0, in that order. It
        // returns an open stream for the first name.db found in the assets of the
        // AppConstants.contact package, or null if none opens. The caller owns the returned stream
        // and must close it.
        if (context == null) {
            return null;
        }
        String exDbName;
        String lastDbName = null;
        InputStream inputStream = null;
        for (int i = 2; i >= 0; i--) {
            exDbName = ResourceConfigReader.getSuffixName(context, "launcher", i);
            // Neighbouring levels can give the same name, so a name equal to the one that just
            // failed is skipped. For example, names a, a, b try a once and then b.
            if (TextUtils.equals(lastDbName, exDbName)) {
                continue;
            }
            CommonUtils.logConcatStrings("DBLayoutConfig-getExDbInputStreamByName db_name >> ", exDbName);
            try {
                // A missing package or a missing asset throws, and is treated the same as not
                // found.
                Context pkgContext = context.createPackageContext(AppConstants.contact, Context.CONTEXT_IGNORE_SECURITY);
                inputStream = pkgContext != null ? pkgContext.getAssets().open(exDbName + ".db") : null;
            } catch (Exception e) {
                CommonUtils.logErrorException("DBLayoutConfig-getExDbInputStreamByName error = ", e);
                inputStream = null;
            }
            if (inputStream != null) {
                CommonUtils.logConcatStrings("DBLayoutConfig-found config item: ", exDbName);
                break;
            }
            CommonUtils.logConcatStrings("DBLayoutConfig-not found config item: ", exDbName);
            lastDbName = exDbName;
        }
        return inputStream;

    }

    /**
     * 忽略的应用
     */
    public static boolean shouldIgnoreApp(ComponentName cn, boolean isCheckHiddenApp) {
        // Checks run in a fixed order. First come the built-in package and class rules, then the
        // ignore list by package or flattened component, then the app details activity when
        // HIDE_APP_DETAILS is set. The hidden-app model is checked last, and only when
        // isCheckHiddenApp is true.
        String pkg = cn.getPackageName();
        String cls = cn.getClassName();
        //拦截
        if (ignorePkg(cn, pkg, cls)) {
            return true;
        } else {
            boolean isIgnore = ignoredApps != null && ignoredApps.size() != 0
                    && (ignoredApps.contains(pkg) || ignoredApps.contains(cn.flattenToString()));
            if (isIgnore) {
                Logger.logDebug("isIgnoreApps cn is " + cn);
            }
            if (isIgnore) {
                return true;
            } else if (Utilities.HIDE_APP_DETAILS && cls.equals("android.app.AppDetailsActivity")) {
                return true;
            } else if (isCheckHiddenApp && HideModel.isHidden(pkg)) {
                //hide apps判断语句必须放到最后
                CommonUtils.logConcatStrings("ignorePkg isHideApps:", pkg);
                return true;
            }
            return false;
        }
    }

    /**
     * 忽略包名的程序
     */
    private static boolean ignorePkg(ComponentName cn, String pkg, String cls) {
        // Built-in rules: the com.android.inputmethod.latin package; this launcher's own Launcher
        // and DynamicVirtualEntryActivity classes, plus the theme entry when isThemeMainActivity
        // allows; a fixed list of other launcher, theme and font packages, one of them matched for
        // a single class only; app sort activities; and the package of
        // LauncherModel.ignoredComponent.
        if ("com.android.inputmethod.latin".equals(pkg)) {
            return true;
        } else if ("com.transsion.itel.launcher".equals(pkg) &&
                ("com.android.launcher3.Launcher".equals(cls) ||
                        "com.android.launcher3.DynamicVirtualEntryActivity".equals(cls) ||
                        isThemeMainActivity(cls))) {
            Logger.logDebug(">ignore self :" + cn);
            return true;
        } else if ("com.infinix.xlauncher".equals(pkg)
                || "com.android.hios.launcher3".equals(pkg)
                || "com.infinix.xui_theme".equals(pkg)
                || "com.android.launcher3".equals(pkg)
                || "com.transsion.theme".equals(pkg)
                || "com.tecno.theme".equals(pkg)
                || "com.transsion.fantasyfont".equals(pkg)
                || ("com.transsion.magicfont".equals(pkg)
                && cls.equals("com.transsion.fantasyfont.fonts.activity.OnlineViewActivity")
        )) {
            Logger.logDebug(">ignore old:" + cn);
            return true;
        } else if (".launcher3.AppSortActivity".contains(cls)
                || "com.transsion.hilauncher.AppSortActivity".equals(cn.getClassName())) {
            Logger.logDebug(">ignore other appSort:" + cn);
            return true;
        } else if (LauncherModel.ignoredComponent.getPackageName().equals(pkg)) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前包名是否在不可冻结的列表中
     * @param pkg 包名
     */
    public static boolean isUnfreezable(String pkg) {
        // A hidden package always counts as unfreezable. Before loadUnfreezablePkgs runs, the
        // hidden check is the only one that applies.
        return (unfreezableApps != null && unfreezableApps.contains(pkg))
                || HideModel.isHidden(pkg);
    }

    /**
     * 读取需要替换的组件映射
     */
    public static HashMap<ComponentName, ComponentName> loadReplaceApps(Context context, String key) {
        // Reads the array named by key as pairs of flattened component strings, old first and new
        // second, and maps each old component to its new one. For example, entries a/.Old and
        // b/.New give one mapping from a/.Old to b/.New. A pair with a null member is logged and
        // skipped. A resource that is not a TypedArray, an empty array, or any exception gives a
        // new empty map, never null.
        try {
            boolean isStandardUi = FeatureFlags.isStandardUi;
            Object resource = ResourceConfigReader.getResObject(context, key + "", "array");
            if (resource instanceof TypedArray) {
                TypedArray resources = (TypedArray) resource;
                int length = resources.length();
                if (length > 0) {
                    HashMap<ComponentName, ComponentName> result = new HashMap<>();
                    for (int i = 0; i < length; i += 2) {
                        String oldCmpStr = resources.getString(i);
                        String newCmpStr = resources.getString(i + 1);
                        if (oldCmpStr == null || newCmpStr == null) {
                            Logger.logError("loadReplaceApps err, oldCmpStr is " + oldCmpStr + ", newCmpStr is " + newCmpStr);
                            continue;
                        }
                        result.put(ComponentName.unflattenFromString(oldCmpStr),
                                ComponentName.unflattenFromString(newCmpStr));
                    }
                    resources.recycle();
                    Logger.logError("loadReplaceApps :" + result);
                    return result;
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("loadReplaceApps err:", e);
        }
        return new HashMap<>();
    }

    /**
     * 判断是否为需要忽略的主题入口
     */
    public static boolean isThemeMainActivity(String cln) {
        // True only for the XThemeMain class, and only on a foldable screen or in repair mode.
        return "com.transsion.theme.common.XThemeMain".equals(cln)
                && (FoldableScreenUtils.isFoldableScreen || ItelUtils.isRebootToRepairMode(LauncherAppState.getContext()));
    }

    /**
     * Fills the unfreezable list once. The field is set to the new list before filling starts, so
     * any later call returns at once.
     */
    public static void loadUnfreezablePkgs(@NonNull final Context context) {
        if (unfreezableApps != null) {
            return;
        }
        final List<String> unfreezablePkgs = new ArrayList<>();
        unfreezableApps = unfreezablePkgs;
        // On Android 14 and later, the device lock service is asked for its kiosk apps. The
        // receiver is built with the future, and this thread blocks in future.get until that
        // future completes or fails. If the service is unavailable, this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            CompletableFuture future = new CompletableFuture<>();
            DeviceLockManager dlm = context.getSystemService(DeviceLockManager.class);
            ExecutorService mainThreadExecutor = Executors.newSingleThreadExecutor();
            UnfreezablePkgsReceiver callback = new UnfreezablePkgsReceiver(future);
            Log.d("loadUnfreezablePkgs", "dlm:" + dlm + " mainThreadExecutor:" + mainThreadExecutor + " callback:" + callback + "callback_class" + UnfreezablePkgsReceiver.class.getName());
            if (dlm != null) {
                dlm.getKioskApps(mainThreadExecutor, callback);
                try {
                    future.get(); // 阻塞当前线程，直到 Future 中有结果，或抛出异常
                } catch (InterruptedException | ExecutionException e) {
                    // Both interruption and a failed future set the thread's interrupt flag; the
                    // error is then logged and loading goes on.
                    Thread.currentThread().interrupt();
                    Logger.logErrorWithThrowable("Interrupted while waiting for kiosk apps", e);
                }
            }
        }
        Object object = ResourceConfigReader.getResObject(context, "define_unfreezed_apps", "array");
        if (object != null) {
            if (object instanceof TypedArray) {
                TypedArray array = (TypedArray) object;
                int length = array.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        String name = array.getString(i);
                        unfreezablePkgs.add(name);
                    }
                }
                array.recycle();
            } else if (object instanceof String[]) {
                String[] strings = (String[]) object;
                int length = strings.length;
                if (length > 0) {
                    unfreezablePkgs.addAll(Arrays.asList(strings).subList(0, length));
                }
            }
        }
        // These are always added: this launcher's own package, the calendar, camera and clock
        // packages from WinkManager, and the bundled unFreezable_packages array. Duplicates are
        // kept, which does not affect the contains checks.
        unfreezablePkgs.add(context.getPackageName());
        unfreezablePkgs.add(WinkManager.calendarComponent.getPackageName());
        unfreezablePkgs.add(WinkManager.cameraComponent.getPackageName());
        unfreezablePkgs.add(WinkManager.clockComponent.getPackageName());
        unfreezablePkgs.addAll(Arrays.asList(context.getResources().getStringArray(R.array.unFreezable_packages)));

        Logger.logDebug("loadUnfreezablePkgs pkgs=" + unfreezableApps);
    }
}
