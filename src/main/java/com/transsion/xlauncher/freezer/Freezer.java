/*
 * Manages the launcher's freezer folder, which holds apps whose packages are set to the DISABLED
 * enabled-state so they cannot run until unfrozen. A background init thread scans installed
 * packages for disabled, freezable apps that have a launcher activity, builds folder shortcuts for
 * them and hands them to initFreezer on the UI thread. addDisabledAppsToFolder and
 * removeDisabledAppsFromFolder freeze or unfreeze batches on the model worker and post binding
 * work back through model callbacks. Each frozen package's storage size is queried asynchronously,
 * and once every package in freezerStore has a size the total in megabytes is recomputed for the
 * folder description. A lazily inflated overlay plays the freeze and unfreeze frame animations,
 * which are loaded on an InitThread that the animation code joins before use; initListeners must
 * run first, since it creates the handler, offsets and listener those paths use.
 */
package com.transsion.xlauncher.freezer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.IconCache;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.XApplication;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.model.FreezerDataStore;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.AllAppsList;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.IterableLongSparseArray;
import com.android.launcher3.AppInfo;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.WeakThread;
import com.transsion.launcher.XLauncher;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.xlauncher.folder.Folder;
import com.transsion.xlauncher.folder.FolderAssorterImpl;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.library.widget.navbar.NavBarUtils;
import com.transsion.xlauncher.utils.LauncherMiscUtils;

import app.systembar.PackageUtils;
import app.systembar.TraceUtils;
import app.systembar.ScreenUtils;
import app.config2.LauncherFlags;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One instance per Launcher with no static fields of its own, but it reads and writes the model's
 * shared FreezerDataStore from the UI thread, the model worker and the init thread alike.
 */
public class Freezer {
    private final Launcher mLauncher;
    /**
     * Most recently started animation loader. Starting a new one replaces this reference without
     * stopping the old thread, recycleAnims only flags it as recycled, and the code that joins it
     * sets the field to null afterwards.
     */
    private InitThread initAnimThread;
    /**
     * Folder icon for the freezer, set by setFreezerIcon; the listener and the removal paths do
     * nothing while it is null.
     */
    public FolderIcon freezerIcon;
    /**
     * True while a batch freeze or unfreeze is in progress; it is set on the calling or worker
     * thread, cleared from a posted callback, and read through isUpdating.
     */
    private boolean updating;

    /**
     * Shortcuts built by FreezerInitThread and assigned on the UI thread; initFreezer filters them
     * and adds them to the folder, while cancelTasks recycles and empties them.
     */
    private ArrayList<ShortcutInfo> initInfos;
    /**
     * Overlay inflated once by prepareAnimView and attached to the drag layer's root view; the
     * three image views below are children found inside it.
     */
    private ViewGroup animContainer;
    private ImageView animView;
    private ImageView freezeBgView;
    private ImageView freezeIconView;
    /**
     * Frame animations produced by the loader threads; each stays null until loaded and is set
     * back to null by recycleAnims or by a loader that finds itself recycled.
     */
    private AnimationDrawable freezingAnim;
    private AnimationDrawable unfreezingAnim;
    /**
     * Created in initListeners and cleared in destroy; it keeps the freezer folder's contents in
     * step with packages leaving or joining freezerStore.
     */
    FreezerListener listener;
    /**
     * Guards against starting a second FreezerInitThread; set in startInitFreezerThread and
     * cleared by the thread's UI-thread hand-off.
     */
    private boolean isInitFreezerThreadRunning = false;
    /**
     * True from the start of a freeze or unfreeze overlay animation until the overlay is hidden
     * again; exposed through isAnimating.
     */
    private boolean animating;
    private Handler handler;
    /**
     * Vertical offsets in pixels read from dimension resources in initListeners and applied by
     * setAnimTranslation; both stay 0 until initListeners runs.
     */
    private int unfreezeTranslationY;
    private int freezeTranslationY;
    /**
     * Confirmation dialog currently showing, or null; cleared when it is confirmed or dismissed.
     */
    private Dialog unfreezeDialog;
    /**
     * inited marks that initFreezer has begun filling the folder, so repeat calls return early;
     * isInited marks that it has finished, which can be later because the add is posted.
     * restartInit clears both.
     */
    private boolean inited = false;
    /**
     * When true, bindFreezerItems hands back the existing freezerIcon instead of null.
     * setDoNotNeedRebuild stores the negation of its argument.
     */
    private boolean doNotNeedRebuild = false;
    private boolean isInited = false;

    /**
     * Sum of the recorded package sizes in megabytes, or 0 while a recomputation is pending;
     * updateFreeMemory zeroes it on every change and resetTotalMemery fills it again.
     */
    private int totalFreeMemery = 0;

    /**
     * Shared set of frozen package names kept by the launcher model; add and remove return false
     * when nothing changed, which the methods here use to skip duplicates and already-removed
     * packages.
     */
    private FreezerDataStore freezerStore;

    /**
     * Package name to size in bytes for each frozen package whose size is known; created on first
     * use. Recording a size of 0 removes a package's entry.
     */
    private HashMap<String, Long> freeMemories = null;

    /**
     * Package manager of the application context, used for missing-package checks and, before
     * Oreo, for the reflective size query.
     */
    private PackageManager pm;

    /**
     * One observer shared by every pre-Oreo size query; it holds the freezer only weakly, so a
     * pending binder callback does not keep it alive.
     */
    private PackageStatsObserver sizer = new PackageStatsObserver(this);

    /**
     * Sizes already reported, keyed by package. As a WeakHashMap its entries can vanish once
     * nothing else strongly references the key string, after which loadAppSize simply queries
     * again.
     */
    private final WeakHashMap<String, Long> cachePackageSizes = new WeakHashMap<>();

    /**
     * A deferred initFreezer call saved while the init scan runs; only the latest one is kept, and
     * the scan's UI-thread hand-off runs and clears it.
     */
    private Runnable initedRunnable;

    /**
     * Captures the package manager and the model's freezer store; the handler, listener, overlay
     * and threads are created later by initListeners, setFreezerIcon and the animation paths.
     */
    public Freezer(Launcher launcher) {
        mLauncher = launcher;
        pm = launcher.getApplicationContext().getPackageManager();
        freezerStore = launcher.getModel().getFreezerStore();
    }

    /**
     * Recycles every shortcut left from the last init scan and empties the list; the list object
     * is kept, so an initFreezer that reads it before a new scan sees it as empty and marks init
     * finished without adding anything.
     */
    private void cancelTasks() {
        if (initInfos == null || initInfos.size() == 0) return;
        for (ShortcutInfo info : initInfos) {
            info.recycle();
        }
        initInfos.clear();
    }

