/*
 * Keeps a launcher folder of disabled apps in step with the package manager. A background scan
 * finds apps in enabled-state 2 and turns them into shortcut items, which are added to the folder
 * icon on the UI thread. Storage sizes are gathered per package, and their sum in megabytes is
 * shown only once every loaded package has a size. Overlay animations play when an app is frozen
 * or opened, and apps are re-enabled when clicked, confirmed in a dialog or removed in a batch.
 * `init()` must run before the handler- and listener-based paths, and `setFreezerIcon` starts the
 * scan before `initFreezer`, which waits for the scan to finish.
 */
package com.transsion.xlauncher.freezer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.AppInfo;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ModelCallbacks;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.model.FreezerPackages;
import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.core.utils.ToastUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.Logger;
import com.transsion.launcher.WeakRefTask;
import com.transsion.theme.ThemeManager;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.folder.FolderAssorterImpl;
import com.transsion.xlauncher.folder.FolderIcon;

import app.config.AppEnvironment;
import app.folder.dialog.ThemedDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.TraceLog;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared state links the methods: freezerDb holds the loaded, locked and hidden package sets,
 * freeMemoryMap and totalFreeMemory hold the size bookkeeping, and the init flags order the
 * background scan against adding items to the folder. Most entry points are called on the UI
 * thread, while the scan and batch unfreeze run on executors and post their results back.
 */
public class FreezerController {
    /**
     * The folder icon that shows frozen items; replacing it in setFreezerIcon clears the children
     * of the old one.
     */
    public FolderIcon freezerIcon;
    final Launcher launcher;
    /**
     * Package sets backing the folder: loaded (frozen and shown), locked (enabled by a click and
     * waiting to be disabled again) and hidden.
     */
    FreezerPackages freezerDb;
    private PackageManager packageManager;
    FreezerListener listener;
    /**
     * Package name to app bytes. A missing or zero entry makes loadStorageSize query again; weak
     * keys let entries drop once the name string is no longer referenced.
     */
    private final WeakHashMap<String, Long> pkgSizeCache = new WeakHashMap<>();
    /**
     * Set by initFreezer so it runs once per scan; startInitFreezerThread resets it so the next
     * scan's items get added.
     */
    private boolean initStarted = false;
    /**
     * Read and reset only by reuseIconView, which hands back the existing icon while this is true.
     */
    private boolean doNotNeedRebuild = false;
    /**
     * True from startInitFreezerThread until the scan's UI-thread runnable has stored its results;
     * while true, initFreezer defers itself.
     */
    private boolean initThreadRunning = false;
    private boolean initFinished = false;
    /**
     * Megabytes freed by all loaded packages. It is set back to 0 on every size change and
     * recomputed only when every loaded package has a size, so readers see 0 while sizes are
     * pending.
     */
    int totalFreeMemory = 0;
    /**
     * Created on first use. Packages whose size is 0 are removed rather than stored, so the map's
     * size counts packages with a known non-zero size.
     */
    private HashMap<String, Long> freeMemoryMap = null;
    /**
     * Shortcuts built by the scan; initFreezer prunes them and adds the rest to the folder, and
     * releaseShortInfos recycles them.
     */
    private ArrayList<ShortcutInfo> freezedShortInfos;
    /**
     * True while a folder rebuild or batch unfreeze is in progress; cleared by setRebuilding or by
     * the batch unfreeze's bind runnables.
     */
    private boolean rebuilding;
    /**
     * A single observer is reused for every reflective size query, because results carry their own
     * package name.
     */
    private StatsObserver statsObserver = new StatsObserver(this);
    /**
     * The last initFreezer call made while the scan was running; the scan's UI runnable runs it
     * once and clears it.
     */
    private Runnable pendingInitRunnable;
    /**
     * Set when an overlay animation starts; reported by isFreezing.
     */
    boolean freezing;
    /**
     * Overlay views, created together by ensureFreezerView and emptied by recycle.
     */
    private ImageView freezeBgView;
    private ImageView animImageView;
    private ImageView freezeIconView;
    /**
     * Frame animations loaded on animThread; callers join that thread before reading them, and
     * recycle sets them to null.
     */
    AnimationDrawable freezingAnim;
    AnimationDrawable unfreezingAnim;
    ViewGroup animView;
    /**
     * Vertical pixel offsets from dimension resources, applied by setAnimTranslation to the parent
     * of the frame animation view.
     */
    private int freezeTranslationY;
    private int unfreezeTranslationY;
    /**
     * The thread loading a frame animation. UI code joins it and then sets it to null, so each
     * load is waited for once.
     */
    private UnfreezeAnimThread animThread;
    /**
     * Main-looper handler created in init(); destroy, removeFreezer and onDropItemAdded use it, so
     * init() must come first.
     */
    Handler handler;
    /**
     * The unfreeze confirm dialog currently kept; dismissed by dismissDialogIfNeeded and recycle.
     */
    Dialog dialog;

    /**
     * Only looks up the package manager and package sets; the handler, listener and translation
     * offsets come from init().
     */
    public FreezerController(Launcher launcher) {
        this.launcher = launcher;
        packageManager = launcher.getApplicationContext().getPackageManager();
        freezerDb = launcher.getLauncherState().getFreezerPackages();
    }

    /**
     * Binder callback for the reflective getPackageSizeInfo path. The weak reference keeps a
     * pending query from holding the controller, and results are dropped once it is gone.
     */
    private static class StatsObserver extends IPackageStatsObserver.Stub {
        WeakReference<FreezerController> freezerRef;

        StatsObserver(FreezerController freezer) {
            freezerRef = new WeakReference<>(freezer);
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            if (freezerRef.get() != null) {
                Logger.logDebug("FREEZER_DEBUG onGetStatsCompleted packageName : " + pStats.packageName + ", men is "+pStats.codeSize);
                // A zero codeSize is cached as 0 here, so a later loadStorageSize queries that
                // package again and updateFreeMemory removes its entry.
                freezerRef.get().pkgSizeCache.put(pStats.packageName, pStats.codeSize);
                freezerRef.get().onPackageSizeLoaded(pStats.packageName,pStats.codeSize);
            }
        }
    }

    /**
     * Runs queryPackageSize on Utilities.sizeExecutor and delivers the size in onPostExecute on
     * the main thread, where the cache and totals are updated.
     */
    private static class FreeMemoryTask extends AsyncTask<Void, Long, Long> {
        WeakReference<FreezerController> freezerRef;
        String packageName;

        FreeMemoryTask(FreezerController freezer, String packageName) {
            freezerRef = new WeakReference<>(freezer);
            this.packageName = packageName;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            if (freezerRef.get() != null) {
                return freezerRef.get().queryPackageSize(packageName);
            }
            // A non-zero placeholder for when the controller is gone; onPostExecute then finds the
            // reference cleared and stores nothing.
            return 1L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            if (freezerRef.get() != null) {
                Logger.logDebug("FREEZER_DEBUG GetFreeMemoryTask packageName : " + packageName + ", men is "+aLong);
                freezerRef.get().pkgSizeCache.put(this.packageName, aLong);
                freezerRef.get().onPackageSizeLoaded(this.packageName,aLong);
            }
        }
    }