    /**
     * Sums every recorded size and converts bytes to whole megabytes by integer division. For
     * sizes 1,500,000 and 800,000 bytes the sum 2,300,000 divided by 1,048,576 gives 2; a nonzero
     * sum under 1 MB, such as 500,000 bytes, truncates to 0 and is raised to 1, so any nonzero sum
     * shows at least 1.
     */
    private void resetTotalMemery() {
        long totalMem = 0;
        for (long mem : freeMemories.values()) {
            totalMem += mem;
        }
        totalFreeMemery = (int) (totalMem / (1024 * 1024));
        LauncherLog.debug("FREEZER_DEBUG resetTotalMemery totalFreeMemery : " + totalFreeMemery);
        if (totalMem > 0 && totalFreeMemery == 0) {
            totalFreeMemery = 1;
        }
        // The folder description is only pushed while a folder is open; otherwise the value is
        // read later through getTotalFreeMemory. The update is posted through the launcher rather
        // than applied directly, since this method can be reached from a size-query callback or
        // from the model's background queue.
        if (mLauncher != null) {
            final XLauncher launcher = mLauncher.getXLauncher();
            if (launcher != null && launcher.isFolderOpened()) {
                mLauncher.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (mLauncher == null) {
                            LauncherLog.error("resetTotalMemery postRunnable error, mLauncher is null!");
                            return;
                        }
                        FolderIcon folderIcon = launcher.getFreezerFolderIcon();
                        if (folderIcon != null && folderIcon.getFolder() != null) {
                            folderIcon.getFolder().updateDescription(totalFreeMemery);
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the shake from createFreezeAnimator on the icon view and runs endAction once the
     * animator ends or is cancelled; it animates only scale and rotation, not alpha.
     */
    private void fadeOutAnim(final Runnable endAction) {
        ObjectAnimator objectAnimator = createFreezeAnimator(freezeIconView, 1f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * Binder callback for the pre-Oreo reflective getPackageSizeInfo call. It takes codeSize as
     * the package's size, caches it and records it through updateFreeMemory, so that bookkeeping
     * can run on a binder thread rather than the UI thread.
     */
    private static class PackageStatsObserver extends IPackageStatsObserver.Stub {

        WeakReference<Freezer> freezerWeakReference;

        PackageStatsObserver(Freezer freezer) {
            freezerWeakReference = new WeakReference<>(freezer);
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            if (freezerWeakReference.get() != null) {
                LauncherLog.debug("FREEZER_DEBUG " + "onGetStatsCompleted packageName : " + pStats.packageName + ", men is " + pStats.codeSize);
                freezerWeakReference.get().cachePackageSizes.put(pStats.packageName, pStats.codeSize);
                freezerWeakReference.get().updateFreeMemory(pStats.packageName, pStats.codeSize);
            }
        }
    }

    /**
     * Size query for Oreo and later: doInBackground asks StorageStatsManager through queryAppBytes
     * on the thread pool, and onPostExecute, which AsyncTask runs on the main thread, caches and
     * records the result. The 1 returned when the freezer is gone is never recorded, because
     * onPostExecute checks the reference again.
     */
    private static class SizeQueryTask extends AsyncTask<Void, Void, Long> {

        WeakReference<Freezer> freezerWeakReference;
        String packageName;

        SizeQueryTask(Freezer freezer, String packageName) {
            freezerWeakReference = new WeakReference<>(freezer);
            this.packageName = packageName;
        }

        @Override
        protected Long doInBackground(Void... strings) {
            if (freezerWeakReference.get() != null) {
                return freezerWeakReference.get().queryAppBytes(packageName);
            } else {
                return 1L;
            }
        }

        @Override
        protected void onPostExecute(Long mem) {
            if (freezerWeakReference.get() != null) {
                LauncherLog.debug("FREEZER_DEBUG " + "GetFreeMemoryTask packageName : " + packageName + ", men is " + mem);
                freezerWeakReference.get().cachePackageSizes.put(packageName, mem);
                freezerWeakReference.get().updateFreeMemory(packageName, mem);
            }
        }
    }

    private void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Persists the last package launched from the freezer under a single key, overwriting any
     * earlier one, so releaseClickedApps has a fallback when freezerStore reports no clicked apps.
     */
    private void saveClickedItem(String pkg) {
        getFreezerPrefs(mLauncher).edit().putString("CLICK_FREEZED_ITEM", pkg).apply();
    }

    /**
     * Picks one of three size sources: a cached nonzero size is recorded at once; on Oreo and
     * later a SizeQueryTask runs on the shared thread pool; earlier releases call the hidden
     * getPackageSizeInfo method by reflection with the shared observer. A cached 0 counts as
     * unknown and is queried again. A reflection failure is only logged, leaving freeMemories one
     * entry short of freezerStore, so resetTotalMemery is not triggered by later sizes.
     */
    private void loadAppSize(String pkg) {
        if (pkg == null) return;

        if (cachePackageSizes.get(pkg) != null && cachePackageSizes.get(pkg) != 0) {
            long mem = cachePackageSizes.get(pkg);
            LauncherLog.debug(
                    "FREEZER_DEBUG " + "setStorageSize get cache size,(" + pkg + "->" + mem + ")");
            updateFreeMemory(pkg, mem);
        } else if (Utilities.ATLEAST_OREO) {
            new SizeQueryTask(this, pkg).executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
        } else {
            try {
                Method getPackageSizeInfo =
                        pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                LauncherLog.error("FREEZER_DEBUG " + "sizemethod is " + getPackageSizeInfo);
                getPackageSizeInfo.invoke(pm, pkg, sizer);
            } catch (Exception e) {
                LauncherLog.error("FREEZER_DEBUG " + "setStorageSize error : " + e);
            }
        }
    }

    /**
     * Adds one package that is already disabled. A false result from freezerStore.add means it is
     * already frozen, and then neither the size query nor the folder insertion happens, which
     * keeps duplicates out of the folder.
     */
    private void addDisabledAppToFreezer(ShortcutInfo info, String pkg) {
        LauncherLog.info("FREEZER_DEBUG " + "addDisabledAppToFreezer add to freezer state is  : " + "" + ",pkg is " + pkg);
        if (!freezerStore.add(pkg)) {
            LauncherLog.info("FREEZER_DEBUG " + "addDisabledAppToFreezer already added info : " + info);
            return;
        }

        loadAppSize(pkg);

        if (listener != null) {
            listener.onFreezedAppsAdded(info);
        }
    }

    /**
     * Launches a frozen app without unfreezing it for good: the package is enabled, recorded as
     * clicked both in freezerStore and in preferences so releaseClickedApps can disable it again,
     * and the click is forwarded to the launcher. The "freezer" extra is present on the shortcut's
     * intent only for the duration of that launch call.
     */
    private void onFreezedItemClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {

            ShortcutInfo info = (ShortcutInfo) tag;

            String pkg = info.getTargetComponent().getPackageName();

            // A package that no longer exists is ignored, so no enable call or clicked record is
            // made for it.
            if (Utilities.isPackageMissing(pm, pkg)) {
                LauncherLog.error("onFreezedItemClick app not exist pkg=" + pkg);
                return;
            }

            setAppEnabled(pkg, 16);

            freezerStore.addClicked(pkg);

            saveClickedItem(pkg);

            LauncherLog.error("FREEZER_DEBUG onFreezedItemClick shortcutInfo:" + info);

            if (info.getIntent() != null) {
                info.getIntent().putExtra("freezer", "freezer");
            }

            // If the launcher's click handling throws, the package is disabled again straight
            // away, so a failed launch does not leave the app enabled.
            try {
                mLauncher.onClick(v);
                if (info.getIntent() != null) {
                    info.getIntent().removeExtra("freezer");
                }
            } catch (Exception e) {
                LauncherLog.error("FREEZER_DEBUG onFreezedItemClick error! shortcutInfo is " + info + ",exception:" + e);
                try {
                    setAppDisabled(pkg, 16);
                } catch (IllegalArgumentException ex) {
                    LauncherLog.error("onFreezedItemClick setApplicationDisabled error:" + ex);
                }
            }
        }

    }

    /**
     * Sets the whole application to COMPONENT_ENABLED_STATE_DISABLED through the application-wide
     * context; any exception, for example for a missing package or a missing permission, is logged
     * and swallowed.
     */
    public static void setAppDisabled(String pkg, int flags) {
        try {
            LauncherAppState.getContext()
                    .getPackageManager()
                    .setApplicationEnabledSetting(
                            pkg,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            flags);
        } catch (Exception e) {
            LauncherLog.error("setApplicationDisabled : " + e);
        }
    }


    /**
     * Shifts the animation view's parent vertically: true selects the freeze offset, false the
     * unfreeze offset, both read in initListeners. The cast needs animView to be attached already,
     * so prepareAnimView must have run.
     */
    private void setAnimTranslation(boolean up) {
        if (up) {
            ((ViewGroup) animView.getParent()).setTranslationY(freezeTranslationY);
        } else {
            ((ViewGroup) animView.getParent()).setTranslationY(unfreezeTranslationY);
        }
    }

    /**
     * Records a size and recomputes the total once every frozen package has one.
     */
    private void updateFreeMemory(String pkg, long memory) {
        updateFreeMemory(pkg, memory, true);
    }

    private void applyFreezerBackground() {
        FreezerUtils.setFreezerBackground(mLauncher, freezeBgView);
    }

    /**
     * A memory of 0 removes the package's entry, any other value stores it, and the total is then
     * 0 until recomputed. It is rebuilt only when needReset is true and the entry count equals
     * freezerStore's size; with three frozen packages it waits for the third size.
     * removeDisabledAppsFromFolder passes false inside its loop, so the count check is skipped
     * there.
     */
    private void updateFreeMemory(String pkg, long memory, boolean needReset) {
        if (pkg == null) return;
        if (freeMemories == null) {
            freeMemories = new HashMap<>();
        }
        if (memory == 0) {
            freeMemories.remove(pkg);
        } else {
            freeMemories.put(pkg, memory);
        }
        if (totalFreeMemery != 0) {
            totalFreeMemery = 0;
        }
        LauncherLog.debug("FREEZER_DEBUG " + "updateFreeMemory " + "mFreezerMems size " + freeMemories.size() + ",freezedApps.size:" + freezerStore.size());
        if (needReset && freeMemories.size() == freezerStore.size()) {
            resetTotalMemery();
        }

    }

    /**
     * Completes the unfreeze of one shortcut: the background data model is refreshed for the
     * package, the package is enabled, then this shortcut and every other folder entry for the
     * same package are removed from the freezer folder and recycled. Matching entries are gathered
     * into a separate list first, so the loop over contents does not run while the folder is being
     * changed. A missing package returns before any change.
     */
    private void enableAndRemoveFolderItems(final ShortcutInfo shortcutInfo) {
        String pkg = shortcutInfo.getTargetComponent().getPackageName();
        if (Utilities.isPackageMissing(pm, pkg)) {
            LauncherLog.error("setApplicationEnableRemoveFolderItem pkg not found error pkg=" + pkg);
            return;
        }

        LauncherModel.sBgDataModel.updatePackages(new String[]{pkg}, shortcutInfo.user);

        setAppEnabled(pkg, 0);

        // The icon is fetched from the launcher again rather than from the freezerIcon field;
        // without one, the package stays enabled but the shortcut is neither removed nor recycled.
        FolderIcon freezerIcon = mLauncher.getXLauncher().getFreezerFolderIcon();
        if (freezerIcon == null) {
            LauncherLog.error("setApplicationEnableRemoveFolderItem freezerIcon is null");
            return;
        }
        FolderInfo folderInfo = freezerIcon.getFolderInfo();
        folderInfo.remove(shortcutInfo);

        ArrayList<ShortcutInfo> infos = folderInfo.contents;
        final ArrayList<ShortcutInfo> removeInfos = new ArrayList<>();
        for (final ShortcutInfo info : infos) {
            ComponentName cn = info.getTargetComponent();
            String pkgName = cn.getPackageName();
            if (pkgName.equals(pkg)) {
                removeInfos.add(info);
            }
        }
        if (removeInfos.size() > 0) {
            for (final ShortcutInfo info : removeInfos) {
                folderInfo.remove(info);
                LauncherLog.info("FREEZER_DEBUG " + "setApplicationEnableRemoveFolderItem recycle info : " + info);
                info.recycle();
            }
        }

        LauncherLog.info("FREEZER_DEBUG " + "setApplicationEnableRemoveFolderItem " + "recycle info : " + shortcutInfo);
        shortcutInfo.recycle();
    }

    /**
     * Counterpart of setAppDisabled for COMPONENT_ENABLED_STATE_ENABLED; errors are logged and
     * swallowed in the same way.
     */
    private static void setAppEnabled(String pkg, int flags) {
        try {
            LauncherAppState.getContext()
                    .getPackageManager()
                    .setApplicationEnabledSetting(
                            pkg,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            flags);
        } catch (Exception e) {
            LauncherLog.error("setApplicationEnabled : " + e);
        }
    }

    /**
     * Pauses the worker for 150 ms after each package state change in the batch loops; an
     * interrupt just ends the pause early.
     */
    private void waitShortly() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException ignor) {
        }
    }

    /**
     * Builds and shows the unfreeze confirmation, with the message formatted from the shortcut's
     * title and a style chosen by whether the device has a navigation bar. OK starts unfreezeItem,
     * Cancel only closes, and the dismiss listener clears unfreezeDialog on any dismissal.
     */
    private Dialog createUnfreezeDialog(final ShortcutInfo info) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unfreezeItem(info);
                unfreezeDialog = null;
            }
        };
        PromptDialog.Builder builder = new PromptDialog.Builder(mLauncher,
                NavBarUtils.hasNavigationBar(mLauncher) ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
        builder.setTitle(R.string.tip_title);
        String unfreezeMsg = mLauncher.getString(R.string.unfreeze_msg, info.title);
        builder.setMessage(unfreezeMsg);
        builder.setPositiveButton(android.R.string.ok, onClickListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unfreezeDialog = null;
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Runs the unfreeze sequence for one shortcut. The size entry is dropped first, which zeroes
     * the total. The overlay is then reset to full alpha and scale with a top-left pivot, undoing
     * what startFreezingAnim and hideAnimView leave behind, and the icon view shows the shortcut's
     * icon.
     */
    private void unfreezeItem(ShortcutInfo info) {
        if (info.getTargetComponent() != null) {
            updateFreeMemory(info.getTargetComponent().getPackageName(), 0);
        }

        if (!prepareAnimView()) return;

        if (freezeIconView != null) {
            freezeIconView.setImageDrawable(info.iconDrawable);
        }

        animContainer.setAlpha(1f);
        animContainer.setScaleX(1f);
        animContainer.setScaleY(1f);
        animContainer.setPivotX(0);
        animContainer.setPivotY(0);
        if (freezeIconView != null) {
            freezeIconView.setAlpha(1f);
        }

        // Blocks the calling thread until the current loader, such as the one from
        // startUnfreezingAnimThread that sets unfreezingAnim, has finished, so the drawable is
        // read only after loading. Any exception, including one for an absent thread, is only
        // logged, and the reference is cleared either way.
        try {
            LauncherLog.info("onFreezedItemClick  wait for initAnimThread");
            initAnimThread.join();
            LauncherLog.info("onFreezedItemClick  wait for initAnimThread end");
        } catch (Exception e) {
            LauncherLog.info("onFreezedItemClick  wait for initAnimThread Exception:" + e);
        } finally {
            initAnimThread = null;
        }

        // Stopping and then calling setVisible with restart true rewinds the frame animation to
        // its first frame, so it plays from the start when startUnfreezeAnim later starts it.
        if (unfreezingAnim != null) {
            unfreezingAnim.stop();
            unfreezingAnim.setVisible(true, true);
        }
        animView.setImageDrawable(unfreezingAnim);

        animView.setVisibility(View.VISIBLE);
        applyFreezerBackground();
        if (freezeIconView != null) {
            freezeIconView.setVisibility(View.VISIBLE);
        }

        setAnimTranslation(false);

        startUnfreezeAnim(info);
    }

    /**
     * Builds a 500 ms shake: scale dips to 0.9 at 10% and holds to 20%, rises to 1.1 at 30% and
     * holds to 90%, then settles at 1.0, while rotation swings between -3 times value and +3 times
     * value degrees every tenth of the run. With value 1 the angles are 0, -3, -3, 3, -3, 3, -3,
     * 3, -3, 3, 0. The animator is returned unstarted and without listeners.
     */
    public static ObjectAnimator createFreezeAnimator(View view, float value) {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder holder2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f), Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder holder3 = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.1f, -3f * value),
                Keyframe.ofFloat(0.2f, -3f * value), Keyframe.ofFloat(0.3f, 3f * value),
                Keyframe.ofFloat(0.4f, -3f * value), Keyframe.ofFloat(0.5f, 3f * value),
                Keyframe.ofFloat(0.6f, -3f * value), Keyframe.ofFloat(0.7f, 3f * value),
                Keyframe.ofFloat(0.8f, -3f * value), Keyframe.ofFloat(0.9f, 3f * value),
                Keyframe.ofFloat(1.0f, 0f));


        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                holder1, holder2, holder3);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Inflates the overlay once, using the drag layer's root view only for layout parameters, and
     * then attaches it there explicitly; later calls reuse it. It returns false only when there is
     * no launcher, and each caller then skips its animation.
     */
    private boolean prepareAnimView() {
        if (mLauncher == null) return false;
        if (animContainer != null) return true;
        LayoutInflater inflater = mLauncher.getLayoutInflater();
        animContainer = (ViewGroup) inflater.inflate(R.layout.x_freezing_anim_view, (ViewGroup) mLauncher.getDragLayer().getRootView(), false);
        animView = (ImageView) animContainer.findViewById(R.id.freeze_anim);
        freezeBgView = (ImageView) animContainer.findViewById(R.id.freeze_gaosi_bg);
        freezeIconView = (ImageView) animContainer.findViewById(R.id.freeze_icon);
        ((ViewGroup) mLauncher.getDragLayer().getRootView()).addView(animContainer);
        return true;
    }