    /**
     * Asks StorageStatsManager for the package's app bytes on the default volume for the current
     * user. Calls can block, so callers run it off the UI thread.
     */
    private long queryPackageSize(String packageName){
            StorageStatsManager stats = (StorageStatsManager)launcher.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            StorageStats stat = stats.queryStatsForPackage( StorageManager.UUID_DEFAULT, packageName , Process.myUserHandle() );
            long codeSize = stat.getAppBytes();
            // Zero becomes 1 so updateFreeMemory keeps the entry and the map can reach the
            // loaded-package count. For example, three loaded packages where one reports 0 bytes
            // still give a map of size 3 and a computed total.
            if (codeSize == 0) {
                codeSize = 1;
            }
            Logger.logDebug("pkg is "+packageName+"size is "+codeSize);
            return codeSize;
        }catch (Exception e){
            Logger.logErrorWithThrowable("queryFreeMemory pkg is "+packageName,e);
            return 1;
        }
    }

    /**
     * Both asynchronous size paths end here, with the total recomputed if this was the last
     * missing size.
     */
    private void onPackageSizeLoaded(String pkg,long size){
        updateFreeMemory(pkg,size,true);
    }

    /**
     * Adds a disabled app's shortcut to the folder once. addLoadedPackage returns false for a
     * package already loaded, so a duplicate neither gets a second item nor a second size query.
     */
    private void addDisabledAppToFreezer(ShortcutInfo shortcutInfo, String pkgName){
        Logger.logInfo("FREEZER_DEBUG addDisabledAppToFreezer add to freezer state is  : ,pkg is "+pkgName);
        boolean isNew = freezerDb.addLoadedPackage(pkgName);
        if(!isNew) {
            Logger.logInfo("FREEZER_DEBUG addDisabledAppToFreezer already added info : "+shortcutInfo);
            return;
        }
        loadStorageSize(pkgName);
        // Before init() or after destroy the listener is null; the package is still recorded as
        // loaded, but no item is added.
        if (listener != null && freezerIcon != null) {
            FolderInfo freezeFolder = freezerIcon.getFolderInfo();
            Logger.logInfo("FREEZER_DEBUG onFreezedAppsAdded ...info : "+shortcutInfo);
            freezeFolder.addItem(shortcutInfo);
        }

    }

    /**
     * Resolves a package size through one of three paths: a cached non-zero value updates totals
     * at once, otherwise an AsyncTask or a reflective getPackageSizeInfo call delivers it later
     * through onPackageSizeLoaded. A null name does nothing.
     */
    final void loadStorageSize(String pName) {
        if (pName == null) {
            return;
        }
        if (pkgSizeCache.get(pName) == null || pkgSizeCache.get(pName) == 0) {
            // The flag picks the StorageStatsManager path on the size executor over the reflective
            // PackageManager call.
            if (Utilities.useSizeExecutor) {
                FreeMemoryTask getFreeMemoryTask = new FreeMemoryTask(this, pName);
                getFreeMemoryTask.executeOnExecutor(Utilities.sizeExecutor);
            } else {
                try {
                    // Looks up getPackageSizeInfo(String, IPackageStatsObserver) by reflection. If
                    // the lookup or the call fails, the error is only logged and the package gets
                    // no map entry for now.
                    Class noparams[] = {String.class, IPackageStatsObserver.class};
                    Method sizemethod = packageManager.getClass().getMethod("getPackageSizeInfo", noparams);
                    Logger.logError("FREEZER_DEBUG sizemethod is " + sizemethod);
                    sizemethod.invoke(packageManager, pName, statsObserver);
                } catch (Exception e) {
                    CommonUtils.logErrorException("FREEZER_DEBUG setStorageSize error : ", e);
                }
            }
        } else {
            // Cache hits update the map synchronously, on the caller's thread.
            long men = pkgSizeCache.get(pName);
            CommonUtils.logBuilderWithSuffix(new StringBuilder().append("FREEZER_DEBUG setStorageSize get cache size,(")
                    .append(pName).append("->").append(men), ")");
            updateFreeMemory(pName, men, true);
        }
    }

    /**
     * A size of 0 removes the package, which is how removals and unfreezes take an app out of the
     * total. The total is recomputed only when countTotal is true and the map covers every loaded
     * package.
     */
    private void updateFreeMemory(String packageName, long guessedSize, boolean countTotal) {
        if (packageName == null) {
            return;
        }
        if (freeMemoryMap == null) {
            freeMemoryMap = new HashMap<>();
        }
        if (guessedSize == 0) {
            freeMemoryMap.remove(packageName);
        } else {
            freeMemoryMap.put(packageName, guessedSize);
        }
        // Clears the shown total so a stale sum is not reported while the new one is pending.
        if (totalFreeMemory != 0) {
            totalFreeMemory = 0;
        }
        Logger.logDebug(CommonUtils.newBuilderWithString("FREEZER_DEBUG updateFreeMemory mFreezerMems size ")
                .append(freeMemoryMap.size()).append(",freezedApps.size:").append(freezerDb.getLoadedPackageCount()).toString());
        // For example, with 3 loaded packages and sizes known for 2, the total stays 0; when the
        // third size arrives, the map reaches 3 and the sum is taken.
        if (countTotal && freeMemoryMap.size() == freezerDb.getLoadedPackageCount()) {
            updateTotalFreeMemory();
        }
    }

    /**
     * Linear scan of a string-array resource. Packages listed there get a folder item even without
     * a launcher activity, and clicks on them are ignored. packageName must be non-null.
     */
    private static boolean canShowInFreezer(String packageName) {
        boolean canShow = false;
        String[] canShowInFolderApps = ThemeManager.getContext().getResources().getStringArray(R.array.can_show_in_freezer_apps);
        for (String showInFolderApp : canShowInFolderApps) {
            if (packageName.equals(showInFolderApp)) {
                canShow = true;
                break;
            }
        }
        return canShow;
    }

    /**
     * Offsets the container of the frame animation view; ensureFreezerView must have created it,
     * or this throws.
     */
    private void setAnimTranslation(boolean playFreeze) {
        if (playFreeze) {
            ((ViewGroup) animImageView.getParent()).setTranslationY(freezeTranslationY);
        } else {
            ((ViewGroup) animImageView.getParent()).setTranslationY(unfreezeTranslationY);
        }
    }

    /**
     * Wraps the theme's freezer background bitmap with the launcher's resources so it scales for
     * the display density.
     */
    private void applyFreezerBackground() {
        Context themeContext = launcher;
        Bitmap bm = XThemeAgent.getInstance().getFreezerBg(themeContext);
        freezeBgView.setBackground(new BitmapDrawable(themeContext.getResources(), bm));
    }

    /**
     * Builds a MAIN/LAUNCHER intent limited to the package. MATCH_DISABLED_COMPONENTS lets a
     * disabled app's launcher activity still resolve, and the first match is used. Returns null if
     * the package is missing or has no launcher activity.
     */
    public static Intent getLaunchIntent(String pName) {
        Context context = LauncherAppState.getContext();
        PackageManager pm = context.getPackageManager();
        if (Utilities.isPackageMissing(pm, pName)) {
            return null;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pName);
        final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DISABLED_COMPONENTS);
        if (!apps.isEmpty()) {
            ResolveInfo launchable = apps.get(0);
            mainIntent.setClassName(pName, launchable.activityInfo.name);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return mainIntent;
        } else {
            return null;
        }
    }

    /**
     * Returns the package stored by onFreezedItemClick, or null, and clears the whole preference
     * file. Because the file is direct-boot storage, the entry can be read before the user
     * unlocks.
     */
    private String getAndClearClickedItem() {

        SharedPreferences preferences = ItelUtils.getDirectBootSp(launcher, "CLICK_FREEZED_ITEM");
        String info = preferences.getString("CLICK_FREEZED_ITEM", null);
        preferences.edit().clear().apply();
        return info;
    }

    /**
     * Inflates the overlay once and attaches it to the launcher's root view; later calls return
     * true at once. Returns false only when there is no launcher.
     */
    private boolean ensureFreezerView() {
        if (launcher == null) {
            return false;
        }
        if (animView != null) {
            return true;
        }
        animView = (ViewGroup) launcher.getLayoutInflater().inflate(R.layout.x_freezing_anim_view, (ViewGroup) launcher.getRootContainer().getRootView(), false);
        animImageView = animView.findViewById(R.id.freeze_anim);
        freezeBgView = animView.findViewById(R.id.freeze_gaosi_bg);
        freezeIconView = animView.findViewById(R.id.freeze_icon);
        ((ViewGroup) launcher.getRootContainer().getRootView()).addView(animView);
        return true;
    }

    /**
     * True only when getAppEnabledState reports 12 for the package.
     */
    public static boolean isAppFrozen(String pkg, Context context) {
        int stage = LauncherUtils.getAppEnabledState(pkg, context);
        if (stage == 12) {
            return true;
        }
        return false;
    }

    /**
     * Recycles every stored shortcut and empties the list, which stays allocated for reuse.
     */
    private void releaseShortInfos() {
        if (freezedShortInfos != null && freezedShortInfos.size() != 0) {
            for (ShortcutInfo shortcutInfo : freezedShortInfos) {
                shortcutInfo.recycle();
            }
            freezedShortInfos.clear();
        }
    }

    /**
     * Sums the byte sizes and divides by 1 MiB with integer division. For example, sizes of 600
     * KiB and 300 KiB make 921,600 bytes, which becomes 0 MB and is then raised to 1 so non-zero
     * storage never shows as 0. Expects freeMemoryMap to exist, which updateFreeMemory ensures on
     * its callers' paths.
     */
    private void updateTotalFreeMemory() {
        long total = 0;
        for (Long men : freeMemoryMap.values()) {
            total += men;
        }
        totalFreeMemory = (int) (total / (1024 * 1024));
        CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("FREEZER_DEBUG resetTotalMemery totalFreeMemery : "), totalFreeMemory);
        if (total > 0) {
            if (totalFreeMemory == 0) {
                totalFreeMemory = 1;
            }
        }
        // The description is refreshed only while the folder is open; the posted runnable reads
        // totalFreeMemory when it runs, not the value computed here.
        if (launcher != null) {
            final FreezerFolderController folderController = launcher.getFolderController();
            if (folderController != null && folderController.isFolderOpened()) {
                launcher.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (launcher == null) {
                            Logger.logError("resetTotalMemery postRunnable error, mLauncher is null!");
                            return;
                        }
                        FolderIcon freezerIcon = folderController.getFreezerFolderIcon();
                        if (freezerIcon != null && freezerIcon.getFolder() != null) {
                            freezerIcon.getFolder().updateDescription(totalFreeMemory);
                        }

                    }
                });
            }
        }
    }

    /**
     * Static helper that unfreezes a folder item: drops the package's items from the model data,
     * enables it, and removes and recycles every folder item of that package. A missing package is
     * only logged.
     */
    static void removeFreezedItem(FreezerController freezerController, ShortcutInfo info) {
        String pName = info.getTargetComponent().getPackageName();
        if (Utilities.isPackageMissing(freezerController.packageManager, pName)) {
            Logger.logError("setApplicationEnableRemoveFolderItem pkg not found error pkg=" + pName);
        } else {
            LauncherModel.sBgDataModel.removePackages(new String[]{pName}, info.user);
            setApplicationEnabled(pName, 0);
            final FolderIcon folderIcon = freezerController.launcher.getFolderController().getFreezerFolderIcon();
            if (folderIcon != null) {
                FolderInfo folderInfo = folderIcon.getFolderInfo();
                // The clicked item is removed before the scan, so it is not collected again and is
                // recycled only once, at the end.
                folderInfo.removeItem(info);
                ArrayList<ShortcutInfo> infos = folderInfo.contents;
                ArrayList<ShortcutInfo> removeAppItems = new ArrayList<>();
                for (ShortcutInfo shortInfo : infos) {
                    String itemPkg = shortInfo.getTargetComponent().getPackageName();
                    if (itemPkg.equals(pName)) {
                        removeAppItems.add(shortInfo);
                    }
                }
                if (removeAppItems.size() > 0) {
                    for (ShortcutInfo shortInfo : removeAppItems) {
                        folderInfo.removeItem(shortInfo);
                        Logger.logInfo("FREEZER_DEBUG setApplicationEnableRemoveFolderItem recycle info : " + shortInfo);
                        shortInfo.recycle();
                    }
                }
                Logger.logInfo("FREEZER_DEBUG setApplicationEnableRemoveFolderItem recycle info : " + info);
                info.recycle();
            } else {
                Logger.logError("setApplicationEnableRemoveFolderItem freezerIcon is null");
            }
        }
    }

    /**
     * The int is passed unchanged as the third argument of setApplicationEnabledSetting. Failures
     * are logged, not thrown.
     */
    public static void setApplicationDisabled(String pkg,int user){
        try {
            Context context = LauncherAppState.getContext();
            PackageManager pm = context.getPackageManager();
            pm.setApplicationEnabledSetting(pkg, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, user);
        }catch (Exception e){
            CommonUtils.logErrorException("setApplicationDisabled : ",e);
        }
    }

    @UiThread
    public void loadFreezedItems(ArrayList<FolderInfo> updateFolders) {
        rebuilding = true;
        LauncherAppState appState = LauncherAppState.getInstance();
        LauncherModel model = appState.getModel();
        Runnable loadFolderRunnable = new RefreshFolderRunnable(this, model, updateFolders);
        BackgroundExecutor.backgroundExecutor.execute(loadFolderRunnable);
        Runnable runnable = new AddFreezeAppsRunnable(this, appState, updateFolders, model);
        BackgroundExecutor.loaderExecutor.execute(runnable);
    }

    /**
     * Installs the folder icon and, unless the user is still locked, starts a scan.
     */
    public void setFreezerIcon(FolderIcon freezerFolderIcon) {
        if (this.freezerIcon != null) {
            Logger.logDebug(CommonUtils.newBuilderWithString("FREEZER_DEBUG freezerIcon should be only one,but recreated ??old freeze is ")
                    .append(this.freezerIcon.getFolderInfo()).toString());
            this.freezerIcon.clearChildren();
        }
        this.freezerIcon = freezerFolderIcon;
        if (!ItelUtils.isUserLocked(launcher)) {
            // The scan first sets initThreadRunning, so the initFreezer call that follows stores
            // itself as pending and runs only after the scan has produced freezedShortInfos.
            startInitFreezerThread();
            initFreezer(this.freezerIcon.getFolderInfo());
        }
    }

    /**
     * 500 ms wobble of the frozen icon, one keyframe every 50 ms: scale dips to 0.9, swells to
     * 1.1, then settles at 1, while rotation swings between -3 and 3 degrees and ends at 0. The
     * runnable goes to AnimEndListener.
     */
    static void playUnfreezeAnim(FreezerController controller, Runnable runnable) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(controller.freezeIconView,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1.0f),
                        Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1f, 1.0f)),
                PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.1f, -3f), Keyframe.ofFloat(0.2f, -3f),
                        Keyframe.ofFloat(0.3f, 3f), Keyframe.ofFloat(0.4f, -3f),
                        Keyframe.ofFloat(0.5f, 3f), Keyframe.ofFloat(0.6f, -3f),
                        Keyframe.ofFloat(0.7f, 3f), Keyframe.ofFloat(0.8f, -3f),
                        Keyframe.ofFloat(0.9f, 3f), Keyframe.ofFloat(1f, 0f)));
        anim.setDuration(500);
        anim.addListener(new AnimEndListener(controller, runnable));
        anim.start();
    }

    /**
     * Fades the overlay to transparent over 400 ms on a hardware layer, after making sure it
     * exists; FolderHideAnimListener receives the folder icon.
     */
    static void hideFreezingView(FreezerController controller, Runnable runnable) {
        if (!controller.ensureFreezerView()) {
            return;
        }
        FolderIcon freezerFolderIcon = controller.launcher.getFolderController().getFreezerFolderIcon();
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
        AnimatorSet animSet = AnimatorFactory.createAnimatorSet();
        ObjectAnimator fadeOut = AnimatorFactory.ofPropertyValuesHolder(controller.animView, alpha);
        fadeOut.setDuration(400);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        controller.animView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animSet.addListener(new FolderHideAnimListener(controller, freezerFolderIcon, null));
        animSet.play(fadeOut);
        animSet.start();
    }

    /**
     * Starts the unfreeze sequence for a clicked item. Its size is dropped first so the total
     * leaves it out, and the overlay is reset because the freeze animation leaves it scaled from
     * the icon's pivot. A 1 s fade-in then hands off to StartFreezeRunnable.
     */
    static void playFreezedItemClickAnim(FreezerController controller, ShortcutInfo shortcutInfo2) {
        if (shortcutInfo2.getTargetComponent() != null) {
            controller.updateFreeMemory(shortcutInfo2.getTargetComponent().getPackageName(), 0, true);
        }
        if (!controller.ensureFreezerView()) {
            return;
        }
        if (controller.freezeIconView != null) {
            controller.freezeIconView.setImageDrawable(shortcutInfo2.iconDrawable);
        }
        controller.animView.setAlpha(1);
        controller.animView.setScaleX(1f);
        controller.animView.setScaleY(1f);
        controller.animView.setPivotX(0);
        controller.animView.setPivotY(0);
        if (controller.freezeIconView != null) {
            controller.freezeIconView.setAlpha(1f);
        }
        try {
            Logger.logInfo("onFreezedItemClick  wait for initAnimThread");
            // Blocks the UI thread until the unfreeze drawable has loaded. If no loader thread
            // exists, the null join throws, the error is logged, and the method goes on with
            // whatever unfreezingAnim holds.
            controller.animThread.join();
            Logger.logInfo("onFreezedItemClick  wait for initAnimThread end");
        } catch (Exception e) {
            Logger.logInfo("onFreezedItemClick  wait for initAnimThread Exception:" + e);
        } finally {
            controller.animThread = null;
        }
        if (controller.unfreezingAnim != null) {
            // Stopping and then calling setVisible with restart makes the frame animation start
            // again from its first frame.
            controller.unfreezingAnim.stop();
            controller.unfreezingAnim.setVisible(true, true);
        }
        controller.animImageView.setImageDrawable(controller.unfreezingAnim);
        controller.animImageView.setVisibility(View.VISIBLE);
        controller.applyFreezerBackground();
        if (controller.freezeIconView != null) {
            controller.freezeIconView.setVisibility(View.VISIBLE);
        }
        controller.setAnimTranslation(false);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(1000);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        Runnable endRunnable = new StartFreezeRunnable(controller, shortcutInfo2);
        alphaAnim.setAnimationListener(new FreezeAnimListener(controller, endRunnable));
        controller.freezing = true;
        controller.animView.setVisibility(View.VISIBLE);
        controller.animView.startAnimation(alphaAnim);
    }

    /**
     * When the item's app is no longer in state 2, its package leaves the loaded set, its size
     * leaves the total, and the listener removes its folder items. A false result from
     * removeLoadedPackage means the package was already gone, so nothing else runs.
     */
    public void removeFromFreezerIfNeeded(ItemInfo itemInfo) {
        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo2 = (ShortcutInfo) itemInfo;
            ComponentName componentName = shortcutInfo2.getTargetComponent();
            if (componentName != null) {
                boolean onOrOffState = LauncherUtils.getAppEnabledState(componentName.getPackageName(), launcher) != 2;
                if (onOrOffState) {
                    boolean isNewAdd = freezerDb.removeLoadedPackage(componentName.getPackageName());
                    if (!isNewAdd) {
                        Logger.logInfo(CommonUtils.newBuilderWithString("checkAddedItemIfNeededRemoveFromFreezer pkg (")
                                .append(componentName.getPackageName()).append(") has already been removed.").toString());
                        return;
                    }
                    updateFreeMemory(componentName.getPackageName(), 0, true);
                    if (listener != null) {
                        listener.onFreezedAppsRemove(componentName.getPackageName());
                    }
                }
            }
        }
    }

    /**
     * Same bookkeeping for an uninstalled package, plus clearing any locked entry so
     * releaseClickedFreezedApps won't try to disable it.
     */
    public void onAppUninstalled(String packageName) {
        boolean isNewAdd = freezerDb.removeLoadedPackage(packageName);
        if (!isNewAdd) {
            CommonUtils.logTwoStrings("checkAppUninstalledIfNeedRemoved not contains pkg=", packageName);
            return;
        }
        updateFreeMemory(packageName, 0, true);
        freezerDb.removeLockedPackage(packageName);
        if (listener != null) {
            listener.onFreezedAppsRemove(packageName);
        }
    }

    /**
     * A ShortcutInfo is copied, so the folder gets its own instance. An ApplicationInfo is only
     * added if it has a launcher activity. Other types are ignored.
     */
    public void addToFreezerIfNeeded(Object item) {
        Logger.logInfo("FREEZER_DEBUG checkRemoveItemIfNeedAddToFreezer :"+item);
        if (item instanceof ShortcutInfo) {
            // The copy is made before the checks, but isFreezable still receives the original item
            // and only the copy's user.
            ShortcutInfo info = new ShortcutInfo((ShortcutInfo)item);
            if (FreezerPackages.isFreezable(launcher, item, info.user)) {
                ComponentName componentName = info.getTargetComponent();
                if (componentName != null) {
                    String packageName = componentName.getPackageName();
                    int stage = LauncherUtils.getAppEnabledState(packageName, launcher);
                    // Only apps in state 2 are added; others are left out of the folder.
                    if (stage == 2) {
                        addDisabledAppToFreezer(info,packageName);
                    }
                }
            }
        } else if (item instanceof ApplicationInfo) {
            ApplicationInfo itemInfo = (ApplicationInfo) item;
            if (FreezerPackages.isFreezable(launcher,item,UserHandleCompat.myUserHandle())) {
                String pkg = itemInfo.packageName;
                int stage = LauncherUtils.getAppEnabledState(pkg, launcher);
                if (stage == 2) {
                    // Apps without a resolvable launcher activity are skipped here, unlike the
                    // scan, which still shows those listed in the resource array.
                    Intent intent = getLaunchIntent(pkg);
                    if(intent != null) {
                        final ShortcutInfo info = ShortcutInfo.createWithIntent(itemInfo, launcher, intent);
                        addDisabledAppToFreezer(info, pkg);
                    }
                }
            }
        }
    }

    public void dismissDialogIfNeeded() {
        if (dialog != null && dialog.isShowing()) {
            Logger.logDebug("FREEZER_DEBUG dismissDialogIfNeed showing, dismiss now.");
            dialog.dismiss();
        }
    }

    public boolean isFreezing() {
        return freezing;
    }

    /**
     * Counts loaded packages, which can be larger than the number of folder items if any shortcut
     * failed to be built.
     */
    public int getFreezedAppCount() {
        return freezerDb.getLoadedPackageCount();
    }

    /**
     * In megabytes; 0 while any loaded package's size is still pending.
     */
    public int getTotalFreeMemory() {
        return totalFreeMemory;
    }

    /**
     * Must run before anything that uses handler or listener. The translation offsets come from
     * dimension resources in pixels.
     */
    public void init() {
        handler = new Handler(launcher.getMainLooper());
        freezeTranslationY = launcher.getResources().getDimensionPixelSize(R.dimen.freeze_anim_translationY);
        unfreezeTranslationY = launcher.getResources().getDimensionPixelSize(R.dimen.unfreeze_anim_translationY);
        // The listener removes every folder item whose target package matches. Matches are
        // collected first and removed in one call, so the contents list is not changed while it is
        // being iterated.
        listener = new FreezerListener() {
            @Override
            public void onFreezedAppsRemove(String pkg) {
                Logger.logInfo(CommonUtils.newBuilderThreeStrings("FREEZER_DEBUG onFreezedAppsRemove pkg:",pkg,",freezerIcon:").append(freezerIcon).toString());
                if (freezerIcon == null) {
                    return;
                }
                FolderInfo folderInfo = freezerIcon.getFolderInfo();
                ArrayList<ShortcutInfo> originItems = folderInfo.contents;
                ArrayList<ShortcutInfo> removedItems = new ArrayList<>();
                for (ShortcutInfo shortcutInfo : originItems) {
                    ComponentName target = shortcutInfo.getTargetComponent();
                    if (target != null && target.getPackageName().equals(pkg)) {
                        Logger.logInfo("FREEZER_DEBUG onFreezedAppsRemove shortcutInfo:" + shortcutInfo);
                        removedItems.add(shortcutInfo);
                    }
                }
                if (removedItems.size() > 0) {
                    folderInfo.removeItems(removedItems);
                }
            }
        };
    }

    /**
     * Adds the scanned shortcuts to the folder, once per scan. If called mid-scan it defers
     * itself, and if nothing was found it marks initialization finished at once.
     */
    public void initFreezer(final FolderInfo folder) {
        if (initThreadRunning) {
            Logger.logDebug("FREEZER_DEBUG initFreezer initThreadRunning so return...");
            // Only the latest deferred call is kept; an earlier pending runnable is overwritten.
            pendingInitRunnable = new Runnable() {
                @Override
                public void run() {
                    if(launcher == null){
                        Logger.logError("inintedRunnable mLauncher is null!");
                        return;
                    }
                    initFreezer(folder);
                }
            };
            return;
        }
        if (initStarted) {
            Logger.logDebug("FREEZER_DEBUG initFreezer...already inited..");
            return;
        }
        initStarted = true;
        folder.prepareForFreezer();
        // With no shortcuts, initialization is done at once and the folder is left empty.
        if (freezedShortInfos == null || freezedShortInfos.size() == 0) {
            Logger.logDebug("FREEZER_DEBUG initFreezer...initedFinished");
            initFinished = true;
            return;
        }
        ArrayList<ShortcutInfo> removeShortInfos = new ArrayList<>();
        // Drops and recycles shortcuts whose package left the loaded set after the scan, for
        // example one uninstalled or re-enabled in the meantime.
        for (ShortcutInfo shortcutInfo2 : freezedShortInfos) {
            if (shortcutInfo2.getTargetComponent() != null) {
                boolean freezerDbContains = freezerDb.isLoaded(shortcutInfo2.getTargetComponent().getPackageName());
                if (!freezerDbContains) {
                    Logger.logDebug("FREEZER_DEBUG found app removed. (" + shortcutInfo2 + ")");
                    removeShortInfos.add(shortcutInfo2);
                    shortcutInfo2.recycle();
                }
            }
        }
        if (removeShortInfos.size() != 0) {
            freezedShortInfos.removeAll(removeShortInfos);
        }
        Runnable addToFolderRunnable = new Runnable() {
            @Override
            public void run() {
                if (launcher == null) {
                    Logger.logError("postIntoFolderHandler mLauncher is null!");
                    return;
                }
                // Adding runs on the UI thread, and initFinished becomes true only after the items
                // are in the folder.
                folder.addAllItems(freezedShortInfos);
                Logger.logDebug("FREEZER_DEBUG initFreezer...initedFinished");
                initFinished = true;
            }
        };
        launcher.postRunnable(addToFolderRunnable);
    }

    /**
     * Loads the unfreeze frame animation from the theme on its own thread. If recycle marked the
     * thread interrupted, the loaded drawable is dropped.
     */
    public void startUnfreezeAnimThread() {
        animThread = new UnfreezeAnimThread("UnFreezingThread") {
            @Override
            public void run() {
                if (launcher == null) {
                    Logger.logError("initUnFreezingAnim error mLauncher is null!");
                    return;
                }
                Object anim = XThemeAgent.getInstance().getFreezerAnim(false, launcher);
                if (anim != null && anim instanceof AnimationDrawable) {
                    unfreezingAnim = (AnimationDrawable) anim;
                } else {
                    Logger.logError("initUnFreezingAnim error, can not getFreezerAnim");
                }
                if (interrupted) {
                    Logger.logDebug("FREEZER_DEBUG initThread running...but recycled!");
                    unfreezingAnim = null;
                }
            }
        };
        animThread.start();
    }

    public boolean isInitialized() {
        return initFinished;
    }

    public boolean isRebuilding() {
        return rebuilding;
    }

    /**
     * Static setter; loadFreezedItems sets the flag true and relies on a caller of this to clear
     * it.
     */
    static void setRebuilding(FreezerController controller, boolean rebuilding) {
        controller.rebuilding = rebuilding;
    }

    /** Records a package just frozen and reads the storage it frees. */
    void addFrozenPackage(String pkgName) {
        if (freezerDb.addLoadedPackage(pkgName)) {
            loadStorageSize(pkgName);
        }
    }

    /** Keeps the open confirm dialog of a frozen app; null once it has closed. */
    void showOpenConfirmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Clears the folder's children, cancels posted work, recycles scanned shortcuts and detaches
     * the listener; animations and the dialog are left to recycle. Needs init() to have created
     * the handler.
     */
    public void destroy() {
        if (freezerIcon != null) {
            freezerIcon.clearChildren();
        }
        handler.removeCallbacksAndMessages(null);
        releaseShortInfos();
        listener = null;
    }

    /**
     * Freezes a package dropped on the folder: disables it, records it as loaded and starts
     * loading the frame animation. After 350 ms it plays the freeze overlay with the app's icon. A
     * missing package is only logged.
     */
    public void onDropItemAdded(final ShortcutInfo info) {
        String pName = info.getTargetComponent().getPackageName();
        if (Utilities.isPackageMissing(packageManager, pName)) {
            Logger.logError("onDropItemAdded not found app pkg=" + pName);
        } else {
            setApplicationDisabled(pName, 0);
            this.freezerDb.addLoadedPackage(pName);
            animThread = new InitFreezingAnimThread(this, "FreezingThread");
            // The flag is set before start() so the thread sees it; startInitFreezerThread sets it
            // to true instead.
            animThread.freezing = false;
            animThread.start();
            FolderIcon freezerFolderIcon = launcher.getFolderController().getFreezerFolderIcon();
            if (freezerFolderIcon == null) {
                Logger.logError("onDropItemAdded freezerIcon is null.");
                return;
            }
            FolderInfo folderInfo = freezerFolderIcon.getFolderInfo();
            // The size is queried now only when the folder is open and showing a total.
            if (folderInfo.opened) {
                loadStorageSize(info.getTargetComponent().getPackageName());
            }
            // The icon bitmap is taken now, and the delayed runnable checks that it is still
            // usable before drawing it.
            final Bitmap bitmap = info.getIcon(LauncherAppState.getInstance().getIconCache());
            Runnable freezingAnimRunnable = new Runnable() {
                @Override
                public void run() {
                    if (launcher == null) {
                        Logger.logError("onDropItemAdded postDelayed error! mLauncher is null!");
                        return;
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        Logger.logError(CommonUtils.newBuilderWithString("onDropItemAdded getIcon error..info is ").append(info).append(", icon is ").append(bitmap).toString());
                        return;
                    }
                    boolean ensureInstalled = ensureFreezerView();
                    if (!ensureInstalled) {
                        return;
                    }

                    applyFreezerBackground();
                    freezeIconView.setImageDrawable(new BitmapDrawable(launcher.getResources(), bitmap));
                    try {
                        Logger.logInfo("onFreezedItemClick  wait for initAnimThread");
                        // Blocks the UI thread until the freezing drawable is loaded; the thread
                        // is then set to null so it is waited for only once.
                        animThread.join();
                        Logger.logInfo("onFreezedItemClick  wait for initAnimThread end");
                    } catch (Exception e) {
                        Logger.logInfo("onFreezedItemClick  wait for initAnimThread Exception:" + e);
                    } finally {
                        animThread = null;
                    }
                    animImageView.setImageDrawable(freezingAnim);
                    animImageView.setVisibility(View.VISIBLE);
                    freezeIconView.setVisibility(View.VISIBLE);
                    freezeIconView.setAlpha(1f);
                    setAnimTranslation(true);
                    startFreezingAnim();
                }
            };
            handler.postDelayed(freezingAnimRunnable, 350);
        }
    }

    /**
     * When the system setting "opr_lock_app_value" is 1, a confirm dialog is shown instead of a
     * launch; a missing setting counts as unlocked. Otherwise the app is enabled, recorded in both
     * the locked set and direct-boot preferences so releaseClickedFreezedApps can disable it
     * again, and launched.
     */
    public void onFreezedItemClick(View v) {
        boolean unlocked = true;
        try {
            if (Settings.System.getInt(launcher.getContentResolver(), "opr_lock_app_value") == 1) {
                unlocked = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            // setting absent: apps are not locked
        }
        if (unlocked) {
            Object tag = v.getTag();
            if (tag instanceof ShortcutInfo) {
                ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                String pkg = shortcutInfo.getTargetComponent().getPackageName();
                boolean canShowInFreezer = canShowInFreezer(pkg);
                // Packages listed in the resource array do nothing when clicked.
                if (canShowInFreezer) {
                    return;
                }
                if (Utilities.isPackageMissing(packageManager, pkg)) {
                    Logger.logError("onFreezedItemClick app not exist pkg=" + pkg);
                } else {
                    setApplicationEnabled(pkg, 16);
                    this.freezerDb.addLockedPackage(pkg);
                    ItelUtils.getDirectBootSp(launcher, "CLICK_FREEZED_ITEM").edit()
                            .putString("CLICK_FREEZED_ITEM", pkg).apply();
                    Logger.logError("FREEZER_DEBUG onFreezedItemClick shortcutInfo:" + shortcutInfo);
                    if (shortcutInfo.intent != null) {
                        // Marks the launch with the "freezer" extra. If the value reads
                        // "freezer_app_launcher_not_found" after launcher.onClick, the package's
                        // default launch intent is tried instead, with a toast if that fails.
                        shortcutInfo.intent.putExtra("freezer", "freezer");
                    }
                    try {
                        launcher.onClick(v);
                        final String freezer = shortcutInfo.intent.getStringExtra("freezer");
                        if ("freezer_app_launcher_not_found".equals(freezer)) {
                            try {
                                PackageManager pkgManager = launcher.getPackageManager();
                                final Intent intentnew = pkgManager.getLaunchIntentForPackage(shortcutInfo.intent.getPackage());
                                if (intentnew != null) {
                                    launcher.startActivityFromView(v, intentnew, tag);
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(R.string.activity_not_found);
                            }
                        }
                        // The extra is removed so the stored shortcut intent does not stay marked
                        // for later clicks.
                        if (shortcutInfo.intent != null) {
                            shortcutInfo.intent.removeExtra("freezer");
                        }
                    } catch (Exception e) {
                        Logger.logError(CommonUtils.newBuilderWithString("FREEZER_DEBUG onFreezedItemClick error! shortcutInfo is ")
                                .append(shortcutInfo).append(",exception:").append(e).toString());
                        try {
                            // If launching threw, the package is disabled again so a failed click
                            // does not leave it enabled.
                            setApplicationDisabled(pkg, 16);
                        } catch (IllegalArgumentException iae) {
                            Logger.logError("onFreezedItemClick setApplicationDisabled error:" + iae);
                        }
                    }
                }
            }
        } else {
            showUnfreezeDialog(v);
        }
    }

    /**
     * Builds the confirm dialog with the app title in its message. OK goes to ConfirmClickListener
     * and dismissal to DismissListener. The dialog is kept here and registered with the
     * application object.
     */
    public void showUnfreezeDialog(View v) {
        final Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
            Logger.logDebug("FREEZER_DEBUG onFreezedItemLongClick : " + shortcutInfo);
            final PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher, ThemedDialog.getDialogStyle(launcher));
            builder.setTitle(R.string.tip_title);
            String unfreezeMsg = launcher.getString(R.string.unfreeze_msg, shortcutInfo.title);
            builder.params.message = unfreezeMsg;
            builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this,shortcutInfo));
            builder.setNegativeButton(android.R.string.cancel, null);
            PromptAlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();
            this.dialog = dialog;
            XApplication app = XApplication.asXApplication(launcher.getApplication());
            if (app != null) {
                app.setAnimatedDialog(this.dialog);
            }
        }
    }

    /**
     * The flags are reset before the running check, so a call made mid-scan still lets initFreezer
     * add items again afterwards. A new scan recycles the old shortcuts and also starts the
     * freezing animation loader, replacing animThread without waiting on the previous one.
     */
    public void startInitFreezerThread() {
        this.initStarted = false;
        this.initFinished = false;
        if (initThreadRunning) {
            Logger.logDebug("FREEZER_DEBUG startInitFreezerThread already running...");
            return;
        }
        initThreadRunning = true;
        Logger.logDebug(CommonUtils.newBuilderWithString("FREEZER_DEBUG startInitFreezerThread...initShortInfos is ")
                .append(freezedShortInfos != null ? freezedShortInfos.size() : "empty").toString());
        releaseShortInfos();
        new FreezerInitThread(this).start();
        animThread = new InitFreezingAnimThread(this, "FreezingThread");
        animThread.freezing = true;
        animThread.start();
    }

    /**
     * Hands back the existing folder icon once, with the new item tag and fresh full-size cell
     * layout params, so the caller can skip building a new view; returns null otherwise.
     */
    public View reuseIconView(ItemInfo itemInfo) {
        if (doNotNeedRebuild && freezerIcon != null) {
            Logger.logInfo("RECORD_DEBUG bindItems isDoNotNeedRebuild...itemInfo is " + itemInfo);
            freezerIcon.setTag(itemInfo);
            CellLayout.LayoutParams lp = new CellLayout
                    .LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            freezerIcon.setLayoutParams(lp);
            doNotNeedRebuild = false;
            return freezerIcon;
        }
        return null;
    }

    /**
     * Grows the overlay from scale 0 and alpha 0 to full size in 250 ms, pivoting on the folder
     * icon's centre, while hiding the icon, its label and its ring. When the growth ends or is
     * cancelled, the frame animation plays and the overlay is faded out afterwards.
     */
    public void startFreezingAnim() {
        if (!ensureFreezerView()) {
            return;
        }
        freezing = true;
        FolderIcon freezerFolderIcon = launcher.getFolderController().getFreezerFolderIcon();
        animView.setScaleX(0f);
        animView.setScaleY(0f);
        animView.setAlpha(0f);
        animView.setVisibility(View.VISIBLE);
        AnimatorSet animSet = AnimatorFactory.createAnimatorSet();
        if (freezerFolderIcon != null) {
            float iconY;
            int measuredHeight;
            // -101: the icon sits in the hotseat
            if (freezerFolderIcon.getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                iconY = freezerFolderIcon.getY();
                measuredHeight = freezerFolderIcon.getMeasuredHeight();
            } else {
                iconY = launcher.getHotseat().getY();
                measuredHeight = launcher.getHotseat().getMeasuredHeight();
            }
            // For example, an icon at y=1200 with a measured height of 160 gives a pivot y of
            // 1280; in the hotseat, the hotseat's own y and height are used instead.
            float pivotY = measuredHeight / 2.0f + iconY;
            float iconX = freezerFolderIcon.getX();
            float pivotX = freezerFolderIcon.getMeasuredWidth() / 2.0f + iconX;
            animView.setPivotX(pivotX);
            animView.setPivotY(pivotY);
            freezerFolderIcon.setIconVisible(false);
            freezerFolderIcon.setTextVisible(false);
            FolderIcon.FolderRingAnimator ringAnimator = freezerFolderIcon.getFolderRingAnimator();
            if (ringAnimator != null) {
                ringAnimator.setRingHidden(true);
            }
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
        ObjectAnimator showAnim = AnimatorFactory.ofPropertyValuesHolder(animView, alpha, scaleX, scaleY);
        showAnim.setDuration(250);
        showAnim.setInterpolator(new DecelerateInterpolator());
        animView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        final Runnable onShown = new Runnable() {
            @Override
            public void run() {
                if (launcher == null) {
                    Logger.logError("startFreezingAnim error mLauncher is null!");
                    return;
                }
                animView.setLayerType(View.LAYER_TYPE_NONE, null);
                if (freezingAnim != null) {
                    // The wait is frame count times the first frame's duration. For example, 24
                    // frames of 40 ms give 960 ms before the fade-out, which assumes equal frame
                    // durations.
                    int frameDuration = freezingAnim.getDuration(0);
                    int totalDuration = freezingAnim.getNumberOfFrames() * frameDuration;
                    freezingAnim.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (launcher == null) {
                                Logger.logError("startFreezingAnim postDelayed error mLauncher is null!");
                                return;
                            }
                            hideFreezingView(FreezerController.this, null);
                        }
                    }, totalDuration);
                } else {
                    hideFreezingView(FreezerController.this, null);
                }
            }
        };
        animSet.play(showAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel, the overlay is forced to its end state so the frame animation shows
                // at full size.
                animView.setAlpha(1.0f);
                animView.setScaleX(1.0f);
                animView.setScaleY(1.0f);
                if (onShown != null) {
                    onShown.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onShown != null) {
                    onShown.run();
                }
            }
        });
        animSet.start();
    }

    /**
     * Tears the folder down: cancels animations and posted work, recycles shortcuts, then marks
     * the folder item removed before asking the launcher to delete it.
     */
    public void removeFreezer() {
        Logger.logDebug(CommonUtils.newBuilderWithString("removeFreezer freezerIcon is ").append(this.freezerIcon).toString());
        if (freezerIcon != null) {
            freezerIcon.clearChildren();
            recycle();
            handler.removeCallbacksAndMessages(null);
            releaseShortInfos();
            FolderInfo folderInfo = this.freezerIcon.getFolderInfo();
            folderInfo.removed = true;
            launcher.removeItem(this.freezerIcon, folderInfo, true);
        }
    }

    /**
     * Stops animation work without killing threads. The loader's flag makes it drop its result,
     * and animThread is set to null so later joins do not wait on it. Drawables are released and a
     * showing dialog is dismissed.
     */
    public void recycle() {
        Logger.logInfo("FREEZER_DEBUG recycle...");
        if (animThread != null && animThread.isAlive()) {
            Logger.logDebug("FREEZER_DEBUG initAnimThread.isAlive interrupt it..");
            animThread.interrupted = true;
            animThread = null;
        }

        if (animView != null && animView.getVisibility() != View.GONE) {
            animView.setVisibility(View.GONE);
        }

        if (freezeBgView != null) {
            freezeBgView.setImageDrawable(null);
        }

        if (freezeIconView != null) {
            freezeIconView.setImageDrawable(null);
        }

        if (animImageView != null) {
            animImageView.setImageDrawable(null);
        }

        freezingAnim = null;
        unfreezingAnim = null;

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Disables again the apps that clicks had enabled. The locked set takes priority and the
     * preference entry is cleared either way; when the set is empty, the single package in
     * preferences is used.
     */
    public void releaseClickedFreezedApps() {
        ArrayList<String> clickedApps = new ArrayList<>();
        if (freezerDb.getLockedPackageCount() > 0) {
            freezerDb.copyLockedPackagesTo(clickedApps);
            freezerDb.clearLockedPackages();
            getAndClearClickedItem();
        } else {
            String clickedApp = getAndClearClickedItem();
            if (clickedApp != null) {
                clickedApps.add(clickedApp);
            }
        }
        if (clickedApps.size() != 0) {
            for (String pkg : clickedApps) {
                try {
                    setApplicationDisabled(pkg, 16);
                } catch (IllegalArgumentException iae) {
                    Logger.logError("releaseClickedFreezedApps setApplicationDisabled error :" + iae);
                }
            }
            clickedApps.clear();
        }
    }

    /**
     * Mirror of setApplicationDisabled with the enabled state; the int is passed unchanged as the
     * third argument, and failures are logged.
     */
    private static void setApplicationEnabled(String pkg, int user) {
        try {
            Context context = LauncherAppState.getContext();
            PackageManager pm = context.getPackageManager();
            pm.setApplicationEnabledSetting(pkg, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, user);
        } catch (Exception e) {
            CommonUtils.logErrorException("setApplicationEnabled : ", e);
        }
    }

    /**
     * Unfreezes a batch picked in the folder selector. The background executor shows the freezer
     * while the loader executor enables each package, drops its size and locked entry, and removes
     * its model items. The rebuilt app list is bound on the background executor. Empty or null
     * input only logs.
     */
    public void removeDisabledAppsFromFolderSelecter(final ArrayList<ShortcutInfo> updatedApps) {
        if (updatedApps == null || updatedApps.size() == 0) {
            Logger.logError("FREEZER_DEBUG removeDisabledAppsFromFolderSelecter info is null.");
            return;
        }
        final LauncherAppState appState = LauncherAppState.getInstance();
        final LauncherModel model = appState.getModel();
        // Captured now so later steps can abort if the model's callbacks change, such as when the
        // launcher is recreated mid-run.
        final LauncherModel.Callbacks callbacks = model.getCallbacks();
        Runnable setAddingRunnable = new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = model.getCallbacks();
                if (callbacks == null) {
                    return;
                }
                callbacks.setFreezerVisible(true);
            }
        };
        BackgroundExecutor.backgroundExecutor.execute(setAddingRunnable);
        Runnable loaderRunnable = new Runnable() {
            @Override
            public void run() {
                rebuilding = true;
                ArrayList<String> updatedPkgs = new ArrayList<>();
                ArrayList<ShortcutInfo> copyAddApps = new ArrayList<>();
                for (ShortcutInfo info : updatedApps) {
                    ComponentName component = info.getTargetComponent();
                    if (component == null) {
                        continue;
                    }
                    String pkg = component.getPackageName();
                    // Only packages actually in the loaded set are unfrozen; the rest of
                    // updatedApps are skipped here but still passed to addFreezerItems later.
                    boolean isAdd = freezerDb.removeLoadedPackage(pkg);
                    if (isAdd) {
                        copyAddApps.add(info);
                    }
                }

                for (ShortcutInfo addInfo : copyAddApps) {
                    String pkg = addInfo.getTargetComponent().getPackageName();
                    // An uninstalled package gets its shortcut recycled and its bookkeeping
                    // cleared, and is not passed to the model removal.
                    if (Utilities.isPackageMissing(packageManager, pkg)) {
                        Logger.logError("removeDisabledAppsFromFolderSelecter app is unstalled pkg=" + pkg);
                        addInfo.recycle();
                        updateFreeMemory(pkg, 0, false);
                        freezerDb.removeLockedPackage(pkg);
                        continue;
                    } else if (AppEnvironment.isBlockedPackage(pkg)) {
                        setApplicationEnabled(pkg, 0);
                        freezerDb.addHiddenPackage(pkg);
                    } else {
                        setApplicationEnabled(pkg, 16);
                    }
                    updateFreeMemory(pkg, 0, false);
                    freezerDb.removeLockedPackage(pkg);
                    updatedPkgs.add(pkg);
                    try {
                        // Spaces out the enable calls by 150 ms, so five apps take at least 750
                        // ms; an interrupt only ends the current pause early.
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                    }
                }

                if (updatedPkgs.size() != 0) {
                    // The assorter database is opened around the per-package removals and released
                    // afterwards; userId stays -1 when there is no assorter.
                    int userId = -1;
                    FolderAssorterImpl assorter = model.getFolderAssorter();
                    if(assorter != null){
                        userId = assorter.getUserId();
                        assorter.getDatabase(userId);
                    }

                    ModelCallbacks modelCallbacks = model.getModelCallbacks();
                    Context context = LauncherAppState.getContext();
                    for(String pgk:updatedPkgs) {
                        modelCallbacks.removePackageItems(context,pgk,UserHandleCompat.myUserHandle(),false);
                    }

                    if(assorter != null){
                        assorter.releaseDatabase(userId);
                    }

                    // Takes the items that the removals left in pendingItems, binds a copy, then
                    // clears the shared list so the next run starts empty.
                    final ArrayList<AppInfo> copyRemoveApps = modelCallbacks.pendingItems;
                    if (model != null && model.getBindCallbacks() != null && copyRemoveApps != null) {
                        model.getBindCallbacks().bindInfos(new ArrayList<>(copyRemoveApps));
                    }

                    final ArrayList<AppInfo> clearItems = new ArrayList<>(copyRemoveApps);
                    copyRemoveApps.clear();
                    appState.bindShortInfos(clearItems, "removeDisabledAppsFromFolderSelecter");
                    if (!clearItems.isEmpty()) {
                        clearItems.get(clearItems.size() - 1).sourceType = 97;
                        if (callbacks != model.getCallbacks()) {
                            Logger.logError("oldCallbacks != model.getCallback()..step1");
                            return;
                        }
                        boolean isFreezzableUpdate = false;
                        // The flag becomes true on the first freezable item and stays true, so the
                        // loop acts as an any-match test.
                        for (AppInfo info : clearItems) {
                            if (FreezerPackages.isFreezable(LauncherAppState.getContext(), info, info.user) || isFreezzableUpdate) {
                                isFreezzableUpdate = true;
                            }
                        }
                        if (isFreezzableUpdate) {
                            model.changeFreezerState(false);
                        }

                        appState.prepareItems(clearItems, "reloadShortInfos");
                        if (callbacks != model.getCallbacks()) {
                            Logger.logError("oldCallbacks != model.getCallback()..step2");
                            return;
                        }
                        model.updateAfterRemoval(updatedPkgs, context);
                        Runnable bindRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Binding happens only if the callbacks are still the ones
                                // captured at the start; only this path clears rebuilding after
                                // recomputing the total.
                                LauncherModel.Callbacks bindCallbacks = model.getCallbacks();
                                if (bindCallbacks != null && callbacks == bindCallbacks) {
                                    bindCallbacks.bindAppsAdded(null, null,
                                            null, clearItems);
                                    bindCallbacks.setWorkspaceLoading(true);
                                    bindCallbacks.addFreezerItems(updatedApps);
                                    updateTotalFreeMemory();
                                    rebuilding = false;
                                } else {
                                    Logger.logError("oldCallbacks != model.getCallback()..step3");
                                }
                            }
                        };
                        BackgroundExecutor.backgroundExecutor.execute(bindRunnable);
                    } else {
                        Logger.logDebug("removeDisabledAppsFromFolderSelecter copyAddApps is empty.");
                        Runnable doBindFinish = new Runnable() {
                            @Override
                            public void run() {
                                LauncherModel.Callbacks bindCallbacks = model.getCallbacks();
                                if (bindCallbacks != null && callbacks == bindCallbacks) {
                                    bindCallbacks.setFreezerVisible(false);
                                    bindCallbacks.addFreezerItems(updatedApps);
                                    rebuilding = false;
                                } else {
                                    Logger.logError("oldCallbacks != model.getCallback()..step4");
                                }
                            }
                        };
                        BackgroundExecutor.backgroundExecutor.execute(doBindFinish);
                    }
                } else {
                    Logger.logDebug("removeDisabledAppsFromFolderSelecter updatedPkgs is empty.");
                    Runnable doBindFinish = new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks bindCallbacks = model.getCallbacks();
                            if (bindCallbacks == null) {
                                Logger.logError("callbacks == null..step5");
                                return;
                            }
                            bindCallbacks.addFreezerItems(updatedApps);
                            bindCallbacks.setFreezerVisible(false);
                            rebuilding = false;
                        }
                    };
                    BackgroundExecutor.backgroundExecutor.execute(doBindFinish);
                }
            }
        };
        BackgroundExecutor.loaderExecutor.execute(loaderRunnable);
    }

    /**
     * Background scan of installed apps for the freezer. It checks the weak controller reference
     * between slow steps and recycles any shortcuts it built if the controller or activity goes
     * away. Results are handed over on the UI thread.
     */
    private static class FreezerInitThread extends WeakRefTask<FreezerController> {
        FreezerInitThread(FreezerController freezerController) {
            super(freezerController, "FreezerInitThread");
        }

        @Override
        protected void runWork(WeakReference<FreezerController> controllerRef) {
            TraceLog.startSection("FreezerInitThread");
            if (!isReferenceValid(controllerRef)) {
                Logger.logError("FreezerInitThread1 reference is null!");
                return;
            }
            final FreezerController controller = controllerRef.get();
            Context context = LauncherAppState.getContext();
            final List<ApplicationInfo> apps;
            try {
                PackageManager pkgManager = context.getPackageManager();
                // GET_UNINSTALLED_PACKAGES also returns packages uninstalled with their data kept;
                // failing to list apps ends the scan with initThreadRunning left set.
                apps = pkgManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                CommonUtils.logException("getPackageManager().getInstalledApplications error :", e);
                return;
            }
            if (!isReferenceValid(controllerRef)) {
                Logger.logError("FreezerInitThread2 reference is null!");
                return;
            }
            Map<ApplicationInfo, Intent> disabledApps = new HashMap<>();
            final ArrayList<String> freezedApps = new ArrayList<>();
            final ArrayList<ShortcutInfo> shortInfos = new ArrayList<>();
            UserHandleCompat user = UserHandleCompat.myUserHandle();
            boolean freezable;
            for (ApplicationInfo info : apps) {
                freezable = false;
                // An app qualifies through FreezerPackages.isFreezable or, failing that,
                // FreezerPackages.canShowInFreezer(ApplicationInfo), which differs from this
                // class's string-based check.
                freezable = FreezerPackages.isFreezable(context, info,user);
                if (!freezable) {
                    freezable = FreezerPackages.canShowInFreezer(info);
                }
                if (!freezable) {
                    continue;
                }
                String pName = info.packageName;
                int stage = LauncherUtils.getAppEnabledState(pName, context);
                if (stage == 2) {
                    Logger.logInfo("FREEZER_DEBUG initFreezer found disable app->" + info);
                    Intent intent;
                    //get intent with lock
                    synchronized (LauncherModel.DB_LOCK) {
                        intent = getLaunchIntent(pName);
                    }
                    Logger.logDebug("FREEZER_DEBUG initFreezer found disable app intent->" + intent);
                    // Apps without a launcher activity are kept only if listed in the resource
                    // array, and are stored with a null intent.
                    if (intent != null) {
                        freezedApps.add(pName);
                        disabledApps.put(info, intent);
                    } else {
                        boolean canShowInFreezer = canShowInFreezer(pName);
                        if (canShowInFreezer) {
                            freezedApps.add(pName);
                            disabledApps.put(info, null);
                        }
                    }
                }
            }

            if(!isReferenceValid(controllerRef)){
                Logger.logError("FreezerInitThread3 reference is null!");
                return;
            }

            if (disabledApps.size() != 0) {
                Set<ApplicationInfo> disabledInfos = disabledApps.keySet();
                for (ApplicationInfo info : disabledInfos) {
                    try {
                        Intent intent = disabledApps.get(info);
                        final ShortcutInfo shortcutInfo2;
                        if (intent != null) {
                            if (!checkReferenceAndCleanup(controllerRef, shortInfos)) {
                                Logger.logError("FreezerInitThread4 reference is null!");
                                return;
                            }
                            // A failure for one app is logged and only that shortcut is skipped;
                            // its package stays in freezedApps.
                            shortcutInfo2 = ShortcutInfo.createWithIntent(info, context, intent);
                        } else {
                            boolean canShowInFreezer = canShowInFreezer(info.packageName);
                            if (canShowInFreezer) {
                                shortcutInfo2 = ShortcutInfo.createWithoutIntent(info, context);
                            } else {
                                if (!checkReferenceAndCleanup(controllerRef, shortInfos)) {
                                    Logger.logError("FreezerInitThread4 reference is null!");
                                    return;
                                }
                                shortcutInfo2 = ShortcutInfo.createWithIntent(info, context, intent);
                            }
                        }
                        shortInfos.add(shortcutInfo2);
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable("doInThread makeFreezedShortInfo error ", e);
                    }
                }
            }
            if(!checkReferenceAndCleanup(controllerRef, shortInfos)){
                Logger.logError("FreezerInitThread5 reference is null!");
                return;
            }
            // Prepares all shortcuts, for example loading icons, while still off the UI thread.
            LauncherAppState.getInstance().prepareItems(shortInfos, "initFreezerThread");
            if(checkReferenceAndCleanup(controllerRef, shortInfos)){
                controller.launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logDebug(CommonUtils.newBuilderWithString("FreezerInitThread freezedApps:")
                                .append(freezedApps).toString());
                        // Replaces the loaded set with this scan's packages and then starts a size
                        // query for each. Reusing the cache means known sizes update the totals at
                        // once.
                        controller.freezerDb.setLoadedPackages(freezedApps);
                        for (String pkg : freezedApps) {
                            controller.loadStorageSize(pkg);
                        }
                        controller.freezedShortInfos = shortInfos;
                        // Cleared before running the pending call; otherwise initFreezer would see
                        // the scan as running and store itself as pending again.
                        controller.initThreadRunning = false;
                        if (controller.pendingInitRunnable != null) {
                            controller.pendingInitRunnable.run();
                            controller.pendingInitRunnable = null;
                        }
                    }
                });
            }
            Logger.logDebug("FREEZER_DEBUG endInitFreezerThread...");
            TraceLog.endSection("FreezerInitThread",null);
        }

        /**
         * Valid only while the controller exists and its launcher activity is neither finishing
         * nor destroyed.
         */
        boolean isReferenceValid(WeakReference<FreezerController> controllerRef) {
            if (controllerRef.get() == null || !(controllerRef.get() instanceof FreezerController)) {
                return false;
            }
            FreezerController controller = controllerRef.get();
            if(controller == null || controller.launcher == null ||
                    controller.launcher.isFinishing() || controller.launcher.isDestroyed()){
                return false;
            }
            return true;
        }

        /**
         * On an invalid reference, recycles every shortcut built so far, since nothing will take
         * ownership of them; returns whether the scan may continue.
         */
        boolean checkReferenceAndCleanup(WeakReference<FreezerController> controllerRef,ArrayList<ShortcutInfo> shortInfos){
            boolean isValid = true;
            if (!isReferenceValid(controllerRef)) {
                isValid = false;
                if(!shortInfos.isEmpty()){
                    for(ShortcutInfo info:shortInfos){
                        info.recycle();
                    }
                }
            }
            return isValid;
        }
    }

    /**
     * Callback that removes folder items for a package; set up by init() and cleared by destroy.
     */
    public interface FreezerListener {
        void onFreezedAppsRemove(String pkg);
    }

    /**
     * Base for the animation loader threads; it carries two plain flags set from the UI thread.
     */
    class UnfreezeAnimThread extends Thread {
        boolean freezing;
        /**
         * Set by recycle to ask a running loader to discard its result; the thread itself is not
         * stopped.
         */
        boolean interrupted;

        public UnfreezeAnimThread(String name) {
            super(name);
        }

    }
}