    /**
     * Fades the overlay to transparent over 400 ms on a hardware layer and then tears down: the
     * layer is dropped, recycleAnims hides the overlay and releases drawables, the folder icon's
     * preview and, outside the hotseat, its label come back, endAction runs and animating is
     * cleared.
     */
    private void hideAnimView(final Runnable endAction) {
        if (!prepareAnimView()) return;
        final View icon = mLauncher.getXLauncher().getFreezerFolderIcon();
        final PropertyValuesHolder alpha;
        alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
        final AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
        Animator fade = LauncherAnimUtils.ofPropertyValuesHolder(animContainer, alpha);
        fade.setDuration(400);
        fade.setInterpolator(new DecelerateInterpolator());

        animContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        bounce.addListener(new AnimatorListenerAdapter() {
            // Animator calls onAnimationEnd after onAnimationCancel, so this flag makes the end
            // callback skip the teardown the cancel callback already did, and resets itself.
            private boolean cancelled;

            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                animContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                recycleAnims();

                // Only a folder outside the hotseat gets its label back; in the hotseat only the
                // preview is restored.
                if (((FolderIcon) icon).getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                    ((FolderIcon) icon).setTextVisible(true);
                }
                ((FolderIcon) icon).showPreview(true);
                if (endAction != null) {
                    endAction.run();
                }
                animating = false;
            }

            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                if (mLauncher == null) {
                    LauncherLog.error("hideFreezingAnimView onAnimationEnd error!mLauncher is null!");
                    return;
                }
                animContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                recycleAnims();

                if (((FolderIcon) icon).getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                    ((FolderIcon) icon).setTextVisible(true);
                }
                ((FolderIcon) icon).showPreview(true);
                if (endAction != null) {
                    endAction.run();
                }
                animating = false;
            }
        });
        bounce.play(fade);
        bounce.start();
    }

    /**
     * Returns the package's enabled-state setting as PackageUtils reports it; callers compare it
     * with COMPONENT_ENABLED_STATE_DISABLED.
     */
    public static int getPackageEnabledState(String packageName, Context context) {
        return PackageUtils.getAppEnabledSetting(packageName, context);
    }

    public static boolean isPackageDisabled(String packageName, Context context) {
        return PackageUtils.hasEnabledSetting(packageName, context);
    }

    /**
     * True for every state except exactly DISABLED, so the default state and DISABLED_USER also
     * count as not disabled.
     */
    private boolean isNotDisabled(String packageName) {
        return getPackageEnabledState(packageName, mLauncher) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Chains the unfreeze visuals: the overlay fades in over 1000 ms with acceleration,
     * fadeOutAnim then shakes the icon for 500 ms, and onAnimEndRunnable starts the frame
     * animation and, 1554 ms later, fades the overlay out over 400 ms and calls
     * enableAndRemoveFolderItems. The package is therefore enabled about 1000 + 500 + 1554 = 3054
     * ms after the sequence starts.
     */
    private void startUnfreezeAnim(final ShortcutInfo shortcutItem) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        final Runnable onAnimEndRunnable = new Runnable() {
            @Override
            public void run() {
                if (unfreezingAnim != null) {
                    unfreezingAnim.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A listener set on the view's property animator stays attached to it;
                            // here both end and cancel clear animating and hide the overlay.
                            animContainer.animate().setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animating = false;
                                    animContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    animating = false;
                                    animContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            animContainer.animate().alpha(0f).setDuration(400).start();
                            // Runs right after the fade-out is started, not when it ends, so the
                            // package and folder change while the overlay is still fading.
                            enableAndRemoveFolderItems(shortcutItem);
                        }
                    }, 1554);
                } else {
                    // Without a loaded frame animation the delay is skipped and the package is
                    // enabled as soon as the shake ends.
                    animating = false;
                    enableAndRemoveFolderItems(shortcutItem);
                }
            }
        };
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutAnim(onAnimEndRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // animating is set before the first animation starts, so isAnimating reports true for the
        // whole chain.
        animating = true;
        animContainer.setVisibility(View.VISIBLE);
        animContainer.startAnimation(alphaAnimation);
    }

    /**
     * Asks StorageStatsManager for the app's own bytes on the default volume for the current user;
     * it runs on SizeQueryTask's background thread. A result of 0, or any failure, yields 1
     * instead, so the package still gets an entry in freeMemories, where 0 would mean removal, and
     * the count check in updateFreeMemory can be met.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private long queryAppBytes(String pkg) {
        long mem = 1;
        try {
            StorageStatsManager storageStatsManager = (StorageStatsManager)
                    mLauncher.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg, android.os.Process.myUserHandle());
            mem = storageStats.getAppBytes();
            if (mem == 0) {
                mem = 1;
            }
            LauncherLog.debug("pkg is " + pkg + "size is " + mem);
        } catch (Exception e) {
            LauncherLog.exception("queryFreeMemory pkg is " + pkg, e);
        }
        return mem;
    }

    /**
     * Releases overlay state: a live loader is flagged recycled and forgotten so it nulls whatever
     * it loads, the overlay is hidden, all three image views lose their drawables, both frame
     * animations are dropped and a showing unfreeze dialog is dismissed. The loader is neither
     * interrupted nor joined; it runs to its end.
     */
    public void recycleAnims() {
        LauncherLog.info("FREEZER_DEBUG " + "recycle...");
        if (initAnimThread != null && initAnimThread.isAlive()) {
            LauncherLog.debug("FREEZER_DEBUG " + "initAnimThread.isAlive interrupt it..");
            initAnimThread.recycled = true;
            initAnimThread = null;
        }

        if (animContainer != null && animContainer.getVisibility() != View.GONE) {
            animContainer.setVisibility(View.GONE);
        }
        if (freezeBgView != null) {
            freezeBgView.setImageDrawable(null);
        }
        if (freezeIconView != null) {
            freezeIconView.setImageDrawable(null);
        }
        if (animView != null) {
            animView.setImageDrawable(null);
        }
        freezingAnim = null;
        unfreezingAnim = null;
        if (unfreezeDialog != null && unfreezeDialog.isShowing()) {
            unfreezeDialog.dismiss();
            unfreezeDialog = null;
        }
    }

    /**
     * Unfreezes a batch of shortcuts. The loading state is switched on through the model's
     * background queue, the worker enables each package and rebuilds its all-apps entry and
     * workspace placement, and binding plus the end of updating are posted back through callbacks.
     * oldCallbacks is captured on the calling thread so later steps can stop when the launcher's
     * callbacks have been replaced meanwhile.
     */
    public void removeDisabledAppsFromFolder(final ArrayList<ShortcutInfo> infos) {
        if (infos == null || infos.size() == 0) {
            LauncherLog.error("FREEZER_DEBUG removeDisabledAppsFromFolderSelecter info is null.");
            return;
        }

        final LauncherAppState app = LauncherAppState.getInstance();
        final LauncherModel model = app.getModel();
        final LauncherModel.Callbacks oldCallbacks = model.getCallbacks();

        model.runOnBackground(new Runnable() {

            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = model.getCallbacks();
                if (callbacks == null) return;
                callbacks.setFreezerLoading(true, true);
            }
        });
        LauncherModel.runOnWorker(new Runnable() {

            @Override
            public void run() {
                // updating is set on the worker, so isUpdating can still report false briefly
                // after this method returns.
                setUpdating(true);
                final ArrayList<String> updatedPkgs = new ArrayList<>();
                java.util.ArrayList<ShortcutInfo> removeList = new java.util.ArrayList<>();
                // Only packages actually removed from freezerStore go on; shortcuts without a
                // target or already unfrozen are skipped here, though the full input list is still
                // passed to bindShortcutsRemoved later.
                for (ShortcutInfo info : infos) {
                    if (info.getTargetComponent() == null) {
                        continue;
                    }
                    String pkg = info.getTargetComponent().getPackageName();
                    if (freezerStore.remove(pkg)) {
                        removeList.add(info);
                    }
                }

                for (ShortcutInfo info : removeList) {
                    String pkg = info.getTargetComponent().getPackageName();
                    // An uninstalled package is only cleaned out of the size map and the store's
                    // records; it is not enabled and does not join updatedPkgs.
                    if (Utilities.isPackageMissing(pm, pkg)) {
                        LauncherLog.error("removeDisabledAppsFromFolderSelecter app is unstalled pkg=" + pkg);
                        info.recycle();
                        updateFreeMemory(pkg, 0, false);
                        freezerStore.removeRecord(pkg);
                        continue;
                    }

                    // Excluded packages are enabled with flags 0 and remembered in the store's
                    // excluded set, all others with flags 16, the same split
                    // addDisabledAppsToFolder uses when disabling.
                    if (LauncherFlags.isExcludedPackage(pkg)) {
                        setAppEnabled(pkg, 0);
                        freezerStore.addExcluded(pkg);
                    } else {
                        setAppEnabled(pkg, 16);
                    }

                    updateFreeMemory(pkg, 0, false);
                    freezerStore.removeRecord(pkg);
                    updatedPkgs.add(pkg);
                    waitShortly();

                }

                // The folder assorter's database is opened for its user around the updatePackage
                // calls and released afterwards; userId stays -1 when there is no assorter.
                if (updatedPkgs.size() != 0) {
                    int userId = -1;
                    FolderAssorterImpl assorter = model.getFolderAssorter();
                    if (assorter != null) {
                        userId = assorter.getUserId();
                        assorter.getDatabase(userId);
                    }
                    final AllAppsList allapps = model.getAllAppsList();
                    final Context context = LauncherAppState.getContext();
                    for (String pkg : updatedPkgs) {
                        allapps.updatePackage(context, pkg, UserHandleCompat.myUserHandle(), false);
                    }

                    if (assorter != null) {
                        assorter.releaseDatabase(userId);
                    }

                    // The apps that updatePackage queued as added are copied and the shared list
                    // cleared, so the copy is what the following steps process and bind.
                    final ArrayList<AppInfo> pendingAddApps = allapps.added;
                    final ArrayList<AppInfo> copyAddApps = new ArrayList<>(pendingAddApps);
                    pendingAddApps.clear();

                    app.processItems(copyAddApps, "removeDisabledAppsFromFolderSelecter");

                    // When processItems leaves nothing to place, the workspace is only refreshed
                    // and the frozen shortcuts unbound, provided the callbacks are still the
                    // original ones.
                    if (copyAddApps.isEmpty()) {
                        LauncherLog.debug("removeDisabledAppsFromFolderSelecter copyAddApps is empty.");
                        model.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                LauncherModel.Callbacks callbacks = model.getCallbacks();
                                if (callbacks == null || oldCallbacks != callbacks) {
                                    LauncherLog.error("oldCallbacks != model.getCallback()..step4");
                                    return;
                                }
                                callbacks.refreshWorkspace();
                                callbacks.bindShortcutsRemoved(infos);
                                setUpdating(false);
                            }

                        });
                        return;
                    }

                    copyAddApps.get(copyAddApps.size() - 1).screenId = 97;

                    // Stops quietly when the launcher's callbacks changed since the call began;
                    // the later steps check the same way.
                    if (oldCallbacks != model.getCallbacks()) {
                        LauncherLog.error("oldCallbacks != model.getCallback()..step1");
                        return;
                    }

                    boolean requiredNewScreens = false;

                    // every app is checked, not only up to the first that needs a new screen
                    for (AppInfo info : copyAddApps) {
                        if (LauncherModel.sBgDataModel.requiresNewScreen(info)) {
                            requiredNewScreens = true;
                        }
                    }

                    // New screens, if any app needs one, are created before the apps are placed.
                    if (requiredNewScreens) {
                        LauncherModel.sBgDataModel.addNewScreens(LauncherAppState.getContext());
                    }

                    model.addAndBindWorkspaceItems(LauncherAppState.getContext(), copyAddApps);
                    if (oldCallbacks != model.getCallbacks()) {
                        LauncherLog.error("oldCallbacks != model.getCallback()..step2");
                        return;
                    }

                    model.updateWidgetsOnNewApps(updatedPkgs, context);

                    // The final binding adds the apps, refreshes the workspace, unbinds the frozen
                    // shortcuts and recomputes the total, since the loop above changed sizes
                    // without recomputing.
                    model.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks callbacks = model.getCallbacks();
                            if (callbacks == null || oldCallbacks != callbacks) {
                                LauncherLog.error("oldCallbacks != model.getCallback()..step3");
                                return;
                            }
                            callbacks.bindAppsAdded(null, null, null, copyAddApps);
                            callbacks.refreshWorkspace();
                            callbacks.bindShortcutsRemoved(infos);
                            resetTotalMemery();
                            setUpdating(false);
                        }
                    });

                } else {
                    // Nothing was unfrozen: the shortcuts are unbound and the loading indicator is
                    // turned off.
                    LauncherLog.debug("removeDisabledAppsFromFolderSelecter updatedPkgs is empty.");

                    model.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks callbacks = model.getCallbacks();
                            if (callbacks == null) {
                                LauncherLog.error("callbacks == null..step5");
                                return;
                            }
                            callbacks.bindShortcutsRemoved(infos);
                            callbacks.setFreezerLoading(false, true);
                            setUpdating(false);
                        }
                    });
                }
            }
        });

    }

    /**
     * Tears the freezer folder down: recycles its icon, releases overlay state, drops pending
     * handler callbacks and init shortcuts, marks the folder info removed and asks the launcher to
     * delete the item. Nothing happens while no icon is set.
     */
    public void removeFreezer() {
        LauncherLog.debug("removeFreezer freezerIcon is " + freezerIcon);
        if (freezerIcon != null) {
            freezerIcon.recycle();
            recycleAnims();
            cancelAllTasks();
            FolderInfo folderInfo = freezerIcon.getFolderInfo();
            folderInfo.removed = true;
            mLauncher.removeItem(freezerIcon, folderInfo, true);
        }
    }

    /**
     * Stores the opposite of its argument: true clears doNotNeedRebuild and false sets it.
     */
    public void setDoNotNeedRebuild(boolean doNotNeedRebuild) {
        this.doNotNeedRebuild = !doNotNeedRebuild;
    }

    /**
     * Freezes a batch of shortcuts. The loading state is shown first; the worker then filters and
     * disables packages and posts two steps, adding the surviving shortcuts to the freezer folder
     * and removing the apps' workspace shortcuts, all-apps entries and icons. infos is changed on
     * the worker and read by the posted runnables, so the caller's list is not left as passed.
     */
    public void addDisabledAppsToFolder(final ArrayList<ShortcutInfo> infos, long container) {
        setUpdating(true);
        final LauncherAppState app = LauncherAppState.getInstance();
        final LauncherModel model = app.getModel();

        // Only a nonempty batch switches on the loading state and asks for a freezer refresh with
        // -1.
        model.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LauncherModel.Callbacks callbacks = model.getCallbacks();
                if (callbacks == null) return;
                if (infos.size() > 0) {
                    callbacks.setFreezerLoading(true, true);
                    callbacks.refreshFreezer(-1);
                }

            }
        });

        LauncherModel.runOnWorker(new Runnable() {
            @Override
            public void run() {
                final Context context = LauncherAppState.getContext();

                final ArrayList<String> updatedPkgs = new ArrayList<>();

                // An explicit iterator lets entries be dropped from infos in place: those without
                // a target, those already frozen because freezerStore.add returns false, and those
                // whose frozen icon cannot be built.
                Iterator iterator = infos.iterator();
                while (iterator.hasNext()) {
                    ShortcutInfo info = (ShortcutInfo) iterator.next();
                    if (info.getTargetComponent() == null) {
                        iterator.remove();
                        continue;
                    }
                    String pkg = info.getTargetComponent().getPackageName();
                    if (!freezerStore.add(pkg)) {
                        iterator.remove();
                        LauncherLog.debug("addDisabledAppsFromFolderSelecter pkg +" + pkg + " has freezed!");
                        continue;
                    }
                    // The frozen-looking icon is built once per shortcut from its original icon
                    // through the theme agent. getApplicationInfo throws for an uninstalled
                    // package, which lands in the catch, where the store entry just added is taken
                    // back and the shortcut recycled.
                    if (!info.freezeIconReady) {
                        try {
                            info.iconDrawable = LauncherMiscUtils.createFastDrawable(info.originalIcon, false);
                            info.setIcon(XThemeAgent.getInstance().createFreezedIcon(context, info.iconDrawable));
                            context.getPackageManager().getApplicationInfo(pkg, 0);
                            info.freezeIconReady = true;
                        } catch (Exception e) {
                            LauncherLog.exception("addDisabledAppsFromFolderSelecter error ", e);
                            freezerStore.remove(pkg);
                            info.recycle();
                            iterator.remove();
                            continue;
                        }
                    }

                    // Excluded packages are disabled with flags 0 and noted in the excluded set,
                    // others with flags 16; each change is followed by the 150 ms pause.
                    if (LauncherFlags.isExcludedPackage(pkg)) {
                        setAppDisabled(pkg, 0);
                        freezerStore.addExcluded(pkg);
                    } else {
                        setAppDisabled(pkg, 16);
                    }
                    updatedPkgs.add(pkg);
                    waitShortly();
                }

                if (updatedPkgs.size() != 0) {
                    // Posted ahead of the workspace cleanup below. It re-checks every shortcut's
                    // package, since one can be uninstalled while the worker is still disabling
                    // others, and adds the rest to the freezer folder if callbacks still exist.
                    model.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks callbacks = model.getCallbacks();
                            if (callbacks == null) return;
                            LauncherLog.info("FREEZER_DEBUG " + "start add infos into freezer...");
                            for (Iterator<ShortcutInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
                                ShortcutInfo info = iterator.next();
                                String pkg = null;
                                try {
                                    pkg = info.intent.getComponent().getPackageName();
                                    context.getPackageManager().getApplicationInfo(pkg, 0);
                                } catch (Exception e) {
                                    LauncherLog.error("finally add infos into folder found app been uninstalled! Pkg is " + pkg);
                                    if (pkg != null) {
                                        freezerStore.remove(pkg);
                                    }
                                    info.recycle();
                                    iterator.remove();
                                }
                            }
                            callbacks = model.getCallbacks();
                            if (callbacks != null) {
                                callbacks.addFreezerItems(infos);
                            }
                        }
                    });

                    final java.util.ArrayList<ItemInfo> toRemoveList = new java.util.ArrayList<>(infos.size());

                    UserHandleCompat user = UserHandleCompat.myUserHandle();
                    final AllAppsList allapps = model.getAllAppsList();
                    IconCache iconCache = app.getIconCache();
                    // For each frozen package the size query starts, its workspace shortcuts are
                    // collected, and it is removed from the all-apps list and icon cache. The
                    // removed apps are then copied and the shared list cleared, like the added
                    // list in the unfreeze path.
                    for (String pkg : updatedPkgs) {
                        loadAppSize(pkg);
                        toRemoveList.addAll(LauncherModel.getShortcutsForPackage(pkg, user));
                        allapps.removePackage(pkg, user);
                        iconCache.removeIconsForPackage(pkg, user);
                    }

                    final ArrayList<AppInfo> appList = new ArrayList<>(allapps.removed);
                    allapps.removed.clear();

                    final IterableLongSparseArray removedFolders = new IterableLongSparseArray();
                    // Database deletion, screen reordering and folder edits run while holding the
                    // background data model's lock. Each folder that lost an item is recorded by
                    // id, so a folder losing several items appears once.
                    synchronized (LauncherModel.sBgDataModel) {
                        if (toRemoveList.size() != 0) {
                            LauncherModel.deleteItemsFromDatabase(context, toRemoveList, false);
                            model.reorderScreens();
                        }

                        for (ItemInfo info : toRemoveList) {
                            final FolderInfo folderInfo = LauncherModel.sBgDataModel.folders.get(info.container);
                            if (folderInfo != null) {
                                folderInfo.removeItem(info);
                                removedFolders.put(folderInfo.id, folderInfo);
                            }
                        }
                    }

                    model.updateWidgetsOnNewApps(updatedPkgs, context);

                    model.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks callbacks = model.getCallbacks();
                            if (callbacks == null) return;
                            LauncherLog.info("FREEZER_DEBUG start removeViewFromFolderSelecter...");
                            callbacks.bindWorkspaceItemsRemoved(toRemoveList, appList, removedFolders);
                            callbacks.setFreezerLoading(false, true);
                            setUpdating(false);
                        }
                    });

                } else {
                    // Nothing was frozen: the loading state ends and the folder is refreshed with
                    // the current total.
                    model.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LauncherModel.Callbacks callbacks = model.getCallbacks();
                            if (callbacks == null) return;
                            callbacks.setFreezerLoading(false, true);
                            callbacks.refreshFreezer(totalFreeMemery);
                            setUpdating(false);

                        }
                    });

                }
            }
        });
    }

    /**
     * Grows the overlay from scale 0 and alpha 0 to full over 250 ms, pivoting on the freezer
     * icon's horizontal centre; the vertical pivot is the icon's centre on the workspace and the
     * hotseat's centre when the folder is in the hotseat. The icon's preview and label are hidden
     * and its ring closed. The target values are the same without an icon; the pivot then stays as
     * it was.
     */
    public void startFreezingAnim() {
        if (!prepareAnimView()) return;
        animating = true;
        final View icon = mLauncher.getXLauncher().getFreezerFolderIcon();
        animContainer.setScaleX(0);
        animContainer.setScaleY(0);
        animContainer.setAlpha(0f);
        animContainer.setVisibility(View.VISIBLE);
        AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
        final PropertyValuesHolder alpha;
        final PropertyValuesHolder scaleX;
        final PropertyValuesHolder scaleY;
        float centerY = 0;
        if (icon != null) {
            if (((FolderIcon) icon).getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                centerY = icon.getY() + icon.getMeasuredHeight() / 2f;
            } else {
                centerY = mLauncher.getHotseat().getY() + mLauncher.getHotseat().getMeasuredHeight() / 2f;
            }

            float centerX = icon.getX() + icon.getMeasuredWidth() / 2f;

            animContainer.setPivotX(centerX);
            animContainer.setPivotY(centerY);

            ((FolderIcon) icon).showPreview(false);
            ((FolderIcon) icon).setTextVisible(false);
            FolderIcon.FolderRingAnimator bg = ((FolderIcon) icon).getFolderRingAnimator();
            if (bg != null) {
                bg.closeInstantly(true);
            }

            alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        } else {
            alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
        }

        Animator fade = LauncherAnimUtils.ofPropertyValuesHolder(animContainer, alpha, scaleX, scaleY);
        fade.setDuration(250);
        fade.setInterpolator(new DecelerateInterpolator());
        animContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // After the grow-in, the frame animation plays for 1470 ms before hideAnimView fades the
        // overlay; with no frame animation loaded the overlay is faded straight away.
        final Runnable onAnimEnd = new Runnable() {
            @Override
            public void run() {
                if (mLauncher == null) {
                    LauncherLog.error("startFreezingAnim error mLauncher is null!");
                    return;
                }
                animContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                if (freezingAnim != null) {
                    freezingAnim.start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLauncher == null) {
                                LauncherLog.error("startFreezingAnim postDelayed error mLauncher is null!");
                                return;
                            }
                            hideAnimView(null);
                        }
                    }, 1470);
                } else {
                    hideAnimView(null);
                }
            }
        };
        bounce.play(fade);

        bounce.addListener(new AnimatorListenerAdapter() {
            // On cancel the overlay is snapped to its final size and opacity before the same end
            // step runs.
            public void onAnimationCancel(Animator animation) {
                animContainer.setAlpha(1f);
                animContainer.setScaleX(1f);
                animContainer.setScaleY(1f);
                if (onAnimEnd != null) {
                    onAnimEnd.run();
                }
            }

            public void onAnimationEnd(Animator animation) {
                if (onAnimEnd != null) {
                    onAnimEnd.run();
                }
            }
        });

        bounce.start();
    }

    /**
     * Replaces the freezer icon, recycling any previous one, and outside simple mode restarts the
     * init scan and requests initFreezer for the new folder. Because restartInit has just marked
     * the scan as running, initFreezer only saves itself as initedRunnable and really runs when
     * the scan hands over.
     */
    public void setFreezerIcon(FolderIcon icon) {
        if (freezerIcon != null) {
            LauncherLog.debug("FREEZER_DEBUG freezerIcon should be only one,but recreated ??old freeze is " + freezerIcon.getFolderInfo());
            freezerIcon.recycle();
        }
        freezerIcon = icon;
        if (!com.android.launcher3.LauncherAppState.isSimpleMode()) {
            restartInit();
            initFreezer(freezerIcon.getFolderInfo());
        }
    }

    /**
     * Runs one scan at a time: while a scan runs it returns without starting another. Otherwise
     * leftover shortcuts are recycled, FreezerInitThread starts, and a loader warms the freezing
     * animation through the theme agent without keeping the result.
     */
    public void startInitFreezerThread() {
        if (isInitFreezerThreadRunning) {
            LauncherLog.debug("FREEZER_DEBUG startInitFreezerThread already running...");
            return;
        }
        isInitFreezerThreadRunning = true;
        LauncherLog.debug("FREEZER_DEBUG startInitFreezerThread...initShortInfos is " + (initInfos != null ? initInfos.size() : "empty"));
        cancelTasks();
        new FreezerInitThread(this).start();
        startInitAnimThread(true);
    }

    public int getFreezedAppCount() {
        return freezerStore.size();
    }

    /**
     * Needs the launcher's main looper and must run before any animation, cancelAllTasks or
     * destroy call, since it creates the handler those use and reads the overlay offsets. The
     * listener mirrors store changes into the freezer folder and does nothing while freezerIcon is
     * null.
     */
    public void initListeners() {
        handler = new Handler(mLauncher.getMainLooper());
        freezeTranslationY = mLauncher.getResources().getDimensionPixelSize(R.dimen.freeze_anim_translationY);
        unfreezeTranslationY = mLauncher.getResources().getDimensionPixelSize(R.dimen.unfreeze_anim_translationY);
        listener = new FreezerListener() {
            // Collects every folder entry whose target belongs to the removed package and removes
            // them together with removeAll.
            @Override
            public void onFreezedAppsRemove(String removedpkg) {
                LauncherLog.info("FREEZER_DEBUG onFreezedAppsRemove pkg:" + removedpkg + ",freezerIcon:" + freezerIcon);
                if (freezerIcon != null) {
                    FolderInfo folderInfo = freezerIcon.getFolderInfo();
                    ArrayList<ShortcutInfo> infos = folderInfo.contents;
                    java.util.ArrayList<ShortcutInfo> removeInfos = new java.util.ArrayList<>();
                    for (ShortcutInfo shortcutInfo : infos) {
                        ComponentName cn = shortcutInfo.getTargetComponent();
                        if (cn != null) {
                            String pkg = cn.getPackageName();
                            if (pkg.equals(removedpkg)) {
                                LauncherLog.info("FREEZER_DEBUG onFreezedAppsRemove shortcutInfo:" + shortcutInfo);
                                removeInfos.add(shortcutInfo);
                            }
                        }
                    }
                    if (removeInfos.size() > 0) {
                        folderInfo.removeAll(removeInfos);
                    }
                }
            }

            // Appends the shortcut to the folder contents; addDisabledAppToFreezer's store check
            // keeps a package from being added twice through this path.
            @Override
            public void onFreezedAppsAdded(ShortcutInfo shortcutInfo) {
                if (freezerIcon != null) {
                    FolderInfo folderInfo = freezerIcon.getFolderInfo();
                    LauncherLog.info("FREEZER_DEBUG " + "onFreezedAppsAdded " + "...info : " + shortcutInfo);
                    folderInfo.add(shortcutInfo);
                }
            }
        };
    }

    /**
     * For a ShortcutInfo whose package is not in the DISABLED state but is still in freezerStore,
     * the package is dropped from the store and size map and its folder entries removed. A package
     * already absent from the store only logs.
     */
    public void checkAddedItemForFreezer(ItemInfo item) {
        if (item instanceof ShortcutInfo) {
            ComponentName cn = ((ShortcutInfo) item).getTargetComponent();
            if (cn != null) {
                if (isNotDisabled(cn.getPackageName())) {
                    if (!freezerStore.remove(cn.getPackageName())) {
                        LauncherLog.info("checkAddedItemIfNeededRemoveFromFreezer pkg (" + cn.getPackageName() + ") has already been removed.");
                        return;
                    }
                    updateFreeMemory(cn.getPackageName(), 0);
                    if (listener != null) {
                        listener.onFreezedAppsRemove(cn.getPackageName());
                    }
                }
            }
        }
    }

    /**
     * Reuses the existing freezer icon for the given item instead of a new view: it is retagged,
     * given full-size cell layout params and returned. setDoNotNeedRebuild(true) stores false, so
     * only the first call after the flag is set returns the icon; later calls, and any call while
     * no icon exists, return null.
     */
    public View bindFreezerItems(ItemInfo itemInfo) {
        if (doNotNeedRebuild) {
            if (freezerIcon != null) {
                LauncherLog.info("RECORD_DEBUG bindItems isDoNotNeedRebuild...itemInfo is " + itemInfo);
                freezerIcon.setTag(itemInfo);
                freezerIcon.setLayoutParams(new CellLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
                setDoNotNeedRebuild(true);
                return freezerIcon;
            }
        }
        return null;
    }

    /**
     * Cleans up after a package removal: a package that is not frozen is ignored; otherwise its
     * size entry, store record and folder entries are dropped.
     */
    public void checkAppUninstalled(String pkg) {
        if (!freezerStore.remove(pkg)) {
            LauncherLog.debug("checkAppUninstalledIfNeedRemoved not contains pkg=" + pkg);
            return;
        }
        updateFreeMemory(pkg, 0);
        freezerStore.removeRecord(pkg);
        if (listener != null) {
            listener.onFreezedAppsRemove(pkg);
        }
    }

    /**
     * Passes the matcher and flag on to the freezer's Folder when both the icon and its folder
     * view exist; a null pair is ignored.
     */
    public void updateFreezerStates(Pair<com.android.launcher3.util.ItemMatcher, Boolean> pair) {
        FolderIcon freezer = freezerIcon;
        if (freezer == null) {
            LauncherLog.debug("updateFreezerStates freezerIcon is null.");
            return;
        }
        if (pair != null) {
            Folder folder = freezer.getFolder();
            if (folder != null) {
                folder.updateFreezerStates(pair);
            }
        }
    }

    /**
     * Notified when a package leaves or joins the frozen set, so the folder contents can follow.
     */
    public interface FreezerListener {
        void onFreezedAppsRemove(String pkg);

        void onFreezedAppsAdded(ShortcutInfo info);
    }

    /**
     * For an item removed elsewhere that is freezable and whose package is already DISABLED, the
     * app is added to the freezer. A ShortcutInfo is copied first so the folder gets its own
     * instance; an ApplicationInfo needs a launcher intent and is skipped without one.
     */
    public void checkRemoveItemForFreezer(Object item) {
        LauncherLog.info("FREEZER_DEBUG checkRemoveItemIfNeedAddToFreezer :" + item);
        if (item instanceof ShortcutInfo) {
            ShortcutInfo info = new ShortcutInfo((ShortcutInfo) item);
            if (FreezerDataStore.isFreezable(mLauncher, item, info.user)) {
                ComponentName cn = info.getTargetComponent();
                if (cn != null) {
                    String pkg = cn.getPackageName();
                    if (getPackageEnabledState(pkg, mLauncher) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        addDisabledAppToFreezer(info, pkg);
                    }
                }
            }
        } else if (item instanceof ApplicationInfo) {
            ApplicationInfo info = (ApplicationInfo) item;
            if (FreezerDataStore.isFreezableApp(mLauncher, item)) {
                String pkg = info.packageName;
                if (getPackageEnabledState(pkg, mLauncher) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    Intent intent = getLauncherIntent(pkg);
                    if (intent != null) {
                        addDisabledAppToFreezer(ShortcutInfo.makeFreezedShortInfo(info, mLauncher, intent), pkg);
                    }
                }
            }
        }
    }

    /**
     * Finds the first MAIN/LAUNCHER activity of the package, including disabled components so
     * frozen apps still resolve, and returns an explicit intent for it with NEW_TASK and
     * RESET_TASK_IF_NEEDED set. Returns null for a missing package or one without a launcher
     * activity.
     */
    public static Intent getLauncherIntent(String pkg) {
        PackageManager pm = LauncherAppState.getContext()
                .getPackageManager();
        if (Utilities.isPackageMissing(pm, pkg)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS);
        if (!apps.isEmpty()) {
            intent.setClassName(pkg, apps.get(0).activityInfo.name);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        }
        return null;
    }

    /**
     * Fills the freezer folder from the last scan. While a scan runs it only saves a retry as
     * initedRunnable, replacing any earlier one. Otherwise it runs once until restartInit: the
     * folder info is reset, shortcuts whose package has since left freezerStore are recycled and
     * dropped, and the rest are added by a posted runnable that also sets isInited; with no
     * scanned shortcuts isInited is set at once.
     */
    public void initFreezer(final FolderInfo info) {
        if (isInitFreezerThreadRunning) {
            LauncherLog.debug("FREEZER_DEBUG initFreezer initThreadRunning so return...");
            initedRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mLauncher == null) {
                        LauncherLog.error("inintedRunnable mLauncher is null!");
                        return;
                    }
                    initFreezer(info);
                }
            };
            return;
        }

        if (inited) {
            LauncherLog.debug("FREEZER_DEBUG initFreezer...already inited..");
            return;
        }
        inited = true;
        info.reset();
        if (initInfos != null && initInfos.size() != 0) {
            java.util.ArrayList<ShortcutInfo> removeInfos = new java.util.ArrayList<>();
            for (ShortcutInfo initInfo : initInfos) {
                if (initInfo.getTargetComponent() == null) {
                    continue;
                }
                String pkg = initInfo.getTargetComponent().getPackageName();
                if ((!freezerStore.contains(pkg))) {
                    LauncherLog.debug("FREEZER_DEBUG found app removed. (" + initInfo + ")");
                    removeInfos.add(initInfo);
                    initInfo.recycle();
                }
            }
            if (removeInfos.size() != 0) {
                initInfos.removeAll(removeInfos);
            }
            mLauncher.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (mLauncher == null) {
                        LauncherLog.error("postIntoFolderHandler mLauncher is null!");
                        return;
                    }
                    info.addAll(initInfos);
                    LauncherLog.debug("FREEZER_DEBUG initFreezer...initedFinished");
                    isInited = true;
                }
            });
        } else {
            LauncherLog.debug("FREEZER_DEBUG initFreezer...initedFinished");
            isInited = true;
        }
    }

    /**
     * Loads the freezing frame animation off the UI thread. With preLoaded true the theme agent is
     * called only to warm it and the result is discarded; with false the result is stored in
     * freezingAnim when it is an AnimationDrawable. If recycleAnims flagged the thread meanwhile,
     * the field is set back to null. The new thread replaces initAnimThread, which the joining
     * code relies on.
     */
    public void startInitAnimThread(final boolean preLoaded) {
        initAnimThread = new InitThread() {
            @Override
            public void run() {
                TraceUtils.beginSection("initFreezingAnim");
                if (mLauncher == null) {
                    LauncherLog.error("initFreezingAnim mLauncher is null!");
                    return;
                }
                if (preLoaded) {
                    XThemeAgent.getInstance().getFreezerAnim(true, mLauncher);
                } else {
                    Object anim = XThemeAgent.getInstance().getFreezerAnim(true, mLauncher);
                    if (anim != null && anim instanceof AnimationDrawable) {
                        freezingAnim = (AnimationDrawable) anim;
                    } else {
                        LauncherLog.error("initFreezingAnim error, can not getFreezerAnim");
                    }
                }
                if (recycled) {
                    LauncherLog.debug("FREEZER_DEBUG initThread running...but recycled!");
                    freezingAnim = null;
                }
                TraceUtils.endSection("initFreezingAnim");
            }
        };
        initAnimThread.preLoaded = preLoaded;
        initAnimThread.setName("initAnimThread");
        initAnimThread.start();
    }

    /**
     * Same pattern for the unfreezing animation: the result goes into unfreezingAnim, which
     * unfreezeItem reads after joining this thread, and a recycled flag clears it again.
     */
    public void startUnfreezingAnimThread() {
        initAnimThread = new InitThread() {
            @Override
            public void run() {
                if (mLauncher == null) {
                    LauncherLog.error("initUnFreezingAnim error mLauncher is null!");
                    return;
                }
                Object anim = XThemeAgent.getInstance().getFreezerAnim(false, mLauncher);
                if (anim != null && anim instanceof AnimationDrawable) {
                    unfreezingAnim = (AnimationDrawable) anim;
                } else {
                    LauncherLog.error("initUnFreezingAnim error, can not getFreezerAnim");
                }
                if (recycled) {
                    LauncherLog.debug("FREEZER_DEBUG initThread running...but recycled!");
                    unfreezingAnim = null;
                }
            }
        };
        initAnimThread.start();
    }

    /**
     * recycled is set by recycleAnims and checked once after loading; preLoaded records the mode
     * startInitAnimThread used.
     */
    class InitThread extends Thread {
        boolean recycled;
        boolean preLoaded;
    }

    /**
     * Drops every pending handler callback, including the delayed freeze, unfreeze and drop steps,
     * and recycles leftover init shortcuts. The handler exists only after initListeners.
     */
    public void cancelAllTasks() {
        handler.removeCallbacksAndMessages(null);
        cancelTasks();
    }

    public boolean isInitFinished() {
        return isInited;
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Disables again the packages launched from the freezer. When freezerStore has clicked entries
     * they are used, the store's list is cleared and the saved preference discarded; otherwise the
     * single package saved in preferences is used. Each goes back to DISABLED with flags 16.
     */
    public void releaseClickedApps() {
        ArrayList<String> freezerApps = new ArrayList<>();
        if (freezerStore.getClickedCount() > 0) {
            freezerStore.getClicked(freezerApps);
            freezerStore.clearClicked();
            takeClickedItem();
        } else {
            String pkg = takeClickedItem();
            if (pkg != null) {
                freezerApps.add(pkg);
            }
        }
        if (freezerApps.size() != 0) {
            for (String pkg : freezerApps) {
                try {
                    setAppDisabled(pkg, 16);
                } catch (IllegalArgumentException e) {
                    LauncherLog.error("releaseClickedFreezedApps setApplicationDisabled error :" + e);
                }
            }
            freezerApps.clear();
        }
    }

    /**
     * Reads the saved package and clears the whole preference file, so a package is returned at
     * most once; null when nothing was saved.
     */
    private String takeClickedItem() {
        SharedPreferences prefs = getFreezerPrefs(mLauncher);
        String pkg = prefs.getString("CLICK_FREEZED_ITEM", null);
        prefs.edit().clear().apply();
        return pkg;
    }

    /**
     * Private preferences file named like the key it holds, opened on the storage context that
     * ScreenUtils provides.
     */
    public static SharedPreferences getFreezerPrefs(Context context) {
        final String filename = "CLICK_FREEZED_ITEM";
        return ScreenUtils.getStorageContext(context, filename).getSharedPreferences(
                filename, Context.MODE_PRIVATE);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Dismissing fires the dialog's dismiss listener, which clears unfreezeDialog.
     */
    public void dismissDialogIfNeeded() {
        if (unfreezeDialog != null && unfreezeDialog.isShowing()) {
            LauncherLog.debug("FREEZER_DEBUG dismissDialogIfNeed showing, dismiss now.");
            unfreezeDialog.dismiss();
        }
    }

    /**
     * In megabytes; 0 while a recomputation is pending or nothing with a size is frozen.
     */
    public int getTotalFreeMemory() {
        return totalFreeMemery;
    }

    public FolderIcon getFreezerIcon() {
        return freezerIcon;
    }

    /**
     * Recycles the icon, drops pending handler callbacks and init shortcuts, and detaches the
     * listener so later store changes no longer touch the folder.
     */
    public void destroy() {
        recycleFreezerIcon();
        cancelAllTasks();
        listener = null;
    }

    /**
     * Freezes a shortcut dropped into the freezer folder: the package is disabled with flags 0 and
     * added to freezerStore, and a freezing-animation loader starts at once so it can work during
     * the 350 ms before the overlay appears. The size is only queried here when the folder is
     * open. A missing package returns before any change.
     */
    public void onDropItemAdded(final ShortcutInfo info) {
        String pkg = info.getTargetComponent().getPackageName();
        if (Utilities.isPackageMissing(pm, pkg)) {
            LauncherLog.error("onDropItemAdded not found app pkg=" + pkg);
            return;
        }
        setAppDisabled(pkg, 0);
        freezerStore.add(pkg);
        startInitAnimThread(false);
        FolderIcon icon = mLauncher.getXLauncher().getFreezerFolderIcon();
        if (icon == null) {
            LauncherLog.error("onDropItemAdded freezerIcon is null.");
            return;
        }
        if (icon.getFolderInfo().opened) {
            loadAppSize(info.getTargetComponent().getPackageName());
        }

        // The icon bitmap is taken now from the icon cache and checked again after the delay,
        // since it may have been recycled in between.
        final Bitmap oriBitmap = info.getIcon(LauncherAppState.getInstance().getIconCache());// get from cache
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLauncher == null) {
                    LauncherLog.error("onDropItemAdded postDelayed error! mLauncher is null!");
                    return;
                }
                if (oriBitmap != null && !oriBitmap.isRecycled()) {
                    if (!prepareAnimView()) return;

                    applyFreezerBackground();
                    freezeIconView.setImageDrawable(new BitmapDrawable(mLauncher.getResources(), oriBitmap));

                    // Joins the loader so freezingAnim is set before being shown and clears the
                    // reference; the overlay is then shifted by the freeze offset before
                    // startFreezingAnim grows it in.
                    try {
                        LauncherLog.info("onFreezedItemClick  wait for initAnimThread");
                        initAnimThread.join();
                        LauncherLog.info("onFreezedItemClick  wait for initAnimThread end");
                    } catch (Exception e) {
                        LauncherLog.info("onFreezedItemClick  wait for initAnimThread Exception:" + e);
                    } finally {
                        initAnimThread = null;
                    }
                    animView.setImageDrawable(freezingAnim);

                    animView.setVisibility(View.VISIBLE);
                    freezeIconView.setVisibility(View.VISIBLE);
                    freezeIconView.setAlpha(1f);

                    setAnimTranslation(true);

                    startFreezingAnim();
                } else {
                    LauncherLog.error("onDropItemAdded getIcon error..info is " + info + ", icon is " + oriBitmap);
                }
            }
        }, 350);
    }

    /**
     * freezerStore's click-to-launch setting decides whether a tap opens the app while keeping it
     * frozen or asks to unfreeze it, as a long press does.
     */
    public void onItemClick(View v) {
        if (freezerStore.isClickToLaunch(mLauncher)) {
            onFreezedItemClick(v);
        } else {
            onItemLongClick(v);
        }
    }

    /**
     * Shows the unfreeze confirmation for the tapped shortcut and registers it with the
     * application object when one is available; a view whose tag is not a ShortcutInfo is ignored.
     */
    public void onItemLongClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo info = (ShortcutInfo) tag;
            LauncherLog.debug("FREEZER_DEBUG onFreezedItemLongClick : " + "" + info);
            unfreezeDialog = createUnfreezeDialog(info);
            XApplication xApplication = XApplication.asXApplication(mLauncher.getApplication());
            if (xApplication != null) {
                xApplication.setPlainDialog(unfreezeDialog);
            }
        }
    }

    /**
     * Clears both init flags and starts a new scan; when a scan is already running it is left
     * alone and its result is used.
     */
    public void restartInit() {
        inited = false;
        isInited = false;
        startInitFreezerThread();
    }

    public void recycleFreezerIcon() {
        if (freezerIcon != null) {
            freezerIcon.recycle();
        }
    }

    /**
     * Scan thread that holds the freezer only through WeakThread's weak reference. check reports
     * whether the freezer still exists and its launcher is neither finishing nor destroyed; the
     * two-argument form also recycles the shortcuts built so far when it fails, so an abandoned
     * scan does not hold them. The scan re-checks between its stages.
     */
    private static class FreezerInitThread extends WeakThread {

        FreezerInitThread(Freezer weakReferent) {
            super(weakReferent);
            setName("FreezerInitThread");
        }

        boolean check(WeakReference reference) {
            Object referent = reference.get();
            if (referent instanceof Freezer) {
                Freezer freezer = (Freezer) referent;
                return freezer.mLauncher != null
                        && !freezer.mLauncher.isFinishing() && !freezer.mLauncher.isDestroyed();
            }
            return false;
        }

        boolean check(WeakReference reference, ArrayList<ShortcutInfo> infos) {
            boolean result = check(reference);
            if (!result) {
                if (infos != null && !infos.isEmpty()) {
                    for (ShortcutInfo item : infos) {
                        item.recycle();
                    }
                }
            }
            return result;
        }

        @Override
        protected void doInThread(WeakReference reference) {
            TraceUtils.beginSection("FreezerInitThread");
            if (!check(reference)) {
                LauncherLog.error("FreezerInitThread1 reference is null!");
                return;
            }
            final Freezer freezer = (Freezer) reference.get();

            final List<ApplicationInfo> appInfos;
            Context context = LauncherAppState.getContext();
            try {
                // The listing includes packages marked uninstalled but kept with data; the
                // freezability check below decides what is kept, and a failure here ends the scan.
                appInfos = context.getPackageManager().getInstalledApplications(
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                LauncherLog.debug("getPackageManager().getInstalledApplications error :" + e);
                return;
            }

            if (!check(reference)) {
                LauncherLog.error("FreezerInitThread2 reference is null!");
                return;
            }

            HashMap<ApplicationInfo, Intent> disableApps = new HashMap<>();

            final java.util.ArrayList<String> freezedApps = new java.util.ArrayList<>();
            final java.util.ArrayList<ShortcutInfo> infos = new java.util.ArrayList<>();

            UserHandleCompat user = UserHandleCompat.myUserHandle();
            // A package is kept only if freezable, in exactly the DISABLED state and resolvable to
            // a launcher activity; the intent lookup holds the model's lock.
            for (ApplicationInfo info : appInfos) {
                if (!FreezerDataStore.isFreezable(context, info, user)) {
                    continue;
                }
                final String pkg = info.packageName;
                int state = getPackageEnabledState(pkg, context);
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    LauncherLog.info("FREEZER_DEBUG initFreezer found disable app->" + info);
                    Intent intent;
                    synchronized (LauncherModel.sLock) {
                        intent = getLauncherIntent(pkg);
                    }
                    LauncherLog.debug("FREEZER_DEBUG initFreezer found disable app intent->" + intent);
                    if (intent != null) {
                        freezedApps.add(pkg);
                        disableApps.put(info, intent);
                    }
                }
            }

            if (!check(reference)) {
                LauncherLog.error("FreezerInitThread3 reference is null!");
                return;
            }

            // One shortcut is built per disabled app; one that throws is logged and skipped, so
            // infos can be shorter than freezedApps.
            if (disableApps.size() != 0) {
                Set<ApplicationInfo> set = disableApps.keySet();
                for (final ApplicationInfo info : set) {
                    try {
                        Intent intent = disableApps.get(info);
                        if (intent == null) {
                            continue;
                        }
                        if (!check(reference, infos)) {
                            LauncherLog.error("FreezerInitThread4 reference is null!");
                            return;
                        }
                        infos.add(ShortcutInfo.makeFreezedShortInfo(info, context, intent));
                    } catch (Exception e) {
                        LauncherLog.exception("doInThread makeFreezedShortInfo error ", e);
                    }
                }
            }

            if (!check(reference, infos)) {
                LauncherLog.error("FreezerInitThread5 reference is null!");
                return;
            }

            // The shortcuts are prepared here, off the UI thread, before the hand-off.
            LauncherAppState.getInstance()
                    .prepareItems(infos, "initFreezerThread");

            if (check(reference, infos)) {

                // The hand-off runs on the UI thread: found packages join freezerStore and get
                // size queries, infos replaces initInfos, the running flag is cleared and any
                // deferred initFreezer runs, which then reads the new initInfos. If this last
                // check fails, infos is recycled instead.
                freezer.mLauncher.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                LauncherLog.debug("FreezerInitThread freezedApps:" + String.valueOf(freezedApps));
                                freezer.freezerStore.addAll(freezedApps);
                                for (String pkg : freezedApps) {
                                    freezer.loadAppSize(pkg);
                                }
                                freezer.initInfos = infos;
                                freezer.isInitFreezerThreadRunning = false;
                                if (freezer.initedRunnable != null) {
                                    freezer.initedRunnable.run();
                                    freezer.initedRunnable = null;
                                }
                            }
                        }
                );
            }
            LauncherLog.debug("FREEZER_DEBUG endInitFreezerThread...");

            TraceUtils.endSection("FreezerInitThread");
        }
    }

}
