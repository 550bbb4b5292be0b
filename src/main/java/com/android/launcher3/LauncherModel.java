/*
 * Keeps the launcher's background model in step with the system and the database, and hands each
 * change to the UI callbacks. Package callbacks, broadcasts and item edits become tasks on the
 * worker thread. These tasks update the shared static BgDataModel under its own monitor and the
 * AllAppsList, write rows through the favorites content provider, then report through mCallbacks,
 * mostly on the main thread or the background pool. startLoaderInternal builds and posts a
 * LoaderTask, and its LoaderTransaction flips the loaded and running flags under mLock. From
 * markBindAllowed until runPendingTasks, work sent through runNowOrAfterLoad waits in
 * sPendingRunnables.
 */
package com.android.launcher3;

import com.transsion.xlauncher.recommend.PlanShowReporter;
import android.animation.Animator;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;

import com.android.launcher3.allapps.AllAppsFilter;
import com.android.launcher3.directboot.DirectBootHelper;
import com.android.launcher3.compat.AppWidgetManagerCompat;
import com.android.launcher3.compat.LauncherActivityInfoCompat;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.PackageInstallerCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.FreezerModel;
import com.android.launcher3.model.LoaderTask;
import com.android.launcher3.model.LoaderTaskFactory;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.DownloadingAppsModel;
import com.android.launcher3.model.WidgetsModel;
import com.android.launcher3.theme.WallpaperUpdateControls;
import com.android.launcher3.theme.ThemeChangeListener;
import com.android.launcher3.theme.XThemeModel;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;
import com.android.launcher3.util.FlagOp;
import com.android.launcher3.util.ItemHolder;
import com.android.launcher3.util.ItemMatcher;
import com.android.launcher3.util.ManagedProfileHeuristic;
import com.android.launcher3.util.ThreadPools;
import com.android.launcher3.util.WallpaperUtils;
import com.android.launcher3.util.CloudFolderUtils;
import com.android.launcher3.util.IterableLongSparseArray;
import com.android.launcher3.model.FolderDataSet;
import com.android.launcher3.model.PalmStoreDownloadModel;
import com.transsion.xlauncher.folder.FolderIcon;
import com.android.quickstep.src.com.transsion.IconMaskHelper;
import com.transsion.launcher.LauncherLog;
import com.transsion.launcher.XLauncher;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.clean.CleanWidget;
import app.clock.drawable.WinkManager;
import com.transsion.xlauncher.folder.FolderAssorterImpl;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.freezer.Freezer;
import com.transsion.xlauncher.h5center.H5DataModel;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.hide.HideModel;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AppAttributeHelper;
import com.transsion.xlauncher.label.LabelHelper;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.palette.PaletteSettings;
import com.transsion.xlauncher.palette.PaletteUtils;
import com.transsion.xlauncher.popup.DeepShortcutManager;
import com.transsion.xlauncher.popup.MultiHashMap;
import com.transsion.xlauncher.popup.PopupIconFactory;
import com.transsion.xlauncher.popup.PopupPopulator;
import com.transsion.xlauncher.popup.PopupEntry;
import com.transsion.xlauncher.popup.ShortcutKey;
import com.transsion.xlauncher.popup.ShortcutProvider;
import com.transsion.xlauncher.push.CustomPush;
import com.transsion.xlauncher.recommend.RecommendHelper;
import com.transsion.xlauncher.search.bean.AppSearchInfo;
import com.transsion.xlauncher.search.bean.SearchResult;
import com.transsion.xlauncher.search.callback.HotNewsListener;
import com.transsion.xlauncher.search.listener.SearchCallback;
import com.transsion.xlauncher.setting.DynamicGridSettings;
import com.transsion.xlauncher.setting.GridSettings;
import com.transsion.xlauncher.setting.LauncherPrefs;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;
import com.transsion.xlauncher.unread.XLauncherUnreadLoader;
import com.transsion.xlauncher.utils.LauncherMiscUtils;
import app.launcher.util.AppHelper;

import ads.analytics.AnalyticsManager;
import foundation.kit.core.apps.PresetApps;
import app.config2.AppsLayoutConfig;
import app.config2.FolderConfig;
import app.config2.IgnoredApps;
import app.config2.LauncherFlags;
import foundation.kit.core.feature.ScreenConfig;
import app.systembar.ScreenUtils;
import app.systembar.SimilarImageUtils;
import app.systembar.ToastUtils;
import app.systembar.TraceUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class LauncherModel extends BroadcastReceiver implements LauncherAppsCompat.OnAppsChangedCallbackCompat, ThemeChangeListener, DownloadingAppsModel.CallbackAction {
    public static ComponentName sFirstComponent;
    /**
     * Filled at most once by initDialerComponent. It takes the first activity that answers a dial
     * intent in the launcher category, else the launch activity of one of three fixed dialer
     * packages tried in turn. It stays null when none resolves, so a later call searches again.
     */
    public static ComponentName sDialerComponent;
    /**
     * Raised by onPackageAddedInternal when a package of the matching name is installed, and
     * lowered by onPackageRemoved. sHasServerWmPackage, two lines below, is only ever raised, and
     * raising it also invalidates the device profile and tells the callbacks once.
     */
    public static boolean sHasCtsPackage;
    public static boolean sHasGtsPackage;
    public static boolean sHasServerWmPackage;
    /**
     * Marks a first run on an empty database. isEmptyDbCreatedOrFirstRun ORs it with the loader's
     * own check, and a true result keeps bindAddedItems from animating newly added items.
     */
    public static boolean sEmptyDbCreated;
    /**
     * Used in two places. bindMultiAppShortcuts pins every deep shortcut the model knows for this
     * component, and ShortcutsChangedTask removes pinned shortcuts of its package once the system
     * reports them disabled.
     */
    public static final ComponentName DIALER_FALLBACK_COMPONENT = new ComponentName("com.excelliance.dualaid.vend.cy", "com.excelliance.kxqp.ui.HelloActivity2");
    /**
     * Work deferred by runNowOrAfterLoad while mIsLoading is set; runPendingTasks hands each entry
     * to the worker and empties the list. Both sides synchronize on the list itself, not on mLock.
     */
    static final ArrayList<Runnable> sPendingRunnables = new ArrayList<>();
    public static final Object sLock = new Object();
    /**
     * Guards AppInfo.makeShortcut in addAndBindAddedWorkspaceItems and the clone of the all-apps
     * data in onPreThemeChange, so a theme change does not walk the apps while a shortcut is being
     * made from one of them.
     */
    private static final Object mAppsLock = new Object();
    /**
     * The one background model shared by the model and the static helpers. Most reads and writes
     * of its maps and lists synchronize on this object. The worker-side database helpers update it
     * after each provider write, so it follows the database rather than leading it.
     */
    public static final BgDataModel sBgDataModel = new BgDataModel();
    /**
     * Flattened provider names appended with no separator between them. shouldSkipWidget looks a
     * provider up with indexOf, so a hit is any substring of the joined text, not only a whole
     * entry.
     */
    public static StringBuilder sExcludedWidgetNames;
    /**
     * Set through LoaderTransaction.markAllAppsLoaded and updateLoadedState, and cleared by
     * resetLoaderState. changeFreezerState and the connectivity broadcast wait for it together
     * with mWorkspaceLoaded.
     */
    boolean mAllAppsLoaded;
    /**
     * Raised by LoaderTransaction.markBindAllowed and lowered first thing in runPendingTasks;
     * while it is raised, runNowOrAfterLoad queues work instead of sending it to the worker. It is
     * volatile because main and background threads read it without a lock.
     */
    private volatile boolean mIsLoading;
    /**
     * Weak, so the listener can be collected without unregistering; the palette task checks both
     * the reference and its target before calling.
     */
    private WeakReference<BlurBitmapListener> mBlurListener;
    private int mLoadFlags;
    private boolean mSafeMode;
    private HotNewsListener mSearchCallback;
    private com.android.launcher3.model.MostUsedAppModel mMostUsedApps;
    private WeakReference<SearchCallback> mSearchScreen;
    private RecommendHelper mRecommendHelper;
    /**
     * Set on the calling thread before a wallpaper or palette worker task is posted, and cleared
     * inside that task. While it is set, onWallpaperChanged, updatePalette and
     * checkLiveWallpaperChanged return at once, so a request that arrives meanwhile is dropped
     * rather than queued.
     */
    private boolean mWallpaperChanging;
    /**
     * The loader's dirty mark. LoaderTransaction.markLoaderDirty sets it, resetLoaderState clears
     * it, and mRefreshRunnable only refreshes popups while it is set. It is read and written under
     * mLock.
     */
    private boolean mPendingReload;
    /**
     * The deep-shortcut host permission as last recorded through setLastPopupState;
     * mRefreshRunnable compares the current permission with it.
     */
    private boolean mLastPopupCountSet;
    /**
     * The icon mask last read from the system overlay. The overlay broadcast only triggers a
     * reload when the newly read mask differs from this one.
     */
    private String mOverlayMask;
    /**
     * The current loader. startLoaderInternal replaces it and stopLoaderLocked stops it.
     * LoaderTransaction.close clears it only when it is still the same task, and a transaction
     * opened for any other task throws CancellationException.
     */
    LoaderTask mLoaderTask;
    /**
     * True from a LoaderTransaction's construction until its close; updateLoadedState also sets
     * it. Together with mWorkspaceLoaded it makes up isModelLoaded.
     */
    boolean mHasLoaderCompleted;
    /**
     * Set by markLoaderRunning and cleared when a LoaderTransaction opens. PackageUpdatedTask does
     * nothing while it is false, and startLoaderInternal needs it for a direct bind.
     */
    boolean mLoaderRunning;
    /**
     * Whether the freezer folder has been added. While the setting is on, changeFreezerState
     * creates the folder only once; when the setting turns off, it removes the folder only once.
     */
    private boolean mFreezeCreated;
    boolean mWorkspaceLoaded;
    /**
     * Monitor for the loader fields and for callback registration; LoaderTransaction's methods
     * take it from the loader's side.
     */
    final Object mLock = new Object();
    public boolean mDeferredFlag = false;
    /**
     * Only the first loadFilteredAppKeys call seeds mAllAppKeys with the preset keys and may fall
     * back to the default apps.
     */
    private boolean mFirstAppsLoad = true;
    /**
     * Cleared when a package is added, and raised again by bindAddedItems once added items have
     * been bound.
     */
    private boolean mAppsNeedRefresh = true;
    /**
     * The filtered view of mAllAppKeys as last bound. Each refilter replaces it with a new list
     * rather than changing it in place.
     */
    private ArrayList<ComponentKey> mFilteredAppKeys = new ArrayList<>();
    /**
     * Every app key known to the filter, fed by loadFilteredAppKeys and updateAllAppsList. Adding
     * does not check for keys already present.
     */
    private ArrayList<ComponentKey> mAllAppKeys = new ArrayList<>();
    /**
     * Deep shortcuts keyed by ShortcutKey, rebuilt from scratch by rebuildDeepShortcutMap; a later
     * entry for the same key replaces an earlier one.
     */
    private final Map<ShortcutKey, PopupEntry> mDeepShortcutMap = new HashMap<>();
    /**
     * Items added while the callbacks could not take them, because they were absent, stale or had
     * a locked workspace. The references are weak so the list does not keep the items alive.
     * onPreThemeChange refreshes their icons and clearPendingWorkspaceItems drops them. The list
     * is guarded by its own monitor.
     */
    private final ArrayList<WeakReference<ItemInfo>> mPendingWorkspaceItems = new ArrayList<>();
    /**
     * True from onPreThemeChange until onPosThemeChange; during that window bindAddedItems does
     * not queue pending items.
     */
    private boolean mIsThemeChanging = false;
    /**
     * Posted by scheduleRefresh after any earlier copy has been removed from the worker queue, so
     * a burst of requests ends in a single run.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            boolean value;
            synchronized (LauncherModel.this.mLock) {
                value = LauncherModel.this.mPendingReload;
            }
            // Popups refresh only when three things hold: a reload is pending, the host permission
            // differs from the state last recorded, and the user is unlocked. For example, with
            // the permission now granted and mLastPopupCountSet false, menus refresh and the app
            // is told the popup state changed.
            if (value && LauncherModel.this.mDeepShortcutManager.hasHostPermission() != LauncherModel.this.mLastPopupCountSet && !LauncherModel.this.mUserLocked) {
                LauncherModel.this.mCallbacks.executeOnMain(Callbacks::refreshPopupMenu);
                LauncherModel.this.mApp.onPopupStateChanged();
            }
        }
    };
    /**
     * Lets bindDeepShortcuts bind the multi-app shortcuts again even after the preference says
     * they were loaded; it is reset to false after each such bind.
     */
    private boolean mMultiAppLoaded = false;
    /**
     * Holds the current UI callbacks. execute, executeOnMain and executeAll deliver work to them.
     * getCallbackId together with isStale lets a delayed result be dropped when the callbacks were
     * replaced in the meantime.
     */
    private CallbackList mCallbacks = new CallbackDispatcher();
    private FolderAssorterImpl mFolderAssorter;
    private LabelHelper mLabelHelper;
    /**
     * Read from the lock state at construction and cleared only by the first USER_UNLOCKED
     * broadcast; mRefreshRunnable skips popups while it is set.
     */
    private boolean mUserLocked;
    private AppCacheHelper mAppCacheHelper;
    /**
     * Read once at construction. When true, onPackagesAvailable also reloads the whole workspace
     * for newly available packages.
     */
    boolean mIsExternalStorageRemovable;
    final LauncherAppState mApp;
    AllAppsList mBgAllAppsList;
    public WidgetsModel mWidgetsModel;
    IconCache mIconCache;
    final LauncherAppsCompat mLauncherApps;
    final UserManagerCompat mUserManager;
    /**
     * Created only when deep shortcuts are supported, otherwise null; scheduleRefresh tests the
     * same flag before posting work that uses it.
     */
    private DeepShortcutManager mDeepShortcutManager;
    private FreezerModel mFreezerModel;
    /**
     * Null unless hiding is enabled while the platform's own hide support is absent.
     */
    private HideModel mHideModel;
    private H5DataModel mH5CenterModel;
    /**
     * Null when downloading apps are not supported, and callers test for that before use. When
     * present, this model listens to it for download progress.
     */
    private DownloadingAppsModel mDownloadingAppsModel;
    private final PlanShowReporter mPlanShowReporter = new PlanShowReporter();

    static {
        // Widget providers that are never offered, matched by flattened component name
        sExcludedWidgetNames = new StringBuilder();
        sExcludedWidgetNames.append("com.android.systemui/com.android.systemui.widget.clean.CleanWidgetProvider");
        sExcludedWidgetNames.append("com.transsion.phonemanager/com.cyin.himgr.applicationmanager.appwidget.FreezeAppWidgetProvider");
        sExcludedWidgetNames.append("com.infinix.xui_theme/com.reallytek.switchwallpaper.MySwitchWallpaper");
        sExcludedWidgetNames.append("com.infinix.wallpaperswitch/com.infinix.wallpaperswitch.MySwitchWallpaper");
        sExcludedWidgetNames.append("com.transsion.switchwallpaper/com.transsion.widget.SwitchWallPaperAppWidgetProvider");
        sExcludedWidgetNames.append("com.rgk.wallpaper/com.rgk.wallpaper.WallpaperWidget");
        sExcludedWidgetNames.append("com.cyin.himgr/com.cyin.himgr.applicationmanager.appwidget.FreezeAppWidgetProvider");
        sExcludedWidgetNames.append("com.reallytek.gallery/com.reallytek.widget.SwitchWallPaperAppWidgetProvider");
    }

    /**
     * Builds the helpers from the application context, then sets the model parts from the
     * arguments. The power-saver observer and the download listener are registered here, so their
     * events can arrive as soon as construction ends.
     */
    LauncherModel(LauncherAppState app, IconCache iconCache, AppDataSource appDataSource) {
        Context context = LauncherAppState.getContext();
        this.mFolderAssorter = new FolderAssorterImpl(context);
        this.mLabelHelper = new LabelHelper(context);
        this.mUserLocked = ScreenUtils.isUserLocked(context);
        this.mAppCacheHelper = new AppCacheHelper(context);
        // Watches the secure setting and its descendant URIs. Nothing in this class unregisters
        // the observer, so it lasts as long as the process, and its onChange runs on the main
        // looper.
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("super_power_saving_mode"), true, new PowerSaverObserver());
        // Any exception from the storage query leaves removable storage off, so
        // onPackagesAvailable then skips its workspace reload.
        try {
            this.mIsExternalStorageRemovable = Environment.isExternalStorageRemovable();
        } catch (Exception e) {
            this.mIsExternalStorageRemovable = false;
            LauncherLog.error("call isExternalStorageRemovable error " + e);
        }
        this.mApp = app;
        this.mBgAllAppsList = new AllAppsList(iconCache, appDataSource);
        this.mWidgetsModel = new WidgetsModel(context, iconCache, appDataSource);
        this.mIconCache = iconCache;
        this.mLauncherApps = LauncherAppsCompat.getInstance(context);
        this.mUserManager = UserManagerCompat.getInstance(context);
        if (Utilities.SUPPORTS_DEEP_SHORTCUTS) {
            this.mDeepShortcutManager = DeepShortcutManager.getInstance(context);
        }
        this.mFreezerModel = new FreezerModel(context);
        if (!HideAppsNavigator.hideAppSupported && HideAppsNavigator.hideEnabled) {
            this.mHideModel = new HideModel(context, this);
        }
        this.mH5CenterModel = new H5DataModel(context);
        // Registering this model routes download progress into onIncrementalDownloadUpdated, which
        // turns it into a BaseModelUpdateTask on the worker.
        if (DownloadingAppsModel.isSupported(context)) {
            this.mDownloadingAppsModel = DownloadingAppsModel.getInstance();
            this.mDownloadingAppsModel.addListener(this);
        }
    }

    /**
     * Fills the item's position and id on the calling thread, then inserts the row and adds the
     * item to sBgDataModel on the worker. Callers may use item.id as soon as this returns, even
     * though the row is written later.
     */
    public static void addItemToDatabase(final Context context, final ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        // A hotseat item given a negative screen id takes its screen id from the hotseat's order
        // for its cell, but only when the context is the Launcher activity. Any other context
        // stores the negative id as given.
        if (context instanceof Launcher && screenId < 0L && container == ItemInfo.CONTAINER_HOTSEAT) {
            item.screenId = ((Launcher) context).getHotseat().getOrderInHotseat(cellX, cellY);
        } else {
            item.screenId = screenId;
        }
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        // The values are taken before the id is settled. putItemId may write an id itself; when it
        // returns false, a fresh id is generated and put under _id.
        item.onAddToDatabase(context, values);
        if (!XLauncher.putItemId(item, values)) {
            item.id = LauncherSettings.generateItemId();
            values.put("_id", Long.valueOf(item.id));
        }
        // Captured here, on the caller's thread, so trackItem records who asked for the add rather
        // than the worker's own stack.
        final StackTraceElement[] stackTrace = LauncherLog.captureStackTrace();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                LauncherLog.debug("RECORD_DEBUG addItemToDatabase item : " + String.valueOf(item));
                try {
                    // A full database only shows a toast; the model step below runs either way.
                    cr.insert(LauncherSettings.Favorites.CONTENT_URI, values);
                } catch (SQLiteFullException e) {
                    ToastUtils.show(context, "Database or disk is full!");
                }
                BgDataModel dataModel = LauncherModel.sBgDataModel;
                // The model changes under its own monitor after the insert, so readers that also
                // lock it see the item only once its row has been attempted.
                synchronized (dataModel) {
                    dataModel.trackItem(item.id, item, stackTrace);
                    dataModel.addItem(item);
                }
            }
        });
    }

    /**
     * Chooses between insert and update by the item's current container. A container of -1 leads
     * to a new row through addItemToDatabase; any other value leads to a position update of the
     * existing row.
     */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        if (item.container == -1L) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY);
        } else {
            moveItemInDatabase(context, item, container, screenId, cellX, cellY);
        }
    }

    /**
     * Runs on the worker through reloadAppInfo. The icon mask is re-read only for a non-null
     * component while icon consistency is on. The app cache always updates. The filter is
     * recomputed and bound only when updateFilter is set. The label of the component's package is
     * refreshed last.
     */
    private void bindComponentChanged(ComponentKey componentKey, boolean updateFilter) {
        if (componentKey != null && componentKey.componentName != null && app.config.LauncherFlags.iconConsistentSupport) {
            this.mOverlayMask = IconMaskHelper.getConfigIconMask();
        }
        this.mAppCacheHelper.update(componentKey);
        if (updateFilter) {
            this.mFilteredAppKeys = AllAppsFilter.filterApps(LauncherAppState.getContext(), this.mAllAppKeys);
            // A copy is bound, so a later replacement of mFilteredAppKeys cannot change the list
            // the callbacks hold.
            final ArrayList<ComponentKey> filteredApps = new ArrayList<>(this.mFilteredAppKeys);
            this.mCallbacks.execute(callbacks -> callbacks.bindFilteredApps(filteredApps));
        }
        if (componentKey != null) {
            ComponentName componentName = componentKey.componentName;
            if (componentName != null) {
                this.mLabelHelper.updateLabel(componentName.getPackageName());
            }
        }
    }

    /**
     * Caller must hold mLock; both callers take it before asking the current loader to stop.
     */
    private void stopLoaderLocked() {
        LoaderTask oldTask = this.mLoaderTask;
        if (oldTask != null) {
            oldTask.stopLocked();
        }
    }

    /**
     * Only active in dogfood builds. It throws unless mLoaderRunning is set and no loader task is
     * inside the bind window that mIsLoading marks.
     */
    private void assertNotLoadingShortcut() {
        if (LauncherAppState.isDogfoodBuild()) {
            synchronized (this.mLock) {
                if (!this.mLoaderRunning || (this.mLoaderTask != null && this.mIsLoading)) {
                    throw new RuntimeException("Trying to add shortcut while loader is running");
                }
            }
        }
    }

    /**
     * Throws when called on the worker thread; addCallbacks uses it so that callbacks are only
     * swapped from another thread.
     */
    private void assertUnbindOnMainThread() {
        if (isWorkerThread()) {
            throw new RuntimeException("Expected unbindLauncherItemInfos() to be called from the main thread");
        }
    }

    /**
     * Runs on the worker through updateAllAppsVisibility. Adding appends the keys even when they
     * are already present, and removing drops every equal key. The whole filter is then recomputed
     * from mAllAppKeys and a copy is bound, so the callbacks always get a full filtered list
     * rather than a delta.
     */
    private void updateAllAppsList(boolean added, ArrayList<ComponentKey> componentKeys) {
        if (added) {
            this.mAllAppKeys.addAll(componentKeys);
        } else {
            this.mAllAppKeys.removeAll(componentKeys);
        }
        this.mFilteredAppKeys = AllAppsFilter.filterApps(LauncherAppState.getContext(), this.mAllAppKeys);
        final ArrayList<ComponentKey> filteredApps = new ArrayList<>(this.mFilteredAppKeys);
        this.mCallbacks.execute(callbacks -> callbacks.bindFilteredApps(filteredApps));
    }

    /**
     * Pins the deep shortcuts named by the shortcut configuration. For each configured package it
     * takes the first launcher activity of the current user and asks for the shortcuts whose ids
     * the model already knows for that activity. It keeps those whose id is listed in the
     * configuration and adds them through addAndBind. The model monitor is held for the whole
     * walk, including the calls to the shortcut service.
     */
    private void bindConfigDeepShortcuts() {
        Context context = LauncherAppState.getContext();
        synchronized (sBgDataModel) {
            HashMap<String, List<String>> configMap = DeepShortcutManager.getConfigMap(context);
            if (configMap != null && !configMap.isEmpty()) {
                ArrayList<ShortcutInfo> shortcutItems = new ArrayList<>();
                UserHandleCompat user = UserHandleCompat.myUserHandle();
                for (Map.Entry<String, List<String>> entry : configMap.entrySet()) {
                    String pkgName = entry.getKey();
                    // Virtual activities are ignored; a package with no activity for the user is
                    // logged and skipped.
                    List<LauncherActivityInfoCompat> apps = this.mLauncherApps.getActivityListIgnoreVirtual(pkgName, user, false);
                    if (apps == null || apps.isEmpty()) {
                        LauncherLog.error("bindConfigDeepShortcut not found app.");
                        continue;
                    }
                    // Only the first activity serves as the key into deepShortcutMap, so shortcuts
                    // recorded under another activity of the same package are not seen.
                    ComponentName activityName = apps.get(0).getComponentName();
                    List<String> ids = entry.getValue();
                    List<String> list = sBgDataModel.deepShortcutMap.get(new ComponentKey(activityName, UserHandleCompat.myUserHandle()));
                    LauncherLog.debug("bindConfigDeepShortcut list is " + ((list != null && !list.isEmpty()) ? list.get(0) : "empty"));
                    // A null list means the model has no shortcut ids for that activity, so
                    // nothing is pinned for it.
                    if (list != null) {
                        List<PopupEntry> shortcuts = PopupPopulator.filterAndSortShortcuts(DeepShortcutManager.getInstance(context).getShortcutsForActivity(activityName, list, UserHandleCompat.myUserHandle()), null);
                        for (int i = 0; i < shortcuts.size(); i++) {
                            PopupEntry wrapper = shortcuts.get(i);
                            ShortcutInfo item = new ShortcutInfo(wrapper, context, true);
                            String id = item.getDeepShortcutId();
                            // Only ids that appear in the package's configured list are pinned.
                            // For example, with config [a, b] and shortcuts a and c reported, only
                            // a is added.
                            if (id != null && ids.contains(id)) {
                                item.setPopupIcon(PopupIconFactory.loadIconWithBadge(wrapper, context, false));
                                // The copy is made after the badged popup icon is set. The copy is
                                // what bindDeepShortcut refreshes and what gets added.
                                ShortcutInfo info2 = new ShortcutInfo(item);
                                bindDeepShortcut(info2, wrapper);
                                shortcutItems.add(info2);
                            } else {
                                LauncherLog.debug("bindConfigDeepShortcut id != config : " + id);
                            }
                        }
                    }
                }
                // checkRepeated is true, so a shortcut already stored in the database is dropped
                // by addAndBindAddedWorkspaceItems rather than added twice.
                if (shortcutItems.size() > 0) {
                    addAndBind(context, shortcutItems, true, false);
                }
            }
        }
    }

    /**
     * Called on the worker after an item's row changes, to keep workspaceItems in line with the
     * model's own copy of the item. A container that is neither desktop, hotseat nor a known
     * folder is only logged. When the model's copy sits on the desktop or hotseat and has one of
     * the listed types, it is added to workspaceItems once. In every other case it is removed,
     * including when the model has no item with that id.
     */
    static void updateItemInMaps(ItemInfo item, long itemId, StackTraceElement[] stackTrace) {
        BgDataModel dataModel = sBgDataModel;
        synchronized (dataModel) {
            dataModel.trackItem(itemId, item, stackTrace);
            long container = item.container;
            if (container != ItemInfo.CONTAINER_DESKTOP && container != ItemInfo.CONTAINER_HOTSEAT && !dataModel.folders.containsKey(container)) {
                Log.e("Launcher.Model", "item: " + item + " container being set to: " + item.container + ", not in the list of folders");
            }
            // The decision uses the model's copy for this id, not the passed item, so a caller's
            // detached copy does not decide membership.
            ItemInfo modelItem = dataModel.itemsIdMap.get(itemId);
            if (modelItem != null) {
                long modelContainer = modelItem.container;
                if (modelContainer == ItemInfo.CONTAINER_DESKTOP || modelContainer == ItemInfo.CONTAINER_HOTSEAT) {
                    int type = modelItem.itemType;
                    // For example, an item of type 1 moved from a folder onto the desktop is added
                    // here. Moved back into a folder, its container fails the test above and it
                    // falls through to the removal.
                    if ((type == 0 || type == 1 || type == 2 || type == 6 || type == 7 || type == 8) && !dataModel.workspaceItems.contains(modelItem)) {
                        dataModel.workspaceItems.add(modelItem);
                    }
                    return;
                }
            }
            // When the id is unknown, modelItem is null, and removing null from the list changes
            // nothing.
            dataModel.workspaceItems.remove(modelItem);
        }
    }

    /**
     * Pins every deep shortcut the model knows for DIALER_FALLBACK_COMPONENT, with no
     * configuration filter, and adds them through addAndBind with duplicate checking. Only
     * bindDeepShortcuts calls it.
     */
    private void bindMultiAppShortcuts() {
        Context context = LauncherAppState.getContext();
        synchronized (sBgDataModel) {
            ComponentName multiApp = DIALER_FALLBACK_COMPONENT;
            List<String> list = sBgDataModel.deepShortcutMap.get(new ComponentKey(multiApp, UserHandleCompat.myUserHandle()));
            if (list != null) {
                List<PopupEntry> shortcuts = PopupPopulator.filterAndSortShortcuts(DeepShortcutManager.getInstance(context).getShortcutsForActivity(multiApp, list, UserHandleCompat.myUserHandle()), null);
                ArrayList<ShortcutInfo> shortcutItems = new ArrayList<>();
                for (int i = 0; i < shortcuts.size(); i++) {
                    PopupEntry wrapper = shortcuts.get(i);
                    ShortcutInfo item = new ShortcutInfo(wrapper, context, true);
                    item.setPopupIcon(PopupIconFactory.loadIconWithBadge(wrapper, context, false));
                    ShortcutInfo info2 = new ShortcutInfo(item);
                    bindDeepShortcut(info2, wrapper);
                    shortcutItems.add(info2);
                }
                if (shortcutItems.size() > 0) {
                    addAndBind(context, shortcutItems, true, false);
                }
            }
        }
    }

    /**
     * Finds the top-level items of a package for a user. Folder contents are not walked, because
     * filterItemsInternal is told not to. A shortcut whose intent carries a gamelib extra equal to
     * the package counts too, even when its target lies elsewhere.
     */
    public static ArrayList<ItemInfo> getShortcutsForPackage(final String packageName, final UserHandleCompat user) {
        ItemFilter filter = new ItemFilter() {
            @Override
            public boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
                if (info instanceof ShortcutInfo) {
                    ShortcutInfo shortcut = (ShortcutInfo) info;
                    Intent intent = shortcut.intent;
                    if (intent != null && intent.getStringExtra("gamelib") != null) {
                        String gameLib = shortcut.intent.getStringExtra("gamelib");
                        if (packageName.equals(gameLib) && info.user.equals(user)) {
                            return true;
                        }
                    }
                }
                // For shortcuts without a component, filterItemsInternal passes a made-up
                // ComponentName whose package is the intent's package, so this test then compares
                // against that package.
                return cn.getPackageName().equals(packageName) && info.user.equals(user);
            }
        };
        return filterItemsInternal(sBgDataModel.itemsIdMap, filter, false);
    }

    /**
     * Reads the screen ids in screenRank order on the calling thread, so callers run it on the
     * worker. A null cursor gives an empty list. A row whose id cannot be read is logged and
     * skipped. The cursor is closed in every case.
     */
    public static ArrayList<Long> loadWorkspaceScreenIds(Context context) {
        Cursor sc = context.getContentResolver().query(LauncherSettings.WorkspaceScreens.CONTENT_URI, null, null, null, "screenRank");
        if (sc != null) {
            int count = sc.getCount();
            ArrayList<Long> allScreens = new ArrayList<>(count);
            try {
                int idIndex = sc.getColumnIndexOrThrow("_id");
                while (sc.moveToNext()) {
                    try {
                        LauncherLog.debug("LAUNCHER_DEBUG loadWorkspaceScreensDb screenID : " + sc.getLong(idIndex));
                        allScreens.add(Long.valueOf(sc.getLong(idIndex)));
                    } catch (Exception e) {
                        Launcher.addDumpLog("Launcher.Model", "Desktop items loading interrupted - invalid screens: " + e, true);
                    }
                }
            } finally {
                sc.close();
            }
            return allScreens;
        }
        return new ArrayList<>();
    }

    /**
     * Writes every column that onAddToDatabase produces, asynchronously through runOnWorker, and
     * syncs the maps afterwards.
     */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        updateItemInDatabaseSync(context, item, false);
    }

    /**
     * Called under mLock from startLoaderInternal. Unless loadFlags already holds bit 4 or bit 8,
     * a pending grid-profile change invalidates the device profile, is reported to the callbacks
     * and is then cleared. The return is 4 when the big-folder setting is on, otherwise 0. For
     * example, loadFlags 0 with big folders on returns 4, which the caller ORs in; a later call
     * passing 4 skips the whole check and returns 0.
     */
    private int checkGridSizeChange(int loadFlags) {
        if ((loadFlags & 4) == 0 && (loadFlags & 8) == 0) {
            LauncherAppState launcherAppState = LauncherAppState.getInstance();
            boolean showBigFolder = GridSettings.isBigFolderSetting();
            GridSettings.ProfileChangeTracker profileChangeTracker = launcherAppState.getProfileChangeTracker();
            if (profileChangeTracker.hasAnyChange()) {
                DynamicGridSettings.logDebug("mayGridSizeChange profile change");
                launcherAppState.invalidateDeviceProfile();
                // Only the current callbacks learn of the change. When there are none the change
                // is logged, but the tracker is still cleared, so that change is never reported.
                Callbacks callbacks = this.mCallbacks.getCallbacks();
                if (callbacks != null) {
                    callbacks.onDeviceProfileChanged(launcherAppState, Boolean.FALSE);
                } else {
                    DynamicGridSettings.logDebug("mayGridSizeChange callbacks is null");
                }
                profileChangeTracker.clearChanges();
            }
            if (showBigFolder) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Writes every column. isSync picks postOnWorker instead of runOnWorker for the write, and in
     * both cases the model maps follow the write.
     */
    public static void updateItemInDatabaseSync(Context context, ItemInfo item, boolean isSync) {
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        updateItemInDatabaseHelper(context, values, item, "updateItemInDatabase", isSync);
    }

    private void notifyAppsChanged(ArrayList<ShortcutInfo> updatedShortcuts, ArrayList<ShortcutInfo> removedShortcuts, UserHandleCompat user) {
        notifyShortcutsUpdated(updatedShortcuts, removedShortcuts, user, null);
    }

    /**
     * Returns the first resolved activity that has activityInfo, or null when nothing resolves.
     * The resolver's order decides which dialer wins when several exist.
     */
    private static ComponentName getDialerComponent(Context context) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 65536);
        if (infoList != null && infoList.size() != 0) {
            for (ResolveInfo info : infoList) {
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo != null) {
                    String packageName = activityInfo.packageName;
                    String className = activityInfo.name;
                    return new ComponentName(packageName, className);
                }
            }
        }
        return null;
    }

    /**
     * Like moveItemInDatabase, but also stores the spans. Only the listed columns are written;
     * rank is written from the item as it stands.
     */
    public static void modifyItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY, int spanX, int spanY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.spanX = spanX;
        item.spanY = spanY;
        if (context instanceof Launcher && screenId < 0L && container == ItemInfo.CONTAINER_HOTSEAT) {
            item.screenId = ((Launcher) context).getHotseat().getOrderInHotseat(cellX, cellY);
        } else {
            item.screenId = screenId;
        }
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(item.container));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("rank", Integer.valueOf(item.rank));
        values.put("spanX", Integer.valueOf(item.spanX));
        values.put("spanY", Integer.valueOf(item.spanY));
        values.put("screen", Long.valueOf(item.screenId));
        writeItemValues(context, values, item, "modifyItemInDatabase");
    }

    /**
     * Always asynchronous: the helper is called with isSync false.
     */
    static void writeItemValues(Context context, ContentValues values, ItemInfo item, String callingFunction) {
        updateItemInDatabaseHelper(context, values, item, callingFunction, false);
    }

    /**
     * Nothing is delivered when both lists are empty. removeIds may be null and is passed on as
     * is.
     */
    private void notifyShortcutsUpdated(final ArrayList<ShortcutInfo> updatedShortcuts, final ArrayList<ShortcutInfo> removedShortcuts, final UserHandleCompat user, final List<Long> removeIds) {
        if (!updatedShortcuts.isEmpty() || !removedShortcuts.isEmpty()) {
            this.mCallbacks.execute(callbacks -> callbacks.bindShortcutsChanged(updatedShortcuts, removedShortcuts, user, removeIds));
        }
    }

    /**
     * Fills the provider cache only when it is empty, since updateIds is false, then looks the
     * provider up by component and user. The lock taken inside getWidgetProviders is the same
     * monitor, which Java lets this thread take again.
     */
    public static LauncherAppWidgetProviderInfo findWidgetProviderInfo(Context context, ComponentName componentName, UserHandleCompat userHandle, BgDataModel bgDataModel) {
        synchronized (bgDataModel) {
            getWidgetProviders(context.getApplicationContext(), false, bgDataModel);
            return bgDataModel.widgetProviders.get(new ComponentKey(componentName, userHandle));
        }
    }

    /**
     * Only container, cells, rank and screen are written; spans and all other columns keep their
     * stored values. The hotseat rule matches addItemToDatabase.
     */
    public static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        if (context instanceof Launcher && screenId < 0L && container == ItemInfo.CONTAINER_HOTSEAT) {
            item.screenId = ((Launcher) context).getHotseat().getOrderInHotseat(cellX, cellY);
        } else {
            item.screenId = screenId;
        }
        ContentValues values = new ContentValues();
        values.put("container", Long.valueOf(item.container));
        values.put("cellX", Integer.valueOf(item.cellX));
        values.put("cellY", Integer.valueOf(item.cellY));
        values.put("rank", Integer.valueOf(item.rank));
        values.put("screen", Long.valueOf(item.screenId));
        writeItemValues(context, values, item, "moveItemInDatabase");
    }

    /**
     * Captures the id, the URI and the caller's stack now, and runs the update and the map sync on
     * the worker. The ContentValues object is not copied, so a caller must not change it after
     * this call. The update's row count is only logged.
     */
    static void updateItemInDatabaseHelper(Context context, final ContentValues values, final ItemInfo item, String callingFunction, boolean isSync) {
        final long id = item.id;
        final Uri uri = LauncherSettings.Favorites.getContentUri(id);
        final ContentResolver cr = context.getContentResolver();
        final StackTraceElement[] stackTrace = LauncherLog.captureStackTrace();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LauncherLog.debug("RECORD_DEBUG updateItemInDatabaseHelper ret:" + cr.update(uri, values, null, null) + ",item:" + String.valueOf(item));
                // The maps follow the database write in the same task, so updateItemInMaps sees
                // the container the caller just set.
                LauncherModel.updateItemInMaps(item, id, stackTrace);
            }
        };
        if (isSync) {
            postOnWorker(r);
        } else {
            runOnWorker(r);
        }
    }

    /**
     * Moves a batch of items into one container. Cells come from each item as it stands, while
     * container and screen are overwritten. The hotseat rule is checked per item, and the rows go
     * out as one batch through updateItemsInDatabaseHelper.
     */
    public static void moveItemsInDatabase(Context context, ArrayList<ItemInfo> items, long container, int screen) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ItemInfo item = items.get(i);
            item.container = container;
            if (context instanceof Launcher && screen < 0 && container == ItemInfo.CONTAINER_HOTSEAT) {
                item.screenId = ((Launcher) context).getHotseat().getOrderInHotseat(item.cellX, item.cellY);
            } else {
                item.screenId = screen;
            }
            ContentValues values = new ContentValues();
            values.put("container", Long.valueOf(item.container));
            values.put("cellX", Integer.valueOf(item.cellX));
            values.put("cellY", Integer.valueOf(item.cellY));
            values.put("rank", Integer.valueOf(item.rank));
            values.put("screen", Long.valueOf(item.screenId));
            contentValues.add(values);
        }
        updateItemsInDatabaseHelper(context, contentValues, items, "moveItemInDatabase");
    }

    /**
     * Builds full values for each item and hands both lists, index-aligned, to the batch helper.
     */
    public static void updateItemsInDatabase(Context context, ArrayList<ItemInfo> items, String callingFunction) {
        ArrayList<ContentValues> contentValues = new ArrayList<>();
        items.size();
        for (ItemInfo item : items) {
            ContentValues values = new ContentValues();
            item.onAddToDatabase(context, values);
            contentValues.add(values);
        }
        updateItemsInDatabaseHelper(context, contentValues, items, callingFunction);
    }

    /**
     * Decides whether a workspace shortcut stands for the same target as an app or shortcut being
     * added, by comparing the object's intent with the shortcut's target intent in steps. An
     * action or component present on the object but missing on the shortcut rules the pair out.
     * Matching components or actions with equal non-empty titles decide early. Everything else
     * falls back to comparing intent URI text. Objects that are neither AppInfo nor ShortcutInfo
     * never match.
     */
    private boolean matchesIntent(Object object, ShortcutInfo info) {
        boolean isApp = object instanceof AppInfo;
        Intent sShortcutIntent;
        CharSequence sShortcutTitle;
        if (isApp) {
            AppInfo appInfo = (AppInfo) object;
            sShortcutIntent = appInfo.intent;
            sShortcutTitle = appInfo.title;
        } else {
            if (!(object instanceof ShortcutInfo)) {
                return false;
            }
            ShortcutInfo info2 = (ShortcutInfo) object;
            sShortcutIntent = info2.intent;
            sShortcutTitle = info2.title;
        }
        Intent tmpIntent = info.getTargetIntent();
        ComponentName mComp = sShortcutIntent.getComponent();
        ComponentName tmpComp = tmpIntent.getComponent();
        // If the object has an action the shortcut lacks, or a component the shortcut lacks, they
        // cannot match.
        if ((tmpIntent.getAction() == null && sShortcutIntent.getAction() != null) || (mComp != null && tmpComp == null)) {
            return false;
        }
        // Different components match only for a non-app object in the same package with the same
        // non-empty title and the same extras text. Two shortcuts of one app that differ only in
        // their target class are an example.
        if (mComp != null && tmpComp != null) {
            if (!mComp.equals(tmpComp)) {
                return mComp.getPackageName().equals(tmpComp.getPackageName()) && !isApp
                        && sShortcutIntent.getExtras() != null && tmpIntent.getExtras() != null && sShortcutTitle != null
                        && !sShortcutTitle.equals("") && sShortcutTitle.equals(info.title)
                        && sShortcutIntent.getExtras().toString().equals(tmpIntent.getExtras().toString());
            }
            // A shared component with equal non-empty titles matches unless either side carries
            // the launcher's deep-shortcut category; deep shortcuts of one activity share
            // component and title, so that case is left out. A title mismatch drops through to the
            // URI comparison below.
            if (sShortcutTitle != null && !sShortcutTitle.equals("") && sShortcutTitle.equals(info.title)) {
                Set<String> sCategories = sShortcutIntent.getCategories();
                Set<String> tCategories = tmpIntent.getCategories();
                if ((sCategories != null && sCategories.contains("com.transsion.XOSLauncher.DEEP_SHORTCUT"))
                        || (tCategories != null && tCategories.contains("com.transsion.XOSLauncher.DEEP_SHORTCUT"))) {
                    LauncherLog.debug("Same component,same tile, do not check deepShortcut.");
                    return false;
                }
                return true;
            }
        } else if (sShortcutIntent.getAction() != null && tmpIntent.getAction() != null) {
            // With at most one component present and both actions set, a differing action rules
            // the pair out, and an equal action with an equal non-empty title matches.
            if (!sShortcutIntent.getAction().equals(tmpIntent.getAction())) {
                return false;
            }
            if (sShortcutTitle != null && !sShortcutTitle.equals("") && sShortcutTitle.equals(info.title)) {
                return true;
            }
        }
        // Fall back to comparing the intent URIs without flags and launcher category
        Intent sTempIntent = new Intent(sShortcutIntent);
        Intent tempIntent = new Intent(tmpIntent);
        // Flags and the launcher category are stripped from both copies, so launch flags or a
        // category added by the launcher do not count. Note the names: tempIntentUri holds the
        // object's text and sTempIntentUri holds the shortcut's.
        sTempIntent.setFlags(0);
        if (sTempIntent.hasCategory("android.intent.category.LAUNCHER")) {
            sTempIntent.removeCategory("android.intent.category.LAUNCHER");
        }
        String tempIntentUri = sTempIntent.toUri(0).replace("end", "");
        LauncherLog.error("checkDetails tempIntentUri:" + tempIntentUri);
        tempIntent.setFlags(0);
        if (tempIntent.hasCategory("android.intent.category.LAUNCHER")) {
            tempIntent.removeCategory("android.intent.category.LAUNCHER");
        }
        String sTempIntentUri = tempIntent.toUri(0).replace("end", "");
        LauncherLog.error("checkDetails sTempIntentUri:" + sTempIntentUri);
        // A substring test: the object's text must appear within the shortcut's. A shortcut whose
        // URI text only adds extras after the object's fields therefore still matches.
        return sTempIntentUri.contains(tempIntentUri);
    }

    /**
     * Gives the component a shortcut's icon is themed by. That is its target component. A shortcut
     * with no target gets one built from the intent's package and gamelib extra when both exist,
     * else null. A shortcut with a custom icon yields null unless it points into the settings
     * package, so theming leaves its icon alone.
     */
    public static ComponentName getShortcutComponent(ShortcutInfo info) {
        ComponentName componentName = info.getTargetComponent();
        if (componentName == null) {
            LauncherLog.error("info component is null! Info is " + info);
            if (info.getIntent() != null && info.getIntent().getPackage() != null && info.getIntent().getStringExtra("gamelib") != null) {
                componentName = new ComponentName(info.getIntent().getPackage(), info.getIntent().getStringExtra("gamelib"));
            }
        } else if (info.customIcon && !componentName.getPackageName().equals("com.android.settings")) {
            return null;
        }
        return componentName;
    }

    /**
     * Applies one update per item as a single batch on the worker. contentValues and items must be
     * index-aligned and of equal length. The maps are synced inside the loop before the batch
     * runs, so the model changes even when applyBatch throws; the exception is only printed.
     */
    static void updateItemsInDatabaseHelper(Context context, final ArrayList<ContentValues> contentValues, final ArrayList<ItemInfo> items, String callingFunction) {
        final ContentResolver cr = context.getContentResolver();
        final StackTraceElement[] stackTrace = LauncherLog.captureStackTrace();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    ItemInfo item = items.get(i);
                    long id = item.id;
                    Uri uri = LauncherSettings.Favorites.getContentUri(id);
                    ContentValues values = contentValues.get(i);
                    ops.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
                    LauncherModel.updateItemInMaps(item, id, stackTrace);
                }
                try {
                    cr.applyBatch(LauncherProvider.AUTHORITY, ops);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a fresh list of the cached providers. The cache in dataModel is rebuilt when it is
     * empty or when updateIds is set. System providers that shouldSkipWidget rejects are left out.
     * The data model's custom widgets are added with their spans initialized. The new map then
     * replaces the old in one step under the model's monitor. If anything throws, the list holds
     * whatever the cache had.
     */
    public static List<LauncherAppWidgetProviderInfo> getWidgetProviders(Context context, boolean updateIds, BgDataModel dataModel) {
        ArrayList<LauncherAppWidgetProviderInfo> widgets = new ArrayList<>();
        if (dataModel == null) {
            return widgets;
        }
        try {
            synchronized (dataModel) {
                if (dataModel.widgetProviders.isEmpty() || updateIds) {
                    HashMap<ComponentKey, LauncherAppWidgetProviderInfo> widgetsMap = new HashMap<>();
                    AppWidgetManagerCompat widgetManager = AppWidgetManagerCompat.getInstance(context);
                    for (AppWidgetProviderInfo appWidgetInfo : widgetManager.getAllProviders()) {
                        if (shouldSkipWidget(appWidgetInfo.provider, context)) {
                            continue;
                        }
                        LauncherAppWidgetProviderInfo info = LauncherAppWidgetProviderInfo.fromProviderInfo(context, appWidgetInfo);
                        UserHandleCompat user = widgetManager.getUser(info);
                        // Keyed by provider and user, so a provider installed in two profiles
                        // gives two entries, and a custom widget with the same key replaces a
                        // system one.
                        widgetsMap.put(new ComponentKey(info.provider, user), info);
                    }
                    int count = dataModel.customWidgets.size();
                    for (int i = 0; i < count; i++) {
                        LauncherAppWidgetProviderInfo info = dataModel.customWidgets.valueAt(i);
                        info.initSpans();
                        UserHandleCompat user = widgetManager.getUser(info);
                        widgetsMap.put(new ComponentKey(info.provider, user), info);
                    }
                    dataModel.widgetProviders.clear();
                    dataModel.widgetProviders.putAll(widgetsMap);
                }
                widgets.addAll(dataModel.widgetProviders.values());
                return widgets;
            }
        } catch (Exception e) {
            LauncherLog.error("getWidgetProviders error : " + e);
            synchronized (dataModel) {
                widgets.addAll(dataModel.widgetProviders.values());
                return widgets;
            }
        }
    }

    /**
     * The worker's looper, for handlers that must run their messages on the same thread as the
     * worker tasks here.
     */
    public static Looper getWorkerLooper() {
        return ThreadPools.WORKER.getLooper();
    }

    /**
     * On the worker, deletes the folder's child rows (those whose container equals the folder id)
     * before the folder's own row. It then takes both out of the model and empties info.contents
     * under the model's monitor. A caller that needs the contents afterwards must copy them first,
     * as removeCloudFolder does.
     */
    public static void deleteFolderContentsFromDatabase(Context context, final FolderInfo info) {
        final ContentResolver cr = context.getContentResolver();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                cr.delete(LauncherSettings.Favorites.CONTENT_URI, "container=" + info.id, null);
                cr.delete(LauncherSettings.Favorites.getContentUri(info.id), null, null);
                LauncherLog.debug("RECORD_DEBUG deleteFolderContentsFromDatabase folderInfo : " + String.valueOf(info));
                BgDataModel dataModel = LauncherModel.sBgDataModel;
                synchronized (dataModel) {
                    dataModel.removeItem(info);
                    dataModel.removeItems(info.contents);
                    info.contents.clear();
                }
            }
        });
    }

    /**
     * Refreshes a shortcut's icon in one of three ways. A virtual folder icon redraws itself. An
     * icon resource is reloaded from its package. Otherwise the custom icon stored in the database
     * is passed through the theme agent at the grid's icon size, and the icon only changes when
     * the agent returns one.
     */
    public static void refreshShortcutIcon(Context context, ShortcutInfo si) {
        if (si.isVirtualFolderIcon) {
            si.updateVirtualFolderIcon(context);
            return;
        }
        Intent.ShortcutIconResource iconResource = si.iconResource;
        if (iconResource != null) {
            si.setIcon(Utilities.createIconFromResource(iconResource.packageName, iconResource.resourceName, context));
        } else {
            Bitmap icon = getCustomShortcutIcon(context, si);
            int targetSize = LauncherAppState.getInstance().getInvariantDeviceProfile().iconBitmapSize;
            ComponentName origin = getShortcutComponent(si);
            Bitmap themeIcon = XThemeAgent.getInstance().getThemeIcon(context, origin, icon, targetSize, targetSize);
            if (themeIcon != null) {
                si.setIcon(themeIcon);
            }
        }
    }

    /**
     * Deletes through deleteItems, so the item's id is set to -1 once the worker has removed its
     * row.
     */
    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        deleteItems(context, items);
    }

    /**
     * Resolves the dialer once: the dial intent first, then three fixed packages in order. Each
     * later step only runs while sDialerComponent is still null, and a failed search leaves it
     * null so the next call retries.
     */
    public static void initDialerComponent(Context context) {
        if (sDialerComponent == null) {
            if ((sDialerComponent = getDialerComponent(context)) == null) {
                Intent launcherIntent = Freezer.getLauncherIntent("com.sh.smart.caller");
                if (launcherIntent != null && launcherIntent.getComponent() != null) {
                    sDialerComponent = launcherIntent.getComponent();
                }
            }
            if (sDialerComponent == null) {
                Intent launcherIntent2 = Freezer.getLauncherIntent("com.android.dialer");
                if (launcherIntent2 != null && launcherIntent2.getComponent() != null) {
                    sDialerComponent = launcherIntent2.getComponent();
                }
            }
            if (sDialerComponent == null) {
                Intent launcherIntent3 = Freezer.getLauncherIntent("com.google.android.dialer");
                if (launcherIntent3 != null && launcherIntent3.getComponent() != null) {
                    sDialerComponent = launcherIntent3.getComponent();
                }
            }
        }
    }

    /**
     * Passes true, so each item's id is reset to -1 after its row is removed.
     */
    public static void deleteItems(Context context, ArrayList<? extends ItemInfo> items) {
        deleteItemsFromDatabase(context, items, true);
    }

    /**
     * On the worker, deletes each item's row, removes the item from the model and, when the flag
     * is set, sets item.id to -1. The flag resets the id only; the container keeps its value.
     */
    public static void deleteItemsFromDatabase(Context context, final ArrayList<? extends ItemInfo> items, final boolean resetContainer) {
        final ContentResolver cr = context.getContentResolver();
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                for (ItemInfo item : items) {
                    LauncherLog.debug("RECORD_DEBUG deleteItemsFromDatabase item:" + item);
                    Uri uri = LauncherSettings.Favorites.getContentUri(item.id);
                    cr.delete(uri, null, null);
                    BgDataModel dataModel = LauncherModel.sBgDataModel;
                    synchronized (dataModel) {
                        dataModel.removeItem(item);
                        if (resetContainer) {
                            item.id = -1L;
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a legacy uninstall-shortcut intent. Rows whose title contains the name are read
     * back, and a row is taken when its intent filter-equals the target, its title equals the name
     * exactly and the name contains a plus sign. Taken rows of any type but 0 are deleted. Only
     * rows of type 7 are also dropped from the model, and only those make the result true.
     */
    private static boolean removeMatchingShortcuts(Context context, Intent intent) {
        boolean deleted = false;
        if (intent == null) {
            return false;
        }
        Intent targetIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        String name = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        if (targetIntent != null && name != null) {
            ContentResolver cr = context.getContentResolver();
            // The LIKE pattern only narrows the read; the exact title and intent tests below
            // decide.
            Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, new String[]{"_id", "intent", "title", "itemType"}, "title like ?", new String[]{"%" + name + "%"}, null);
            int intentIndex = c.getColumnIndexOrThrow("intent");
            int idIndex = c.getColumnIndexOrThrow("_id");
            int titleIndex = c.getColumnIndexOrThrow("title");
            int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            try {
                deleted = false;
                while (c.moveToNext()) {
                    try {
                        String intentUri = c.getString(intentIndex);
                        String shortcutName = c.getString(titleIndex);
                        if (intentUri != null && targetIntent.filterEquals(Intent.parseUri(intentUri, 0)) && name.contains("+") && name.equals(shortcutName)) {
                            long id = c.getLong(idIndex);
                            int itemType = c.getInt(itemTypeIndex);
                            Uri uri = LauncherSettings.Favorites.getContentUri(id);
                            // For example, a matching row of type 1 is deleted from the database,
                            // yet the result stays false, so onNewAppInstalled does not tell the
                            // callbacks.
                            if (itemType != 0) {
                                cr.delete(uri, null, null);
                                if (itemType == 7) {
                                    ShortcutKey key = ShortcutKey.fromIntent(Intent.parseUri(intentUri, 0), UserHandleCompat.fromUser(android.os.Process.myUserHandle()));
                                    if (key != null) {
                                        sBgDataModel.removeDeepShortcut(key);
                                    }
                                    sBgDataModel.itemsIdMap.remove(id);
                                    deleted = true;
                                }
                            }
                        }
                    } catch (URISyntaxException e) {
                        // A row whose stored intent cannot be parsed is skipped, and the loop goes
                        // on with the next one.
                        e.printStackTrace();
                    }
                }
            } finally {
                Utilities.closeSilently(c);
            }
        }
        return deleted;
    }

    /**
     * Removes the package's top-level items without resetting their ids, since false is passed.
     */
    public static void deletePackageItems(Context context, String packageName, UserHandleCompat user) {
        deleteItemsFromDatabase(context, getShortcutsForPackage(packageName, user), false);
    }

    /**
     * Queues the runnable on the worker behind anything already posted; runOnWorker uses the
     * worker's execute instead.
     */
    public static void postOnWorker(Runnable runnable) {
        ThreadPools.WORKER.post(runnable);
    }

    static boolean isPackageDisabled(Context context, String packageName, UserHandleCompat user) {
        return !LauncherAppsCompat.getInstance(context).isPackageEnabledForProfile(packageName, user);
    }

    /**
     * Like filterItemsInternal, with the contents of unlocked folders included.
     */
    static ArrayList<ItemInfo> filterItems(Iterable<ItemInfo> infos, ItemFilter filter) {
        return filterItemsInternal(infos, filter, true);
    }

    /**
     * Walks the items and asks the filter about three kinds: each shortcut, each IntentItemInfo by
     * its provider and, when asked, the contents of unlocked folders. Results go into a HashSet,
     * so an item reached twice appears once, and the returned order is not the model's order.
     */
    static ArrayList<ItemInfo> filterItemsInternal(Iterable<ItemInfo> infos, ItemFilter filter, boolean includeFolderContents) {
        HashSet<ItemInfo> filtered = new HashSet<>();
        for (ItemInfo i : infos) {
            if (i instanceof ShortcutInfo) {
                ShortcutInfo shortcut = (ShortcutInfo) i;
                ComponentName cn = shortcut.getTargetComponent();
                if (cn != null && filter.filterItem(null, shortcut, cn)) {
                    filtered.add(shortcut);
                    continue;
                }
                // A shortcut with no target component still gets a chance. The component passed to
                // the filter is built from its intent's package plus gamelib+"_gamelib" when that
                // extra is set, and from the package twice otherwise. For example, package p with
                // gamelib g gives p/g_gamelib.
                if (cn == null) {
                    Intent intent = shortcut.intent;
                    if (intent != null && intent.getPackage() != null) {
                        ComponentName cn2;
                        if (shortcut.intent.getStringExtra("gamelib") != null) {
                            String gameLib = shortcut.intent.getStringExtra("gamelib");
                            cn2 = new ComponentName(shortcut.intent.getPackage(), gameLib + "_gamelib");
                        } else {
                            cn2 = new ComponentName(shortcut.intent.getPackage(), shortcut.intent.getPackage());
                        }
                        if (filter.filterItem(null, shortcut, cn2)) {
                            filtered.add(shortcut);
                        }
                    }
                }
                continue;
            }
            // Locked folders are skipped entirely, so their contents are never reported.
            if (includeFolderContents && i instanceof FolderInfo) {
                FolderInfo folder = (FolderInfo) i;
                if (!folder.isLocked()) {
                    for (ShortcutInfo shortcut2 : folder.contents) {
                        ComponentName cn3 = shortcut2.getTargetComponent();
                        if (cn3 != null && filter.filterItem(folder, shortcut2, cn3)) {
                            filtered.add(shortcut2);
                            continue;
                        }
                        if (cn3 == null) {
                            Intent intent = shortcut2.intent;
                            if (intent != null && intent.getPackage() != null) {
                                ComponentName cn4;
                                if (shortcut2.intent.getStringExtra("gamelib") != null) {
                                    String gameLib = shortcut2.intent.getStringExtra("gamelib");
                                    cn4 = new ComponentName(shortcut2.intent.getPackage(), gameLib + "_gamelib");
                                } else {
                                    cn4 = new ComponentName(shortcut2.intent.getPackage(), shortcut2.intent.getPackage());
                                }
                                if (filter.filterItem(null, folder, cn4)) {
                                    filtered.add(folder);
                                }
                            }
                        }
                    }
                }
                continue;
            }
            // IntentItemInfo items are matched by provider name only; those without a provider are
            // skipped.
            if (i instanceof IntentItemInfo) {
                IntentItemInfo widget = (IntentItemInfo) i;
                ComponentName cn5 = widget.providerName;
                if (cn5 != null && filter.filterItem(null, widget, cn5)) {
                    filtered.add(widget);
                }
            }
        }
        return new ArrayList<>(filtered);
    }

    public static boolean isWorkerThread() {
        return ThreadPools.WORKER.isCurrentThread();
    }

    public static void removeWorkerCallbacks(Runnable runnable) {
        ThreadPools.WORKER.removeCallbacks(runnable);
    }

    /**
     * True means the provider is not offered. That covers a null provider, a blocked package, a
     * name found in sExcludedWidgetNames, or a package whose freezer enabled state is 2. Anything
     * else is left to IgnoredApps.
     */
    public static boolean shouldSkipWidget(ComponentName provider, Context context) {
        if (provider == null) {
            return true;
        }
        String packageName = provider.getPackageName();
        if (!isBlockedPackage(packageName) && sExcludedWidgetNames.indexOf(provider.flattenToString()) <= -1 && Freezer.getPackageEnabledState(packageName, context) != 2) {
            return IgnoredApps.shouldIgnore(provider, true);
        }
        return true;
    }

    /**
     * A null package counts as blocked. The two listed names are matched as substrings, so any
     * package name containing one of them is blocked too.
     */
    public static boolean isBlockedPackage(String packageName) {
        return packageName == null || packageName.contains("com.huawei.android.totemweather") || packageName.contains("com.vivo.doubletimezoneclock");
    }

    /**
     * Drops every negative id in place. updateWorkspaceScreenOrder applies it to its copy, so no
     * negative id reaches the screens table.
     */
    private void removeNegativeIds(ArrayList<Long> screens) {
        Iterator<Long> iterator = screens.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().longValue() < 0L) {
                iterator.remove();
            }
        }
    }

    /**
     * A null package is reported disabled instead of being passed to the platform.
     */
    public static boolean isPackageEnabled(Context context, String packageName, UserHandleCompat user) {
        if (packageName == null) {
            return false;
        }
        return LauncherAppsCompat.getInstance(context).isPackageEnabledForProfile(packageName, user);
    }

    /**
     * Marks each item's cells, clipped to the grid. Each loop ends at the first cell outside the
     * grid, so an item with a negative cellX or cellY marks nothing. An item hanging past the
     * right or bottom edge marks only its visible part; for example, cellX 3 with spanX 2 in four
     * columns marks column 3 only.
     */
    private static boolean[][] buildOccupiedGrid(ArrayList<ItemInfo> occupied, int xCount, int yCount) {
        boolean[][] occupiedScreen = new boolean[xCount][yCount];
        if (occupied != null) {
            for (ItemInfo r : occupied) {
                int endX = r.cellX + r.spanX;
                int endY = r.cellY + r.spanY;
                for (int x = r.cellX; x >= 0 && x < endX && x < xCount; x++) {
                    for (int y = r.cellY; y >= 0 && y < endY && y < yCount; y++) {
                        occupiedScreen[x][y] = true;
                    }
                }
            }
        }
        return occupiedScreen;
    }

    // Scans from the bottom-right corner for the last occupied block and returns the cell right after it
    private static boolean findEmptyCellForWidget(ArrayList<ItemInfo> occupied, int[] valueOut, int spanX, int spanY) {
        // The scan starts at the last row and column a span can begin at and moves toward the
        // top-left. At the first start whose area holds an occupied cell it stops: it returns
        // false if that is the very last start, the first cell of the next row if it is in the
        // last start column, and otherwise the cell just right of the span. With a 4x5 grid, a 1x1
        // span and one item at (0,0), the scan reaches (0,0) last and gives (1,0). A screen with
        // nothing on it also gives false.
        InvariantDeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile();
        int xCount = profile.numColumns;
        int yCount = profile.numRows;
        boolean[][] occupiedScreen = buildOccupiedGrid(occupied, xCount, yCount);
        int lastY = yCount - spanY;
        for (int y = lastY; y >= 0; y--) {
            int lastX = xCount - spanX;
            for (int x = lastX; x >= 0; x--) {
                boolean occupiedFound = occupiedScreen[x][y];
                int endX = x + spanX;
                for (int checkX = x; checkX < endX && !occupiedFound; checkX++) {
                    for (int checkY = y; checkY < y + spanY; checkY++) {
                        occupiedFound = occupiedFound || occupiedScreen[checkX][checkY];
                        if (occupiedFound) {
                            break;
                        }
                    }
                }
                if (occupiedFound) {
                    if (x == lastX && y == lastY) {
                        return false;
                    }
                    if (x == lastX) {
                        valueOut[0] = 0;
                        valueOut[1] = y + spanY;
                    } else {
                        valueOut[0] = endX;
                        valueOut[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null component counts as disabled, and the package check runs before the activity check.
     */
    public static boolean isComponentEnabled(Context context, ComponentName cn, UserHandleCompat user) {
        if (cn == null) {
            return false;
        }
        LauncherAppsCompat apps = LauncherAppsCompat.getInstance(context);
        if (!apps.isPackageEnabledForProfile(cn.getPackageName(), user)) {
            return false;
        }
        return apps.isActivityEnabledForProfile(cn, user);
    }

    /**
     * A null list, as for a screen with no items in the model, gives an empty grid to search.
     */
    private static boolean hasSpaceInScreen(ArrayList<ItemInfo> occupied, int[] valueOut, int spanX, int spanY) {
        InvariantDeviceProfile profile = LauncherAppState.getInstance().getInvariantDeviceProfile();
        int xCount = profile.numColumns;
        int yCount = profile.numRows;
        boolean[][] occupiedScreen = buildOccupiedGrid(occupied, xCount, yCount);
        return Utilities.findVacantCell(valueOut, spanX, spanY, xCount, yCount, occupiedScreen);
    }

    /**
     * Hands the runnable to the worker's execute; the database helpers here all go through it.
     */
    public static void runOnWorker(Runnable runnable) {
        ThreadPools.WORKER.execute(runnable);
    }

    /**
     * A zero or negative delay sends the runnable through runOnWorker instead of a delayed post.
     */
    public static void postWorkerDelayed(Runnable runnable, long delay) {
        if (delay <= 0L) {
            runOnWorker(runnable);
        } else {
            ThreadPools.WORKER.postDelayed(runnable, delay);
        }
    }

    /**
     * While a bind is in progress, the runnable is queued and runs only after runPendingTasks;
     * otherwise it goes to the worker right away. runAfterBind reaches it from the background
     * pool.
     */
    private void runNowOrAfterLoad(Runnable runnable) {
        if (this.mIsLoading) {
            synchronized (sPendingRunnables) {
                sPendingRunnables.add(runnable);
            }
        } else {
            runOnWorker(runnable);
        }
    }

    /**
     * Refreshes the widget model and binds a clone to every callback, so the UI holds a snapshot
     * that the worker can keep changing.
     */
    private void bindWidgetsModel(boolean refreshCheckedIds) {
        updateWidgetsModel(refreshCheckedIds);
        final WidgetsModel model = this.mWidgetsModel.clone();
        this.mCallbacks.executeAll(callbacks -> callbacks.bindWidgetsModel(model, false));
    }

    public static LauncherAppWidgetProviderInfo getWidgetProviderInfo(int appWidgetId) {
        return sBgDataModel.getWidgetProviderInfo(appWidgetId);
    }

    /**
     * Runs on the background pool. A stale callback id skips the app rebind, but the news card and
     * the search screen refresh regardless, the search screen on the main looper.
     */
    private void notifyAppsUpdated(int callbackId, final ArrayList<AppInfo> apps) {
        if (!this.mCallbacks.isStale(callbackId)) {
            this.mCallbacks.executeOnMain(callbacks -> callbacks.bindAppsUpdated(apps, null));
        }
        LauncherAppState state = LauncherAppState.getInstanceNoCreate();
        if (state != null) {
            LauncherPrefs prefs = state.getSettings();
            if (prefs != null && (prefs.hotNewsCardEnabled || prefs.topSearchBarEnabled)) {
                HotNewsListener searchCallback = this.mSearchCallback;
                if (searchCallback != null) {
                    searchCallback.refresh();
                }
            }
        }
        SearchCallback searchScreen = this.mSearchScreen == null ? null : this.mSearchScreen.get();
        if (searchScreen != null) {
            new android.os.Handler(Looper.getMainLooper()).post(searchScreen::refreshSearch);
        }
    }

    /**
     * Reads the custom icon stored for a shortcut: the first row with the same title and type and
     * icon type 1, also matched by intent URI when the item has an intent. Any failure, including
     * an item without a title, is logged and yields null. The cursor is closed in every case.
     */
    private static Bitmap getCustomShortcutIcon(Context context, ShortcutInfo item) {
        Bitmap icon = null;
        Cursor c = null;
        try {
            Intent itemIntent = item.intent;
            String intentUri = itemIntent != null ? itemIntent.toUri(0) : null;
            Uri uri = LauncherSettings.Favorites.CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            if (!TextUtils.isEmpty(intentUri)) {
                c = cr.query(uri, null, "title = ? and itemType = ? and iconType = ? and intent = ?", new String[]{item.title.toString(), String.valueOf(item.itemType), "1", intentUri}, null);
            } else {
                c = cr.query(uri, null, "title = ? and itemType = ? and iconType = ?", new String[]{item.title.toString(), String.valueOf(item.itemType), "1"}, null);
            }
            if (c != null) {
                int iconIndex = c.getColumnIndexOrThrow("icon");
                if (c.moveToFirst()) {
                    icon = Utilities.createIconFromBlob(context, c.getBlob(iconIndex));
                }
            }
        } catch (Exception e) {
            LauncherLog.exception("getCustomShortcutIcon", e);
        } finally {
            Utilities.closeSilently(c);
        }
        return icon;
    }

    /**
     * Checks both forms of the intent, so a row stored with or without an explicit package still
     * counts. With a component and no package, a package form is built from the component and both
     * are queried. With a package, a copy without it becomes the second form. Rows must also carry
     * the user's serial number as profileId.
     */
    public static boolean hasShortcutInDatabase(Context context, Intent intent, UserHandleCompat user) {
        ContentResolver cr = context.getContentResolver();
        ComponentName component = intent.getComponent();
        Cursor c = null;
        Intent secondIntent;
        if (component != null) {
            if (intent.getPackage() != null) {
                secondIntent = new Intent(intent).setPackage(null);
            } else {
                Intent intentWithPackage = new Intent(intent).setPackage(intent.getComponent().getPackageName());
                secondIntent = intent;
                intent = intentWithPackage;
            }
        } else {
            secondIntent = intent;
        }
        String serialNumber = Long.toString(UserManagerCompat.getInstance(context).getSerialNumberForUser(user));
        boolean exists;
        try {
            exists = false;
            c = cr.query(LauncherSettings.Favorites.CONTENT_URI, new String[]{"title", "intent", "profileId"}, "(intent=? or intent=?) and profileId=?", new String[]{intent.toUri(0), secondIntent.toUri(0), serialNumber}, null);
            if (c != null && c.moveToFirst()) {
                exists = true;
            }
        } finally {
            Utilities.closeSilently(c);
        }
        return exists;
    }

    public FreezerModel getFreezerModel() {
        return this.mFreezerModel;
    }

    /**
     * Takes mLock so the stop cannot race startLoaderInternal swapping in a new task.
     */
    public void stopLoader() {
        synchronized (this.mLock) {
            LoaderTask loaderTask = this.mLoaderTask;
            if (loaderTask != null) {
                loaderTask.stopLocked();
            }
        }
    }

    public H5DataModel getH5CenterModel() {
        return this.mH5CenterModel;
    }

    /**
     * Reports whether a shortcut for the same target and user is already in the model. Null items
     * and items without an intent count as absent. The launcher's own activity and one theme
     * package count as present, so they are never added again. Otherwise each model shortcut with
     * a target intent is tested with matchesIntent.
     */
    boolean appExists(Object item, UserHandleCompat user) {
        assertNotLoadingShortcut();
        if (item == null) {
            return false;
        }
        Intent sShortcutIntent = null;
        if (item instanceof AppInfo) {
            sShortcutIntent = ((AppInfo) item).intent;
        } else if (item instanceof ShortcutInfo) {
            sShortcutIntent = ((ShortcutInfo) item).intent;
        }
        if (sShortcutIntent == null) {
            LauncherLog.debug("FREEZER_DEBUG appExists the intent is null!");
            return false;
        }
        if (sShortcutIntent.getComponent() != null) {
            String packageName = sShortcutIntent.getComponent().getPackageName();
            String className = sShortcutIntent.getComponent().getClassName();
            if (packageName.equals("com.transsion.itel.launcher") && className.equals("com.android.launcher3.Launcher")) {
                LauncherLog.debug("FREEZER_DEBUG appExists is xlauncher self! so return.");
                return true;
            }
            if (packageName.equals("com.infinix.xui_theme")) {
                LauncherLog.debug("FREEZER_DEBUG appExists is old theme! so return.");
                return true;
            }
        }
        LauncherLog.info("FREEZER_DEBUG start check appExists intent to uri:" + sShortcutIntent.toUri(0));
        // The model is walked without taking its monitor here; addAndBindAddedWorkspaceItems calls
        // this while already holding it.
        for (ItemInfo info : sBgDataModel.itemsIdMap) {
            if (info instanceof ShortcutInfo) {
                ShortcutInfo si = (ShortcutInfo) info;
                if (si.getTargetIntent() != null && si.user.equals(user) && matchesIntent(item, si)) {
                    LauncherLog.info("FREEZER_DEBUG appExists return true .." + info);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lists, for every profile, the launcher activities whose package is on the hide list, with
     * icon and title loaded from the icon cache. Nothing is read when the hide list is empty, and
     * a profile whose activity list is empty is logged and skipped.
     */
    public ArrayList<AppInfo> getHiddenApps() {
        List<UserHandleCompat> users = this.mUserManager.getUserProfiles();
        ArrayList<AppInfo> hiddenInfoList = new ArrayList<>();
        if (HideModel.getHidePkgs() != null && HideModel.getHidePkgs().size() != 0) {
            for (UserHandleCompat user : users) {
                List<LauncherActivityInfoCompat> apps = this.mLauncherApps.getActivityList(null, user, false);
                if (apps != null && !apps.isEmpty()) {
                    boolean quietEnabled = this.mUserManager.isQuietModeEnabled(user);
                    for (LauncherActivityInfoCompat app : apps) {
                        if (HideModel.getHidePkgs().contains(app.getComponentName().getPackageName())) {
                            AppInfo hiddenApp = new AppInfo(LauncherAppState.getContext(), app, user, quietEnabled);
                            this.mIconCache.getTitleAndIcon(hiddenApp, app, false);
                            hiddenInfoList.add(hiddenApp);
                        }
                    }
                    continue;
                }
                LauncherLog.error("user : " + user + ", can not read activity list..continue!");
            }
        }
        return hiddenInfoList;
    }

    /**
     * Rebuilds the map from every profile's shortcuts. A profile whose call failed contributes
     * nothing, and without a shortcut manager the map stays empty.
     */
    public void rebuildDeepShortcutMap() {
        this.mDeepShortcutMap.clear();
        for (UserHandleCompat user : this.mUserManager.getUserProfiles()) {
            DeepShortcutManager deepShortcutManager = this.mDeepShortcutManager;
            if (deepShortcutManager != null) {
                List<PopupEntry> shortcuts = deepShortcutManager.getAllShortcuts(user);
                if (this.mDeepShortcutManager.wasLastCallSuccessful()) {
                    for (PopupEntry shortcut : shortcuts) {
                        this.mDeepShortcutMap.put(ShortcutKey.fromDeepShortcutInfo(shortcut), shortcut);
                    }
                }
            }
        }
    }

    public HideModel getHideModel() {
        return this.mHideModel;
    }

    /**
     * On the worker, tries to fit a 2x2 block on the last screen. When findSpaceForShortcut
     * returns an id that is not in the screen list, that id is appended and the order saved. The
     * callback gets the id and whether it was new.
     */
    public void addNewScreenIfNeeded(final Context context) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreenIds(context);
                boolean shouldAdd = true;
                // With no screens the preferred screen is -1, which holds no items, so the search
                // falls to a new screen.
                long screenId = workspaceScreens.isEmpty() ? -1L : workspaceScreens.get(workspaceScreens.size() - 1).longValue();
                Pair<Long, int[]> pair = LauncherModel.this.findSpaceForShortcut(screenId);
                long newScreenId;
                if (!workspaceScreens.contains(pair.first)) {
                    workspaceScreens.add(pair.first);
                    LauncherModel.this.updateWorkspaceScreenOrder(context, workspaceScreens);
                    newScreenId = pair.first.longValue();
                } else {
                    newScreenId = pair.first.longValue();
                    shouldAdd = false;
                }
                final long newScreenIdFinal = newScreenId;
                final boolean shouldAddFinal = shouldAdd;
                LauncherModel.this.mCallbacks.executeOnMain(callbacks -> callbacks.onNewScreenAdded(newScreenIdFinal, shouldAddFinal));
            }
        });
    }

    public int getLoadFlags() {
        return this.mLoadFlags;
    }

    /**
     * The provider runs at once inside applyUpdate. It refreshes the item from the shortcut and
     * loads its popup icon, and the result is bound as an updated shortcut.
     */
    public void bindDeepShortcut(final ShortcutInfo item, final PopupEntry wrapper) {
        applyUpdate(new ShortcutProvider() {
            @Override
            public ShortcutInfo create() {
                item.updateFromDeepShortcut(wrapper, LauncherAppState.getContext());
                item.setPopupIcon(PopupIconFactory.loadIcon(wrapper, LauncherAppState.getContext()));
                return item;
            }
        });
    }

    /**
     * A 1x1 search on one screen; findSpaceForWidgetOnScreen falls back to a new screen when
     * nothing is found.
     */
    public Pair<Long, int[]> findSpaceForWidget(Long preferScreenId) {
        return findSpaceForWidgetOnScreen(preferScreenId, 1, 1);
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the filter until the next
     * recompute.
     */
    public ArrayList<ComponentKey> getAllAppKeys() {
        return this.mAllAppKeys;
    }

    /**
     * Wraps the one shortcut in a list and reports it as updated for its own user.
     */
    public void applyUpdate(ShortcutProvider provider) {
        ShortcutInfo item = provider.create();
        ArrayList<ShortcutInfo> items = new ArrayList<>();
        items.add(item);
        notifyShortcutsAdded(items, item.user);
    }

    /**
     * Throws CancellationException when loaderTask is no longer mLoaderTask, so a replaced loader
     * stops before it touches shared state.
     */
    public LoaderTransaction startLoaderTransaction(LoaderTask loaderTask) throws CancellationException {
        return new LoaderTransaction(loaderTask);
    }

    /**
     * Finds where an app of the key's package is shown. Each app item (type 0) of that package and
     * user maps to itself when it sits at the top level (container -102, desktop or hotseat), or
     * to its folder otherwise. One match returns that value. With several, the exact component's
     * value is preferred, else the last value the HashMap yields. Errors, such as an item without
     * a target component, are logged and give null.
     */
    public ItemInfo getItemByKey(ComponentKey componentKey) {
        try {
            synchronized (sBgDataModel) {
                HashMap<ItemInfo, ItemInfo> container = new HashMap<>();
                for (ItemInfo item : sBgDataModel.itemsIdMap) {
                    if (item.itemType == 0 && item.getTargetComponent().getPackageName().equals(componentKey.componentName.getPackageName()) && item.user.equals(componentKey.user)) {
                        long itemContainer = item.container;
                        if (itemContainer != -102L && itemContainer != ItemInfo.CONTAINER_DESKTOP && itemContainer != ItemInfo.CONTAINER_HOTSEAT) {
                            for (FolderInfo folder : sBgDataModel.folders) {
                                if (folder.id == item.container) {
                                    container.put(item, folder);
                                }
                            }
                            continue;
                        }
                        container.put(item, item);
                    }
                }
                if (container.isEmpty()) {
                    return null;
                }
                if (container.size() != 1) {
                    // Prefer the exact component match, otherwise the last entry visited
                    ItemInfo result = null;
                    // For example, take two items of package p, p/A on the desktop and p/B in
                    // folder F, looked up with key p/B: in either iteration order the loop ends
                    // holding F.
                    for (ItemInfo key : container.keySet()) {
                        result = container.get(key);
                        if (key.getTargetComponent().equals(componentKey.componentName)) {
                            break;
                        }
                    }
                    return result;
                }
                Iterator<ItemInfo> iterator = container.keySet().iterator();
                if (iterator.hasNext()) {
                    return container.get(iterator.next());
                }
            }
        } catch (Exception e) {
            LauncherLog.error("Launcher.Model >> getItemInfoByComponentKey error = " + e);
        }
        return null;
    }

    /**
     * Collects, under the model's monitor, the packages of promise or downloading shortcuts and of
     * widgets whose provider is not ready. The icon cache then refreshes their stored icons
     * outside the lock.
     */
    public void refreshIconCache() {
        TraceUtils.beginSection("updateIconCache");
        HashSet<String> packageNames = new HashSet<>();
        synchronized (sBgDataModel) {
            for (ItemInfo item : sBgDataModel.itemsIdMap) {
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo si = (ShortcutInfo) item;
                    if ((si.isPromise() || si.isAppDownloading()) && si.getTargetComponent() != null) {
                        packageNames.add(si.getTargetComponent().getPackageName());
                    }
                    continue;
                }
                if (item instanceof IntentItemInfo) {
                    IntentItemInfo widget = (IntentItemInfo) item;
                    if (widget.hasRestoreFlag(IntentItemInfo.FLAG_PROVIDER_NOT_READY)) {
                        packageNames.add(widget.providerName.getPackageName());
                    }
                }
            }
        }
        this.mIconCache.updateDbIcons(packageNames);
        TraceUtils.endSection("updateIconCache", null);
    }

    ArrayList<ItemInfo> getItemsByComponent(ComponentName componentName, UserHandleCompat user) {
        return getItemsByComponentInternal(componentName, user, false);
    }

    /**
     * Does nothing while the user is locked; otherwise the widget model is rebuilt and bound on
     * the worker.
     */
    public void loadAndBindWidgets(final boolean refreshCheckedIds) {
        if (ScreenUtils.isUserLocked(LauncherAppState.getContext())) {
            LauncherLog.debug("User Locked , loadAndBindWidgetsAndShortcuts return");
            return;
        }
        runOnWorker(() -> bindWidgetsModel(refreshCheckedIds));
    }

    /**
     * Same as refreshIconCache, but posted to the worker so the caller does not wait on the icon
     * database.
     */
    public void updateIconCacheAsync() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                LauncherModel.this.refreshIconCache();
            }
        });
    }

    /**
     * Binds a clone of the deep-shortcut map. It then pins the multi-app and configured shortcuts
     * the first time ever (while the preference is false) or whenever mMultiAppLoaded was set. The
     * preference is written true and the flag lowered before binding, so later calls skip this
     * step.
     */
    public void bindDeepShortcuts() {
        final MultiHashMap<ComponentKey, String> shortcutMap = sBgDataModel.deepShortcutMap.clone();
        this.mCallbacks.execute(callbacks -> callbacks.bindDeepShortcutMap(shortcutMap));
        Context context = LauncherAppState.getContext();
        if (this.mMultiAppLoaded || !Utilities.getPrefs(context).getBoolean("multi_app_shortcuts_loaded_key", false)) {
            Utilities.getPrefs(context).edit().putBoolean("multi_app_shortcuts_loaded_key", true).apply();
            this.mMultiAppLoaded = false;
            LauncherLog.debug("Launcher.ModelLoad multi-app when bind deep-shortcut.");
            bindMultiAppShortcuts();
            bindConfigDeepShortcuts();
        }
    }

    /**
     * With checkOnlyTopLevel set, only app items (type 0) pass. An item with no user matches on
     * the component alone. Folder contents are not searched.
     */
    ArrayList<ItemInfo> getItemsByComponentInternal(final ComponentName componentName, final UserHandleCompat user, final boolean checkOnlyTopLevel) {
        ItemFilter filter = new ItemFilter() {
            @Override
            public boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
                if (checkOnlyTopLevel && info.itemType != 0) {
                    return false;
                }
                if (info.user == null) {
                    return cn.equals(componentName);
                }
                return cn.equals(componentName) && info.user.equals(user);
            }
        };
        return filterItemsInternal(sBgDataModel.itemsIdMap, filter, false);
    }

    /**
     * Asks the callbacks' hot-game model for its first load; does nothing when there are no
     * callbacks or no model.
     */
    public void updateLauncherSearch(Context context) {
        Callbacks cb = getCallbacks();
        if (cb != null && cb.getHotGameModel() != null) {
            cb.getHotGameModel().requestInitialLoad(context);
        }
    }

    public void notifyShortcutsAdded(ArrayList<ShortcutInfo> shortcuts, UserHandleCompat user) {
        notifyAppsChanged(shortcuts, new ArrayList<>(), user);
    }

    public DownloadingAppsModel getDownloadingAppsModel() {
        return this.mDownloadingAppsModel;
    }

    public PlanShowReporter getPlanShowReporter() {
        return this.mPlanShowReporter;
    }

    /**
     * With checkLoaded set, it waits until apps and workspace are both loaded. On the worker it
     * then brings the folder in line with the setting: while enabled, it creates and adds the
     * freezer folder once; when disabled, it asks the callbacks to remove it once.
     */
    public void changeFreezerState(boolean checkLoaded) {
        if (checkLoaded && (!this.mAllAppsLoaded || !this.mWorkspaceLoaded)) {
            LauncherLog.debug("changeFreezerState mAllAppsLoaded ? " + this.mAllAppsLoaded + ",mWorkspaceLoaded ? " + this.mWorkspaceLoaded);
            return;
        }
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                boolean stateEnabled = LauncherModel.this.mApp.getSettings().freezerEnabled;
                LauncherLog.debug("changeFreezerState stateEnabled ? " + stateEnabled + ",freezeCreated ? " + LauncherModel.this.mFreezeCreated);
                if (stateEnabled) {
                    if (!LauncherModel.this.mFreezeCreated) {
                        Context context = LauncherAppState.getContext();
                        FolderInfo info = XLauncher.createFreezerInfo(context);
                        ArrayList<FolderInfo> folders = new ArrayList<>();
                        folders.add(info);
                        LauncherModel.this.addAndBind(context, folders, false, false);
                        LauncherModel.this.mFreezeCreated = true;
                    }
                } else if (LauncherModel.this.mFreezeCreated) {
                    LauncherModel.this.mCallbacks.execute(Callbacks::removeFreezerFolder);
                    LauncherModel.this.mFreezeCreated = false;
                }
            }
        });
    }

    public RecommendHelper getRecommendHelper() {
        return this.mRecommendHelper;
    }

    public void notifyCallbacksChanged() {
        this.mCallbacks.executeAll(callbacks -> callbacks.onModelChanged());
    }

    /**
     * True only for a package the freezer tracks that still has launcher activities;
     * onPackageChangedInternal then skips the update.
     */
    public boolean hasLauncherActivity(String packageName, UserHandleCompat user) {
        return this.mFreezerModel.containsPackage(packageName) && this.mLauncherApps.getActivityList(packageName, user).size() > 0;
    }

    public ArrayList<ComponentKey> getFilteredAppKeys() {
        return this.mFilteredAppKeys;
    }

    /**
     * forceReload runs on the background pool rather than on the caller's thread.
     */
    public void reloadForHideApps() {
        LauncherLog.debug("onHideAppsChanged call forceReload.");
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                LauncherModel.this.forceReload();
            }
        });
    }

    /**
     * Runs the key change on the worker, where updateAllAppsList refilters and binds.
     */
    public void updateAllAppsVisibility(final ArrayList<ComponentKey> componentKeys, final boolean added) {
        runOnWorker(() -> updateAllAppsList(added, componentKeys));
    }

    /**
     * Works only before Android N, and not while another wallpaper task runs. On the worker, the
     * stored live-wallpaper component is compared with the current one. A change is stored, as an
     * empty string when there is no live wallpaper, and the palette is recomputed.
     */
    public void checkLiveWallpaperChanged() {
        if (this.mWallpaperChanging) {
            PaletteUtils.logDebug("checkLiveWallpaperChanged is running");
            return;
        }
        if (Utilities.ATLEAST_N) {
            PaletteUtils.logDebug("checkLiveWallpaperChanged ATLEAST_N");
            return;
        }
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                PaletteUtils.logDebug("checkLiveWallpaperChanged start");
                Context context = LauncherAppState.getContext();
                WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                String flat = PaletteSettings.getLiveWallpaperComponent(context);
                boolean flatEmptyOld = TextUtils.isEmpty(flat);
                // Stored empty with no live wallpaper: no change. One side empty and the other
                // set: changed. Both set: changed when the flattened names differ.
                boolean wallpaperChanged = !flatEmptyOld && wallpaperInfo != null
                        ? !flat.equals(wallpaperInfo.getComponent().flattenToString())
                        : !flatEmptyOld || wallpaperInfo != null;
                if (wallpaperChanged) {
                    PaletteSettings.setLiveWallpaperComponent(context, wallpaperInfo != null ? wallpaperInfo.getComponent().flattenToString() : "");
                    LauncherModel.this.updatePalette(false);
                }
                PaletteUtils.logDebug("checkLiveWallpaperChanged end");
            }
        });
    }

    /**
     * Raises the test-package flags. The first window-manager test package also invalidates the
     * device profile and tells the callbacks. The add itself is queued as OP_ADD on the worker,
     * and mAppsNeedRefresh is lowered until bindAddedItems raises it again.
     */
    public void onPackageAddedInternal(String packageName, UserHandleCompat user, boolean downloadUpdated) {
        LauncherLog.info("FREEZER_DEBUG onPackageAdded packageName:" + packageName);
        if ("android.preference2.cts".equals(packageName) && !sHasCtsPackage) {
            sHasCtsPackage = true;
        }
        if (packageName != null && packageName.startsWith("android.server.wm") && !sHasServerWmPackage) {
            sHasServerWmPackage = true;
            LauncherAppState app = this.mApp;
            if (app != null) {
                app.invalidateDeviceProfile();
            }
            this.mCallbacks.execute(Callbacks::onTestPackageInstalled);
        }
        if (packageName != null && packageName.contains("com.google.android.gts") && !sHasGtsPackage) {
            sHasGtsPackage = true;
        }
        enqueuePackageUpdate(new PackageUpdatedTask(1, new String[]{packageName}, user, downloadUpdated));
        this.mAppsNeedRefresh = false;
    }

    /**
     * Rebuilds the screen order from where desktop items sit. The first screen is always kept.
     * Screens already in workspaceScreens keep their relative order, and newly found screens
     * follow in model order. For example, with F the first screen id, workspaceScreens [F, 5, 3]
     * and desktop items on 3 and 7 give [F, 3, 7], and 5, which has no items, is dropped.
     */
    public void rebuildScreenOrder() {
        synchronized (sBgDataModel) {
            int count = sBgDataModel.itemsIdMap.size();
            ArrayList<Long> usedScreens = new ArrayList<>();
            usedScreens.add(Long.valueOf(ScreenConfig.FIRST_SCREEN_ID));
            for (int i = 0; i < count; i++) {
                ItemInfo item = sBgDataModel.itemsIdMap.valueAt(i);
                if (item != null && item.container == ItemInfo.CONTAINER_DESKTOP && !usedScreens.contains(item.screenId)) {
                    usedScreens.add(Long.valueOf(item.screenId));
                }
            }
            // Keep the existing order of known screens, then append the newly found ones
            ArrayList<Long> knownScreens = new ArrayList<>(sBgDataModel.workspaceScreens);
            knownScreens.retainAll(usedScreens);
            ArrayList<Long> orderedScreens = new ArrayList<>(knownScreens);
            usedScreens.removeAll(orderedScreens);
            orderedScreens.addAll(usedScreens);
            updateWorkspaceScreenOrder(LauncherAppState.getContext(), orderedScreens);
        }
    }

    /**
     * Drops the pending items on the worker, so their icons are no longer refreshed on a theme
     * change.
     */
    public void clearPendingWorkspaceItems() {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                synchronized (LauncherModel.this.mPendingWorkspaceItems) {
                    if (!LauncherModel.this.mPendingWorkspaceItems.isEmpty()) {
                        LauncherLog.debug("Launcher.Model clearPendingWorkspaceItems mPendAddWorkspaceItems.size=" + LauncherModel.this.mPendingWorkspaceItems.size());
                        LauncherModel.this.mPendingWorkspaceItems.clear();
                    }
                }
            }
        });
    }

    /**
     * A change to one fixed system package also tells the callbacks on the main thread. The
     * OP_UPDATE is skipped while the freezer has a pending change for the package, or while it is
     * a tracked package that still has launcher activities.
     */
    public void onPackageChangedInternal(String packageName, UserHandleCompat user, boolean downloadUpdated) {
        if ("com.transsion.phonemaster".equals(packageName)) {
            this.mCallbacks.executeOnMain(Callbacks::onPhoneMasterChanged);
        }
        LauncherLog.info("FREEZER_DEBUG onPackageChanged packageName:" + packageName + ", user:" + user);
        if (!this.mFreezerModel.isPendingChange(packageName) && !hasLauncherActivity(packageName, user)) {
            enqueuePackageUpdate(new PackageUpdatedTask(2, new String[]{packageName}, user, downloadUpdated));
        }
    }

    /**
     * On the worker, updates the package's promise shortcuts for the current user. Those with
     * status flag 2 get the icon of their promised intent, and the others a plain icon refresh.
     * Changes are bound only when something was updated.
     */
    public void updateSessionDisplayInfo(final String packageName) {
        AppAttributeHelper.onSessionUpdated(packageName);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                synchronized (LauncherModel.sBgDataModel) {
                    LauncherLog.debug("updateSessionDisplayInfo:" + packageName);
                    final ArrayList<ShortcutInfo> updatedShortcuts = new ArrayList<>();
                    final UserHandleCompat user = UserHandleCompat.myUserHandle();
                    for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                        if (info instanceof ShortcutInfo) {
                            ShortcutInfo si = (ShortcutInfo) info;
                            ComponentName cn = si.getTargetComponent();
                            if (si.isPromise() && cn != null && packageName.equals(cn.getPackageName())) {
                                if (si.hasStatusFlag(2)) {
                                    LauncherModel.this.mIconCache.updateShortcutIcon(si, si.promisedIntent, user, si.useLowResIcon());
                                } else {
                                    si.updateIcon(LauncherModel.this.mIconCache);
                                }
                                updatedShortcuts.add(si);
                            }
                        }
                    }
                    if (!updatedShortcuts.isEmpty()) {
                        LauncherModel.this.mCallbacks.execute(callbacks -> callbacks.bindShortcutsChanged(updatedShortcuts, new ArrayList<>(), user, null));
                    }
                }
            }
        });
    }

    /**
     * Turns a legacy create-shortcut result into a ShortcutInfo for the current user. A bitmap
     * extra becomes a custom icon. Failing that, an icon resource is loaded. With neither, the
     * user's default icon is used and marked as a fallback. Returns null when the intent extra is
     * absent.
     */
    ShortcutInfo infoFromShortcutIntent(Context context, Intent data, String source) {
        Intent intent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
        Parcelable bitmap = data.getParcelableExtra("android.intent.extra.shortcut.ICON");
        Intent.ShortcutIconResource iconResource = null;
        Bitmap icon = null;
        if (intent == null) {
            Log.e("Launcher.Model", "Can't construct ShorcutInfo with null intent");
            return null;
        }
        boolean customIcon = false;
        if (bitmap instanceof Bitmap) {
            icon = Utilities.createIconBitmap((Bitmap) bitmap, context);
            customIcon = true;
        } else {
            Parcelable extra = data.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
            if (extra instanceof Intent.ShortcutIconResource) {
                iconResource = (Intent.ShortcutIconResource) extra;
                icon = Utilities.createIconFromResource(iconResource.packageName, iconResource.resourceName, context);
            } else {
                iconResource = null;
            }
        }
        ShortcutInfo info = new ShortcutInfo();
        UserHandleCompat user = info.user = UserHandleCompat.myUserHandle();
        if (icon == null) {
            icon = this.mIconCache.getDefaultIcon(user);
            info.usingFallbackIcon = true;
        }
        info.setIcon(icon);
        String title = (String) (info.title = Utilities.trim(name));
        info.contentDescription = this.mUserManager.getBadgedLabelForUser(title, info.user);
        info.intent = intent;
        info.customIcon = customIcon;
        info.iconResource = iconResource;
        info.itemType = 1;
        return info;
    }

    /**
     * Under the model's monitor, for the given user, refreshes icons of app shortcuts (type 0)
     * whose target package changed and updates the matching all-apps entries. Shortcut changes go
     * to every callback at once. App changes go through notifyAppsUpdated on the background pool
     * with the current callback id. The widget list is always reloaded.
     */
    public void onPackagesChangedInWorkspace(HashSet<String> packagesChanged, final UserHandleCompat user) {
        final ArrayList<AppInfo> updatedApps = new ArrayList<>();
        final ArrayList<ShortcutInfo> updatedShortcuts = new ArrayList<>();
        synchronized (sBgDataModel) {
            for (ItemInfo itemInfo : sBgDataModel.itemsIdMap) {
                if (itemInfo instanceof ShortcutInfo && user.equals(itemInfo.user) && itemInfo.itemType == 0) {
                    ShortcutInfo info = (ShortcutInfo) itemInfo;
                    ComponentName cn = info.getTargetComponent();
                    if (cn != null && packagesChanged.contains(cn.getPackageName())) {
                        info.updateIcon(this.mIconCache);
                        updatedShortcuts.add(info);
                    }
                }
            }
            this.mBgAllAppsList.updateIconsAndLabels(packagesChanged, user, updatedApps);
        }
        if (!updatedShortcuts.isEmpty()) {
            this.mCallbacks.executeAll(callbacks -> callbacks.bindShortcutsChanged(updatedShortcuts, new ArrayList<>(), user, null));
        }
        if (!updatedApps.isEmpty()) {
            final int callbackId = this.mCallbacks.getCallbackId();
            runOnBackground(() -> notifyAppsUpdated(callbackId, updatedApps));
        }
        loadAndBindWidgets(false);
    }

    public void onWallpaperBitmapChanged(final Bitmap bitmap) {
        this.mCallbacks.execute(callbacks -> callbacks.onWallpaperBitmapChanged(bitmap));
    }

    /**
     * Needs callbacks. A widget refresh is requested when any cached provider belongs to one of
     * the packages or, failing that, when any package has an APPWIDGET_UPDATE receiver; widgets
     * reload in either case.
     */
    public void updateWidgets(ArrayList<String> packages, Context context) {
        if (!this.mCallbacks.hasCallbacks()) {
            LauncherLog.debug("updateWidgets Nobody to tell about the new app.  Launcher is probably loading.");
            return;
        }
        boolean updateWidgets;
        synchronized (sBgDataModel) {
            HashSet<String> packageSet = new HashSet<>();
            packageSet.addAll(packages);
            updateWidgets = false;
            for (ComponentKey key : sBgDataModel.widgetProviders.keySet()) {
                updateWidgets |= packageSet.contains(key.componentName.getPackageName());
            }
        }
        if (!updateWidgets) {
            PackageManager packageManager = context.getPackageManager();
            for (String pkgName : packages) {
                List<ResolveInfo> widgets = packageManager.queryBroadcastReceivers(new Intent("android.appwidget.action.APPWIDGET_UPDATE").setPackage(pkgName), 0);
                updateWidgets |= widgets != null && !widgets.isEmpty();
            }
        }
        loadAndBindWidgets(updateWidgets);
    }

    public void initPushAndBranch() {
        if (ScreenUtils.isUserLocked(LauncherAppState.getContext())) {
            return;
        }
        AnalyticsManager.init(LauncherAppState.getContext());
        CustomPush.init(LauncherAppState.getContext());
        BranchHelper.initBranchMain(LauncherAppState.getContext());
    }

    public void reloadThemeModel() {
        updateThemeModel(false);
    }

    /**
     * Puts the providers and the CREATE_SHORTCUT activities into one list for the widget model.
     * Errors are logged, and the model then keeps its previous contents.
     */
    public void updateWidgetsModel(boolean refreshCheckedIds) {
        try {
            PackageManager manager = LauncherAppState.getContext().getPackageManager();
            ArrayList<Object> widgetsAndShortcuts = new ArrayList<>();
            widgetsAndShortcuts.addAll(getWidgetProviders(LauncherAppState.getContext(), refreshCheckedIds, sBgDataModel));
            widgetsAndShortcuts.addAll(manager.queryIntentActivities(new Intent("android.intent.action.CREATE_SHORTCUT"), 0));
            this.mWidgetsModel.setWidgetsAndShortcuts(widgetsAndShortcuts);
        } catch (Exception e) {
            LauncherLog.error("updateWidgetsModel err:" + e);
        }
    }

    /**
     * The first call seeds mAllAppKeys with the preset keys. If that call's filter keeps nothing
     * and mAllAppKeys is empty, the default apps are used instead; if presets exist but all are
     * filtered out, the result is empty. Later calls return the filter's output as is. In every
     * case mFilteredAppKeys is replaced with a copy.
     */
    public ArrayList<ComponentKey> loadFilteredAppKeys() {
        ArrayList<ComponentKey> result = new ArrayList<>();
        if (this.mFirstAppsLoad) {
            this.mAllAppKeys.addAll(PresetApps.loadKeys(LauncherAppState.getContext()));
        }
        ArrayList<ComponentKey> filteredKeys = AllAppsFilter.filterApps(LauncherAppState.getContext(), this.mAllAppKeys);
        if (this.mFirstAppsLoad) {
            if (!filteredKeys.isEmpty()) {
                result.addAll(filteredKeys);
            } else if (this.mAllAppKeys.isEmpty()) {
                result.addAll(AllAppsFilter.getDefaultApps(this.mAppCacheHelper));
            }
        } else {
            result.addAll(filteredKeys);
        }
        this.mFilteredAppKeys = new ArrayList<>(result);
        this.mFirstAppsLoad = false;
        return result;
    }

    /**
     * Reloads the downloading-apps model, when there is one, synchronously or not as asked.
     */
    public void updateThemeModel(boolean async) {
        DownloadingAppsModel downloadingAppsModel = this.mDownloadingAppsModel;
        if (downloadingAppsModel != null) {
            downloadingAppsModel.reload(LauncherAppState.getContext(), async);
        }
    }

    /**
     * For widgets still waiting on their provider or restore, checks whether the cached provider
     * is now valid. Ready widgets get restoreStatus with bits 2 and 8 cleared and bit 4 set, and
     * are written back in one batch. For example, status 10 becomes (10 & ~10) | 4 = 4.
     */
    public void updateWidgetsRestoreStatus() {
        try {
            synchronized (sBgDataModel) {
                ArrayList<ItemInfo> needUpdateWidgets = new ArrayList<>();
                for (IntentItemInfo widgetInfo : sBgDataModel.appWidgets) {
                    if (widgetInfo != null && widgetInfo.providerName != null && widgetInfo.user != null && (widgetInfo.hasRestoreFlag(IntentItemInfo.FLAG_PROVIDER_NOT_READY) || widgetInfo.hasRestoreFlag(IntentItemInfo.FLAG_RESTORE_STARTED))) {
                        boolean isProviderReady = Utilities.isValidProvider(sBgDataModel.widgetProviders.get(new ComponentKey(widgetInfo.providerName, widgetInfo.user)));
                        if (isProviderReady) {
                            widgetInfo.restoreStatus = (widgetInfo.restoreStatus & ~0xa) | 4;
                            needUpdateWidgets.add(widgetInfo);
                            Log.d("DemoHome", "Launcher.Model updateWidgetsRestoreStatus(): isProviderReady:" + isProviderReady
                                    + " widgetInfo.restoreStatus:" + widgetInfo.restoreStatus + "\n widgetInfo:" + widgetInfo
                                    + "\n needUpdateWidgets.add(widgetInfo);");
                        }
                    }
                }
                Log.d("DemoHome", "Launcher.Model updateWidgetsRestoreStatus(): needUpdateWidgets.isEmpty():" + needUpdateWidgets.isEmpty()
                        + " needUpdateWidgets:" + needUpdateWidgets.size()
                        + " if isEmpty false then will  LauncherModel.updateItemsInDatabaseHelper(mApp.getContext(), needUpdateWidgets ");
                if (!needUpdateWidgets.isEmpty()) {
                    updateItemsInDatabase(LauncherAppState.getContext(), needUpdateWidgets, "updateWidgetsRestoreStatus");
                }
            }
        } catch (Exception e) {
            LauncherLog.error("updateWidgetsRestoreStatus err:" + e);
        }
    }

    /**
     * Swaps the callbacks under mLock; throws when called on the worker thread.
     */
    public void addCallbacks(Callbacks callbacks) {
        synchronized (this.mLock) {
            assertUnbindOnMainThread();
            this.mCallbacks.setCallbacks(callbacks);
        }
    }

    /**
     * Reloads the theme model before telling the downloading model the package was hidden.
     */
    public void onAppHidden(String packageName) {
        if (this.mDownloadingAppsModel != null) {
            reloadThemeModel();
            this.mDownloadingAppsModel.onAppHidden(packageName);
        }
    }

    /**
     * Copies the list and drops negative ids on the caller's thread, so the caller may reuse its
     * list at once. On the worker, every screen row is deleted and the copy is reinserted with
     * rank equal to its index; for example, [3, -1, 7] becomes rows (3, 0) and (7, 1). The model's
     * screen list is replaced even if the batch fails.
     */
    public void updateWorkspaceScreenOrder(Context context, ArrayList<Long> screens) {
        final ArrayList<Long> screensCopy = new ArrayList<>(screens);
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = LauncherSettings.WorkspaceScreens.CONTENT_URI;
        LauncherLog.debug("FOLDER_DEBUG updateWorkspaceScreenOrder...screens=" + screens);
        removeNegativeIds(screensCopy);
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                operations.add(ContentProviderOperation.newDelete(uri).build());
                int count = screensCopy.size();
                for (int i = 0; i < count; i++) {
                    ContentValues values = new ContentValues();
                    values.put("_id", Long.valueOf(screensCopy.get(i).longValue()));
                    values.put("screenRank", Integer.valueOf(i));
                    operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
                }
                try {
                    resolver.applyBatch(LauncherProvider.AUTHORITY, operations);
                } catch (Exception ex) {
                    LauncherLog.exception("Launcher.Model updateWorkspaceScreenOrder exception screensCopy=" + String.valueOf(screensCopy), ex);
                }
                BgDataModel dataModel = LauncherModel.sBgDataModel;
                synchronized (dataModel) {
                    dataModel.workspaceScreens.clear();
                    dataModel.workspaceScreens.addAll(screensCopy);
                }
            }
        });
    }

    public boolean isAllAppsLoaded() {
        return this.mAllAppsLoaded;
    }

    public void onAppShown(String packageName) {
        if (this.mDownloadingAppsModel != null) {
            reloadThemeModel();
            this.mDownloadingAppsModel.onAppShown(packageName);
        }
    }

    /**
     * Runs one request at a time, and only with storage permission. On the worker, a wallpaper
     * flag of 152 applies the idle wallpaper when auto-update is allowed and the wallpaper
     * changed. Any other flag does so only when it differs from the saved last_flag, which is then
     * updated. Errors are logged, and the busy flag is cleared in every case.
     */
    public void onWallpaperChanged() {
        if (this.mWallpaperChanging) {
            PaletteUtils.logDebug("wallpaperChanged is running");
            return;
        }
        if (!AppHelper.hasStoragePermission(LauncherAppState.getContext())) {
            return;
        }
        this.mWallpaperChanging = true;
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentThemeId = WallpaperUpdateControls.getWallpaperFlag(LauncherAppState.getContext());
                    if (currentThemeId == 152) {
                        if (WallpaperUpdateControls.shouldAutoUpdateWallpaper(LauncherAppState.getContext())) {
                            if (WallpaperUtils.hasWallpaperChanged(LauncherAppState.getContext())) {
                                WallpaperUpdateControls.setWallpaperUpdated(true);
                                WallpaperUpdateControls.recordLastWallpaperTime(LauncherAppState.getContext());
                                XThemeAgent.getInstance().applyIdleWallpaper(LauncherAppState.getContext(), currentThemeId);
                            }
                        }
                    } else {
                        if (currentThemeId != app.launcher.common.LauncherUtils.getIntPref(LauncherAppState.getContext(), "last_flag", 0)) {
                            if (WallpaperUtils.hasWallpaperChanged(LauncherAppState.getContext())) {
                                WallpaperUpdateControls.setWallpaperUpdated(true);
                                app.launcher.common.LauncherUtils.saveIntPref(LauncherAppState.getContext(), "last_flag", currentThemeId);
                                XThemeAgent.getInstance().applyIdleWallpaper(LauncherAppState.getContext(), currentThemeId);
                            }
                        }
                    }
                } catch (Exception e) {
                    LauncherLog.error("Launcher.Model wallpaperAutoUpdate error!!! :" + e);
                }
                LauncherModel.this.mWallpaperChanging = false;
            }
        });
    }

    /**
     * The callbacks are told only when removeMatchingShortcuts dropped a type-7 shortcut from the
     * model; without callbacks the event is only logged.
     */
    public void onNewAppInstalled(final Intent intent, final UserHandleCompat user) {
        if (!removeMatchingShortcuts(LauncherAppState.getContext(), intent)) {
            return;
        }
        if (this.mCallbacks.hasCallbacks()) {
            this.mCallbacks.executeAll(callbacks -> callbacks.bindShortcutRemoved(intent, user, 0));
            return;
        }
        Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
    }

    public boolean isActiveCallbacks(Callbacks cb) {
        Callbacks activeCallbacks = this.mCallbacks.getCallbacks();
        return activeCallbacks != null && activeCallbacks == cb;
    }

    public void onFreezerChanged() {
        DownloadingAppsModel downloadingAppsModel = this.mDownloadingAppsModel;
        if (downloadingAppsModel != null) {
            downloadingAppsModel.onFreezerChanged(LauncherAppState.getContext());
        }
    }

    /**
     * Recomputes wallpaper lightness and hash on the worker. Without storage permission, the
     * callbacks are asked to request it, or Launcher.sPendingPermissionRequest is set when none
     * exist. Blur bitmaps go to the callbacks and the listener from the background pool. The busy
     * flag is cleared right after the computation, before the palette is applied.
     */
    public void updatePalette(final boolean forcedispatch) {
        if (this.mWallpaperChanging) {
            PaletteUtils.logDebug("wallpaperChanged is running");
            return;
        }
        if (!AppHelper.hasStoragePermission(LauncherAppState.getContext())) {
            this.mCallbacks.execute(new CallbackList.Fallback() {
                @Override
                public void apply(Callbacks caller) {
                    LauncherModel.this.mCallbacks.executeOnMain(Callbacks::requestWallpaperPermission);
                }

                @Override
                public void onMissing() {
                    LauncherLog.debug("wallpaperChanged callback is null, but need request permissions");
                    Launcher.sPendingPermissionRequest = true;
                }
            });
            return;
        }
        this.mWallpaperChanging = true;
        runOnWorker(new Runnable() {
            private void notifyBlurBitmapChanged(final ArrayList<Bitmap> bitmaps) {
                if (LauncherModel.this.mCallbacks.hasCallbacks()) {
                    try {
                        LauncherModel.this.mCallbacks.executeOnMain(callbacks -> callbacks.onBlurBitmapChanged(bitmaps.get(0)));
                    } catch (Exception e) {
                        LauncherLog.error("onBlurBitmapChanged:" + e);
                    }
                } else {
                    LauncherLog.error("onBlurBitmapChanged, callbacks is null.");
                }
                if (LauncherModel.this.mBlurListener != null && LauncherModel.this.mBlurListener.get() != null) {
                    LauncherModel.this.mBlurListener.get().onBlurBitmapChanged();
                }
            }

            @Override
            public void run() {
                final ArrayList<Bitmap> checkBitmaps = new ArrayList<>();
                Pair<String, Integer> info = WallpaperUtils.computeWallpaperLightness(LauncherAppState.getContext(), checkBitmaps, true, false);
                if (!checkBitmaps.isEmpty()) {
                    LauncherModel.this.runOnBackground(() -> notifyBlurBitmapChanged(checkBitmaps));
                }
                LauncherModel.this.mWallpaperChanging = false;
                if (info == null) {
                    PaletteUtils.logInfo("onPostExecute wallpaperChanged error");
                    return;
                }
                try {
                    PaletteControls colors = PaletteControls.getInstance(LauncherAppState.getContext());
                    colors.needRefresh = false;
                    String wallpaperHashOld = PaletteSettings.getWallpaperHash(LauncherAppState.getContext());
                    String wallpaperHashNew = info.first;
                    // A Hamming distance below 1 means identical hashes; unless the call is
                    // forced, the palette then stays as it is.
                    int distance = SimilarImageUtils.hammingDistance(wallpaperHashOld, wallpaperHashNew);
                    if (!forcedispatch && distance < 1) {
                        PaletteUtils.logDebug("onPostExecute wallpaper may not change wallpaperHashOld=" + wallpaperHashOld + ", wallpaperHashNew=" + wallpaperHashNew);
                        return;
                    }
                    PaletteSettings.setWallpaperHash(LauncherAppState.getContext(), wallpaperHashNew);
                    if (WallpaperUpdateControls.getWallpaperUpdated()) {
                        WallpaperUpdateControls.setWallpaperUpdated(false);
                        app.launcher.common.LauncherUtils.saveStringPref(LauncherAppState.getContext(), "last_hash", wallpaperHashNew);
                    }
                    int lightnessNew = info.second;
                    PaletteUtils.logDebug("wallpaperChanged onPostExecute lightness =" + lightnessNew + " colors.lightness = " + colors.lightness);
                    // Lightness is stored and colors recomputed only when it is not 2 and differs
                    // from the current value, while a forced call always asks the callbacks to
                    // redraw. For example, a forced call with unchanged lightness stores nothing
                    // but still runs updatePalette.
                    if (forcedispatch || (lightnessNew != 2 && lightnessNew != colors.lightness)) {
                        if (lightnessNew != 2 && lightnessNew != colors.lightness) {
                            PaletteSettings.setWallpaperLightness(LauncherAppState.getContext(), lightnessNew);
                            colors.lightness = lightnessNew;
                            colors.updateColorPrimary(LauncherAppState.getContext());
                        }
                        LauncherModel.this.mCallbacks.execute(Callbacks::updatePalette);
                    }
                } catch (Exception e) {
                    LauncherLog.error("Launcher.ModelwallpaperChanged fail!!!:" + e);
                }
            }
        });
    }

    /**
     * Logs the callbacks, the four all-apps lists and the loader's state, or that no loader
     * exists.
     */
    public void dumpState() {
        Log.d("Launcher.Model", "mCallbacks=" + this.mCallbacks.getCallbacks());
        AppInfo.dumpApplicationInfoList("Launcher.Model", "mAllAppsList.data", this.mBgAllAppsList.data);
        AppInfo.dumpApplicationInfoList("Launcher.Model", "mAllAppsList.added", this.mBgAllAppsList.added);
        AppInfo.dumpApplicationInfoList("Launcher.Model", "mAllAppsList.removed", this.mBgAllAppsList.removed);
        AppInfo.dumpApplicationInfoList("Launcher.Model", "mAllAppsList.modified", this.mBgAllAppsList.modified);
        LoaderTask loaderTask = this.mLoaderTask;
        if (loaderTask != null) {
            loaderTask.dumpState();
        } else {
            Log.d("Launcher.Model", "mLoaderTask=null");
        }
    }

    public boolean isEmptyDbCreatedOrFirstRun(Context context) {
        return LoaderTask.wasEmptyDbCreated(context) || sEmptyDbCreated;
    }

    /**
     * Empty package names are ignored; others become a BaseModelUpdateTask on the worker.
     */
    @Override
    public void onIncrementalDownloadUpdated(String packageName, UserHandleCompat user, float progress, int state, String iconPath, String label) {
        if (!TextUtils.isEmpty(packageName)) {
            enqueueModelUpdate(new BaseModelUpdateTask(packageName, user, progress, state, iconPath, label));
        }
    }

    /**
     * With --all as the first argument, every app is listed before the data model dumps itself.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length > 0 && TextUtils.equals(args[0], "--all")) {
            writer.println(prefix + "All apps list: size=" + this.mBgAllAppsList.data.size());
            for (AppInfo info : this.mBgAllAppsList.data) {
                writer.println(prefix + "   title=\"" + info.title + "\" iconBitmap=" + info.iconBitmap + " componentName=" + info.componentName.getPackageName());
            }
        }
        sBgDataModel.dump(prefix, fd, writer, args);
    }

    public boolean isLoaderCompleted() {
        synchronized (this.mLock) {
            return this.mLoaderRunning;
        }
    }

    /**
     * Runs bindComponentChanged on the worker.
     */
    public void reloadAppInfo(final ComponentKey componentKey, final boolean updateFilter) {
        runOnWorker(() -> bindComponentChanged(componentKey, updateFilter));
    }

    void postToWorker(Runnable runnable) {
        ThreadPools.WORKER.post(runnable);
    }

    public boolean isLoaderCompletedFlag() {
        synchronized (this.mLock) {
            return this.mHasLoaderCompleted;
        }
    }

    /**
     * Treats a dynamic icon change as an update of the calendar component's package for the
     * current user.
     */
    public void onDynamicIconChanged() {
        enqueuePackageUpdate(new PackageUpdatedTask(2, new String[]{WinkManager.calendarComponent.getPackageName()}, UserHandleCompat.myUserHandle()));
    }

    /**
     * Gives the task the app, this model, the shared data model, the all-apps list and the
     * background pool as its UI executor, then runs it on the worker; init must come before run.
     */
    public void enqueueModelUpdate(ModelUpdateTask task) {
        task.init(this.mApp, this, sBgDataModel, this.mBgAllAppsList, this::runOnBackground);
        runOnWorker(task);
    }

    /**
     * Both flags are read under mLock, so a concurrent reset is seen as a whole.
     */
    public boolean isWorkspaceAndAllAppsLoaded() {
        synchronized (this.mLock) {
            return isWorkspaceLoaded() && isAllAppsLoaded();
        }
    }

    /**
     * Only when deep shortcuts are supported; mRefreshRunnable then decides whether popups
     * refresh.
     */
    public void scheduleRefresh() {
        if (Utilities.SUPPORTS_DEEP_SHORTCUTS) {
            removeWorkerCallbacks(this.mRefreshRunnable);
            ThreadPools.WORKER.post(this.mRefreshRunnable);
        }
    }

    void enqueuePackageUpdate(PackageUpdatedTask task) {
        ThreadPools.WORKER.post(task);
    }

    /**
     * Runs an OP_REMOVE for the current user on the calling thread, not on the worker.
     */
    public void runPackageUpdate(String[] packages) {
        new PackageUpdatedTask(3, packages, UserHandleCompat.myUserHandle()).run();
    }

    public boolean isSafeMode() {
        return this.mSafeMode;
    }

    public void requestRefresh() {
        this.mCallbacks.executeOnMain(callbacks -> callbacks.refreshRecents());
    }

    /** The apps the user took out of the recent apps, as RecentAppsPrefs keeps them. */
    private ArrayList<AppItem> mRecentAppItems;

    /**
     * Loads the ignored recent apps from preferences on first use and caches them; entries without
     * a component are skipped. The cached list itself is returned, and hideRecentApps changes it
     * under this object's monitor.
     */
    public synchronized ArrayList<AppItem> getRecentAppItems() {
        if (mRecentAppItems == null) {
            mRecentAppItems = new ArrayList<>();
            for (ComponentKey key : app.recent.RecentAppsPrefs.getIgnoredRecentApps(mApp.getContext())) {
                if (key != null && key.componentName != null) {
                    mRecentAppItems.add(new AppItem(key.componentName, key.user));
                }
            }
        }
        return mRecentAppItems;
    }

    /**
     * Takes the apps out of the recent apps and the most-used apps (hide) or lets them back in,
     * then has the recents shown again.
     */
    public void hideRecentApps(boolean hide, ArrayList<AppItem> items) {
        // Shares the monitor of the synchronized getters. Hiding adds each item once, and showing
        // removes the equal entry. The most-used apps are refiltered with the new list, and the
        // recents are refreshed after the lock is released.
        synchronized (this) {
            ArrayList<AppItem> ignored = getRecentAppItems();
            for (AppItem item : items) {
                if (!hide) {
                    ignored.remove(item);
                } else if (!ignored.contains(item)) {
                    ignored.add(item);
                }
            }
            if (mMostUsedApps != null) {
                mMostUsedApps.filterApps(ignored);
            }
        }
        requestRefresh();
    }

    public void restoreApps(boolean hide, ArrayList<AppItem> items) {
        hideRecentApps(hide, items);
    }

    private com.android.launcher3.model.FreezerDataStore mFreezerStore;

    /** The frozen packages and the ones clicked to launch, kept for the freezer folder. */
    public synchronized com.android.launcher3.model.FreezerDataStore getFreezerStore() {
        // Created on first use from the app context, under this object's monitor.
        if (mFreezerStore == null) {
            mFreezerStore = new com.android.launcher3.model.FreezerDataStore(mApp.getContext());
        }
        return mFreezerStore;
    }

    /**
     * Places an item picked in the dock's widget menu on the main thread: a screen just added to
     * the order is shown first, then the item goes into the found cell.
     */
    public void addItemToScreen(final long screenId, final boolean newScreenAdded, final boolean addInLastScreen,
            final int[] lastScreenResult, final PendingAddItemInfo pendingInfo) {
        // Does nothing unless the callbacks are the Launcher activity; the new screen is bound
        // before the item is placed on it.
        mCallbacks.executeOnMain(callbacks -> {
            if (!(callbacks instanceof Launcher)) {
                return;
            }
            Launcher launcher = (Launcher) callbacks;
            if (newScreenAdded) {
                ArrayList<Long> screens = new ArrayList<>();
                screens.add(screenId);
                launcher.bindAddScreens(screens);
            }
            com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper.placeWidget(launcher, screenId,
                    addInLastScreen, lastScreenResult, pendingInfo);
        });
    }

    /** Every app of the all-apps list. */
    public ArrayList<AppInfo> getAllAppInfos() {
        // The live list, not a copy.
        return mBgAllAppsList.data;
    }

    /** Stops the store download of the package whose icon waits on the home screen. */
    public void cancelDownload(String packageName, Context context) {
        getDownloadModel().onIconDelete(packageName, context);
    }

    /** Opens the system's details screen of the app. */
    public void openAppDetails(Context context, AppInfo app) {
        if (app != null && app.componentName != null) {
            LauncherAppsCompat.getInstance(context).showAppDetailsForProfile(app.componentName, app.user, null);
        }
    }

    /**
     * Under mLock, stops the current loader and clears the chosen loaded flags. The app is told
     * the model is no longer loaded when either flag is cleared. The pending-reload mark is always
     * cleared.
     */
    public void resetLoaderState(boolean resetAllAppsLoaded, boolean resetWorkspaceLoaded) {
        synchronized (this.mLock) {
            stopLoaderLocked();
            if (resetAllAppsLoaded) {
                this.mAllAppsLoaded = false;
            }
            if (resetWorkspaceLoaded) {
                this.mWorkspaceLoaded = false;
            }
            if (resetAllAppsLoaded || resetWorkspaceLoaded) {
                this.mApp.setModelLoaded(false);
            }
            this.mPendingReload = false;
        }
    }

    public FolderInfo getFolderInfo(Long folderId) {
        synchronized (sBgDataModel) {
            return sBgDataModel.findFolder(folderId);
        }
    }

    /**
     * mIsLoading is lowered before draining, so runnables that arrive now go straight to the
     * worker. Queued runnables are sent in order, and the queue is emptied under its monitor.
     */
    public void runPendingTasks() {
        this.mIsLoading = false;
        synchronized (sPendingRunnables) {
            if (!sPendingRunnables.isEmpty()) {
                for (Runnable runnable : sPendingRunnables) {
                    runOnWorker(runnable);
                }
                sPendingRunnables.clear();
            }
        }
    }

    @Override
    public boolean isInvalidListener() {
        return false;
    }

    public boolean isWorkspaceLoaded() {
        return this.mWorkspaceLoaded;
    }

    public void runOnBackground(Runnable runnable) {
        ThreadPools.BACKGROUND.execute(runnable);
    }

    /**
     * Ignored components count as available. Otherwise the all-apps data is scanned for the same
     * component and user. A null key, or a key missing its component or user, gives false.
     */
    public boolean isAppAvailable(ComponentKey key) {
        if (this.mBgAllAppsList != null && key != null) {
            ComponentName componentName = key.componentName;
            UserHandleCompat user = key.user;
            if (componentName != null && user != null) {
                if (IgnoredApps.shouldIgnore(componentName, true)) {
                    return true;
                }
                for (AppInfo ai : this.mBgAllAppsList.data) {
                    if (ai.componentName.equals(componentName) && ai.user.equals(user)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasActiveCallbacks() {
        Callbacks activeCallbacks = this.mCallbacks.getCallbacks();
        return activeCallbacks != null && activeCallbacks.isVisible();
    }

    /**
     * Collects the desktop items of the preferred screen and looks for a cell after them. When
     * none is found, a new screen id is generated with cell (0, 0), and the caller must add that
     * screen to the order. The model is read without its monitor.
     */
    public Pair<Long, int[]> findSpaceForWidgetOnScreen(Long preferScreenId, int spanX, int spanY) {
        ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
        assertNotLoadingShortcut();
        for (ItemInfo item : sBgDataModel.itemsIdMap) {
            if (item.container == ItemInfo.CONTAINER_DESKTOP && item.screenId == preferScreenId.longValue()) {
                workspaceItems.add(item);
            }
        }
        long screenId = preferScreenId;
        int[] coordinates = new int[2];
        if (!findEmptyCellForWidget(workspaceItems, coordinates, spanX, spanY)) {
            screenId = LauncherSettings.generateScreenId();
            coordinates[0] = 0;
            coordinates[1] = 0;
            LauncherLog.debug("findSpaceForRecentWidget new screen is :" + screenId);
        }
        return Pair.create(screenId, coordinates);
    }

    /**
     * Groups desktop items by screen, then searches for the item's span, or 1x1 without an item.
     * The first screen is skipped when it leads the list. A widget asked to start from its own
     * screen tries that screen first, then the first searchable screen, then screens from index 1
     * on. With no room anywhere, a new screen id is appended to workspaceScreens and
     * addNewScreens; it throws if even that screen has no room.
     */
    public Pair<Long, int[]> findSpaceForItem(ArrayList<Long> workspaceScreens, ArrayList<Long> addNewScreens, ItemInfo item, boolean spaceFromLastScreen) {
        LongSparseArray<ArrayList<ItemInfo>> screenItems = new LongSparseArray<>();
        assertNotLoadingShortcut();
        synchronized (sBgDataModel) {
            for (ItemInfo info : sBgDataModel.itemsIdMap) {
                if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                    ArrayList<ItemInfo> items = screenItems.get(info.screenId);
                    if (items == null) {
                        items = new ArrayList<>();
                        screenItems.put(info.screenId, items);
                    }
                    items.add(info);
                }
            }
        }
        long screenId = 0L;
        int[] coordinates = new int[2];
        int spanX;
        int spanY;
        if (item != null) {
            spanX = item.spanX;
            spanY = item.spanY;
        } else {
            spanX = 1;
            spanY = 1;
        }
        // For example, with screens [F, 10, 11], a 1x1 item, screen 10 full and screen 11 free at
        // (2, 0), the search returns screen 11 and cell (2, 0).
        int screenCount = workspaceScreens.size();
        boolean hasSpace = false;
        int startIndex;
        if (!workspaceScreens.isEmpty() && workspaceScreens.get(0).longValue() == ScreenConfig.FIRST_SCREEN_ID) {
            startIndex = 1;
        } else {
            startIndex = 0;
        }
        if (spaceFromLastScreen && item instanceof IntentItemInfo && workspaceScreens.contains(item.screenId)) {
            hasSpace = hasSpaceInScreen(screenItems.get(item.screenId), coordinates, spanX, spanY);
            screenId = item.screenId;
        }
        if (!hasSpace && startIndex < screenCount) {
            screenId = workspaceScreens.get(startIndex).longValue();
            hasSpace = hasSpaceInScreen(screenItems.get(screenId), coordinates, spanX, spanY);
        }
        boolean foundCell = hasSpace;
        if (!hasSpace) {
            for (int i = 1; i < screenCount; i++) {
                screenId = workspaceScreens.get(i).longValue();
                if (hasSpaceInScreen(screenItems.get(screenId), coordinates, spanX, spanY)) {
                    foundCell = true;
                    break;
                }
            }
        }
        if (!foundCell) {
            screenId = LauncherSettings.generateScreenId();
            LauncherLog.debug("findSpaceForItem new screen is :" + screenId);
            workspaceScreens.add(Long.valueOf(screenId));
            if (addNewScreens != null) {
                addNewScreens.add(Long.valueOf(screenId));
            }
            // The new screen has no entry in screenItems, so its grid is empty for this check.
            if (!hasSpaceInScreen(screenItems.get(screenId), coordinates, spanX, spanY)) {
                throw new RuntimeException("Can't find space to add the item");
            }
        }
        screenItems.clear();
        return Pair.create(screenId, coordinates);
    }

    /**
     * Removes the pinned shortcuts an uninstall broadcast names: those of the user whose intent and
     * title match. Only the first one goes unless the broadcast lets duplicates go too.
     */
    public void uninstallShortcut(Intent data, final UserHandleCompat user) {
        final Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        final String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // When the extra is absent, duplicate is true and every matching item is removed.
        final boolean duplicate = data.getBooleanExtra("duplicate", true);
        if (intent == null || name == null) {
            return;
        }
        final String uri = intent.toUri(0);
        // Matching runs on the worker under the model's monitor. Rows are deleted with their ids
        // kept, and the removal is bound on the main thread.
        runOnWorker(() -> {
            final ArrayList<ShortcutInfo> removed = new ArrayList<>();
            synchronized (sBgDataModel) {
                for (ItemInfo item : sBgDataModel.itemsIdMap) {
                    if (item instanceof ShortcutInfo && user.equals(item.user) && name.equals(String.valueOf(item.title))) {
                        Intent itemIntent = ((ShortcutInfo) item).intent;
                        if (itemIntent != null && uri.equals(itemIntent.toUri(0))) {
                            removed.add((ShortcutInfo) item);
                            if (!duplicate) {
                                break;
                            }
                        }
                    }
                }
            }
            if (!removed.isEmpty()) {
                deleteItemsFromDatabase(LauncherAppState.getContext(), removed, false);
                this.mCallbacks.executeOnMain(callbacks -> callbacks.bindShortcutsRemoved(removed));
            }
        });
    }

    /**
     * Puts an app on the desktop from the worker. Unless all apps are hidden, in which case
     * duplicates are allowed, an existing app item of the component is reused: its old place and
     * folder are kept for the callback and its row is deleted. Otherwise a new shortcut is made,
     * with the unread count for app items. A 1x1 spot after the last screen's items is found, a
     * new screen is saved into the order when needed, and the item is inserted there.
     */
    public void sendAppToDesktop(final Context context, final AppInfo appInfo) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                ComponentName cn = appInfo.componentName;
                if (cn != null && LauncherModel.isComponentEnabled(context, cn, appInfo.user)) {
                    LauncherLog.debug("start sendAppToDeskTop appInfo is " + String.valueOf(appInfo));
                    final ItemInfo target = new ItemInfo();
                    FolderInfo parent;
                    ShortcutInfo si;
                    long newScreenId;
                    synchronized (LauncherModel.sBgDataModel) {
                        boolean allowDuplicate = AppsLayoutConfig.isAllAppsHidden(context);
                        parent = null;
                        ArrayList<ItemInfo> itemInfos;
                        if (allowDuplicate) {
                            itemInfos = null;
                        } else {
                            itemInfos = LauncherModel.this.getItemsByComponentInternal(appInfo.componentName, appInfo.user, true);
                        }
                        if (itemInfos != null && itemInfos.size() != 0) {
                            si = (ShortcutInfo) itemInfos.get(0);
                            LauncherLog.debug("sendAppToDeskTop getItemInfoForComponentName matchInfo is " + si);
                            target.screenId = si.screenId;
                            target.cellX = si.cellX;
                            target.cellY = si.cellY;
                            long container = si.container;
                            target.container = container;
                            // Only an item inside a folder gets a parent; desktop and hotseat
                            // items leave it null.
                            if (container != ItemInfo.CONTAINER_DESKTOP && container != ItemInfo.CONTAINER_HOTSEAT) {
                                parent = LauncherModel.sBgDataModel.folders.get(container);
                            }
                            LauncherModel.deleteItemFromDatabase(context, si);
                        } else {
                            si = appInfo.makeShortcut();
                            if (si.itemType == 0) {
                                si.setUnreadNum(XLauncherUnreadLoader.getUnreadNumber(si.getTargetComponent(), si.user));
                            }
                        }
                        ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreenIds(context);
                        if (workspaceScreens == null) {
                            workspaceScreens = new ArrayList<>();
                        }
                        long screenId;
                        if (workspaceScreens.isEmpty()) {
                            screenId = -1L;
                        } else {
                            screenId = workspaceScreens.get(workspaceScreens.size() - 1).longValue();
                        }
                        Pair<Long, int[]> pair = LauncherModel.this.findSpaceForWidget(screenId);
                        int[] coordinates = pair.second;
                        if (!workspaceScreens.contains(pair.first)) {
                            workspaceScreens.add(pair.first);
                            LauncherModel.this.updateWorkspaceScreenOrder(context, workspaceScreens);
                            screenId = pair.first.longValue();
                            newScreenId = screenId;
                        } else {
                            // newScreenId stays -1 when the item landed on a screen that already
                            // existed.
                            newScreenId = -1L;
                        }
                        LauncherModel.addItemToDatabase(context, si, -100L, screenId, coordinates[0], coordinates[1]);
                    }
                    final FolderInfo parentFinal = parent;
                    final long newScreenIdFinal = newScreenId;
                    final ShortcutInfo siFinal = si;
                    LauncherModel.this.mCallbacks.execute(callbacks -> callbacks.bindAppSentToDesktop(target, parentFinal, newScreenIdFinal, siFinal));
                    return;
                }
                LauncherLog.error("sendAppToDeskTop error...appInfo is " + String.valueOf(appInfo));
            }
        });
    }

    /**
     * Despite the name, searches for a 2x2 area.
     */
    public Pair<Long, int[]> findSpaceForShortcut(Long preferScreenId) {
        return findSpaceForWidgetOnScreen(preferScreenId, 2, 2);
    }

    public void setBlurListener(BlurBitmapListener listener) {
        if (listener == null) {
            this.mBlurListener = null;
        } else {
            this.mBlurListener = new WeakReference<>(listener);
        }
    }

    /**
     * Clears both loaded flags, stops the loader and starts a full reload.
     */
    public void forceReload() {
        ModelTracer.getInstance().trace("forceReload");
        resetLoaderState(true, true);
        reloadWorkspace();
    }

    public void setPendingLoad(boolean isLoaderPending) {
        synchronized (this.mLock) {
            this.mPendingReload = isLoaderPending;
        }
    }

    /**
     * A package the downloading model is fetching is handled as a change with the download flag,
     * so its placeholder is updated instead of a new app being added.
     */
    @Override
    public void onPackageAdded(String packageName, UserHandleCompat user) {
        if (getDownloadingAppsModel() != null && getDownloadingAppsModel().isDownloadPackage(packageName)) {
            onPackageChangedInternal(packageName, user, true);
        } else {
            onPackageAddedInternal(packageName, user, false);
        }
    }

    @Override
    public void onPackageChanged(String packageName, UserHandleCompat user) {
        onPackageChangedInternal(packageName, user, false);
    }

    @Override
    public void onPackageRemoved(String packageName, UserHandleCompat user) {
        // A removal also lowers the test-package flags raised on install; the window-manager flag
        // keeps its value.
        if ("com.transsion.phonemaster".equals(packageName)) {
            this.mCallbacks.executeOnMain(Callbacks::onPhoneMasterChanged);
        }
        LauncherLog.info("FREEZER_DEBUG onPackageRemoved packageName:" + packageName);
        if ("android.preference2.cts".equals(packageName) && sHasCtsPackage) {
            sHasCtsPackage = false;
        }
        if (packageName != null && packageName.contains("com.google.android.gts") && sHasGtsPackage) {
            sHasGtsPackage = false;
        }
        // Recorded before the update task drops the app, while its label and icon are still listed.
        LauncherAppState app = LauncherAppState.getInstanceIfCreated();
        if (app != null) app.getComponent().onPackageRemoved(this, packageName, user);
        enqueuePackageUpdate(new PackageUpdatedTask(3, new String[]{packageName}, user));
    }

    @Override
    public void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
        LauncherLog.info("FREEZER_DEBUG onPackagesAvailable packageName:" + packageNames + ",replacing:" + replacing);
        // A fresh mount adds the packages and, on removable storage, also reloads the workspace; a
        // replacing mount only updates them.
        if (!replacing) {
            enqueuePackageUpdate(new PackageUpdatedTask(1, packageNames, user));
            if (this.mIsExternalStorageRemovable) {
                reloadWorkspace();
            }
        } else {
            enqueuePackageUpdate(new PackageUpdatedTask(2, packageNames, user));
        }
    }

    @Override
    public void onPackagesSuspended(String[] packages, UserHandleCompat user) {
        // Suspending and unsuspending become OP_SUSPEND and OP_UNSUSPEND tasks, which only change
        // runtime flags.
        enqueuePackageUpdate(new PackageUpdatedTask(5, packages, user));
    }

    @Override
    public void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing) {
        // A replacing unmount is ignored; only a real loss becomes OP_UNAVAILABLE.
        LauncherLog.info("FREEZER_DEBUG onPackagesUnavailable packageName:" + packageNames + ",replacing:" + replacing);
        if (!replacing) {
            enqueuePackageUpdate(new PackageUpdatedTask(4, packageNames, user));
        }
    }

    @Override
    public void onPackagesUnsuspended(String[] packages, UserHandleCompat user) {
        enqueuePackageUpdate(new PackageUpdatedTask(6, packages, user));
    }

    @Override
    public void onPosThemeChange() {
        // Tells the recommend helper the change finished and lets bindAddedItems queue pending
        // items again.
        RecommendHelper recommendHelper = this.mRecommendHelper;
        if (recommendHelper != null) {
            recommendHelper.onThemeChanged();
        }
        this.mIsThemeChanging = false;
    }

    @Override
    public void onPreThemeChange() {
        // Marks the theme change first, so bindAddedItems stops queuing pending items, then takes
        // the pending items out under their lock.
        this.mIsThemeChanging = true;
        ArrayList<WeakReference<ItemInfo>> pendingItems = new ArrayList<>();
        synchronized (this.mPendingWorkspaceItems) {
            LauncherLog.debug("Launcher.Model onPreThemeChange clone and clear mPendAddWorkspaceItems.size=" + this.mPendingWorkspaceItems.size());
            if (!this.mPendingWorkspaceItems.isEmpty()) {
                pendingItems.addAll(this.mPendingWorkspaceItems);
            }
            this.mPendingWorkspaceItems.clear();
        }
        // The apps are cloned under mAppsLock and each one is prepared for the new theme.
        synchronized (mAppsLock) {
            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) this.mBgAllAppsList.data.clone();
            TraceUtils.beginSection("Launcher.Model.onPreThemeChange");
            for (AppInfo app : apps) {
                app.onPreThemeChange();
            }
            TraceUtils.endSection("Launcher.Model.onPreThemeChange", "apps.size=" + apps.size());
        }
        // Pending shortcuts get their icons again unless marked keepIcon: type 1 through
        // refreshShortcutIcon, others from the icon cache. The loop ends at the first reference
        // that is null, cleared or not a ShortcutInfo, so entries after it are not refreshed.
        for (WeakReference<ItemInfo> reference : pendingItems) {
            if (reference == null || reference.get() == null || !(reference.get() instanceof ShortcutInfo)) {
                break;
            }
            ShortcutInfo si = (ShortcutInfo) reference.get();
            if (!si.keepIcon) {
                if (si.itemType == 1) {
                    refreshShortcutIcon(LauncherAppState.getContext(), si);
                    continue;
                }
                si.updateIcon(this.mIconCache);
            }
        }
        RecommendHelper recommendHelper = this.mRecommendHelper;
        if (recommendHelper != null) {
            recommendHelper.onThemeChanging();
            throw null;
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Dispatches on the action; each branch handles one broadcast independently.
        String action = intent.getAction();
        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            LauncherLog.debug("LAUNCHER_DEBUG ACTION_LOCALE_CHANGED reveived!");
            // A locale change tells the app, clears cached labels and reloads the apps while
            // keeping the workspace loaded flag.
            this.mApp.onLocaleChanged();
            this.mIconCache.clearLabelCache();
            reloadForLocale();
        } else if ("android.intent.action.MANAGED_PROFILE_ADDED".equals(action) || "android.intent.action.MANAGED_PROFILE_REMOVED".equals(action)) {
            LauncherLog.debug("ACTION_MANAGED_PROFILE action is " + action + ",start forceReload...");
            UserManagerCompat userManager = UserManagerCompat.getInstance(context);
            // When a profile is removed, each remaining profile has its apps reprocessed on the
            // worker, before the user cache is reset and everything is reloaded.
            if ("android.intent.action.MANAGED_PROFILE_REMOVED".equals(action)) {
                List<UserHandleCompat> userProfiles = userManager.getUserProfiles();
                if (userProfiles != null && userProfiles.size() != 0) {
                    for (final UserHandleCompat user : userProfiles) {
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                ManagedProfileHeuristic heuristic = ManagedProfileHeuristic.create(context, user);
                                if (heuristic != null) {
                                    heuristic.processUserApps(LauncherAppsCompat.getInstance(context).getActivityList(null, user), false);
                                }
                            }
                        });
                    }
                }
            }
            userManager.enableAndResetCache();
            forceReload();
        } else if ("android.intent.action.MANAGED_PROFILE_AVAILABLE".equals(action) || "android.intent.action.MANAGED_PROFILE_UNAVAILABLE".equals(action)) {
            UserHandleCompat user = UserHandleCompat.fromIntent(intent);
            LauncherLog.debug("ACTION_MANAGED_PROFILE action is " + action + ",user is " + user + ",enqueuePackageUpdated..");
            // Availability changes become OP_USER_AVAILABILITY_CHANGE with no packages; the task
            // applies its flag to every app of the user.
            if (user != null) {
                enqueuePackageUpdate(new PackageUpdatedTask(7, new String[0], user));
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // Network changes are forwarded only after both apps and workspace have loaded.
            if (this.mAllAppsLoaded && this.mWorkspaceLoaded) {
                this.mCallbacks.executeOnMain(Callbacks::onNetworkChanged);
            }
        } else if ("android.intent.action.WALLPAPER_CHANGED".equals(action)) {
            this.mApp.onWallpaperChanged();
        } else if ("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED".equals(action)) {
            try {
                // A missing extra gives -1, which turns this logging off.
                LauncherLog.sMtkLogEnabled = intent.getIntExtra("log_new_state", -1) == 1;
            } catch (Exception e) {
                LauncherLog.error("MTK Log action parse error:" + e);
            }
        } else if ("android.intent.action.OVERLAY_CHANGED".equals(action)) {
            boolean iconConsistent = app.config.LauncherFlags.iconConsistentSupport;
            LauncherLog.debug("ACTION_OVERLAY_CHANGED received, ICON_CONSISTEN = " + iconConsistent);
            // Only a mask that differs from the stored one causes a reload. The icon mask is
            // reloaded on the worker, and the reload then starts from the background pool.
            if (iconConsistent) {
                String mask = IconMaskHelper.getConfigIconMask();
                if (mask != null && !mask.equals(this.mOverlayMask)) {
                    LauncherLog.debug("ACTION_OVERLAY_CHANGED received, mask changed");
                    this.mOverlayMask = mask;
                    runOnWorker(new Runnable() {
                        @Override
                        public void run() {
                            LauncherAppState state = LauncherAppState.getInstance();
                            if (state != null) {
                                state.reloadIconMask();
                                LauncherModel.this.runOnBackground(() -> LauncherModel.this.forceReload());
                            }
                        }
                    });
                }
            }
        } else if ("android.intent.action.USER_UNLOCKED".equals(action)) {
            Log.d("DemoHome", "Launcher.ModelACTION_USER_UNLOCKED received! mUserLocked:" + this.mUserLocked);
            // Handled once: the flag is cleared, so later broadcasts do nothing. If the
            // direct-boot helper is waiting on onCreate, the callbacks are told directly;
            // otherwise the helper records the unlock.
            if (this.mUserLocked) {
                this.mUserLocked = false;
                Callbacks callbacks = getCallbacks();
                if (DirectBootHelper.waitingOnCreate) {
                    Log.d("DirectBootHelper -- ", "ACTION_USER_UNLOCKED received callback= " + callbacks);
                    if (callbacks != null) {
                        callbacks.onUserUnlocked();
                    }
                } else {
                    Log.d("DemoHome", "Launcher.ModelACTION_USER_UNLOCKED received DirectBootHelper.updateWaitUserUnlocked();");
                    DirectBootHelper.updateWaitUserUnlocked(LauncherAppState.getContext());
                }
                BranchHelper.syncPersonalState();
            }
        }
    }

    @Override
    public void onShortcutsChanged(String packageName, List<PopupEntry> shortcuts, UserHandleCompat user) {
        // Handled on the worker; the model's shortcut map is updated and rebound afterwards.
        postToWorker(new ShortcutsChangedTask(packageName, shortcuts, user, true));
    }

    /**
     * Reloads the apps only; the workspace loaded flag keeps its value.
     */
    void reloadForLocale() {
        resetLoaderState(true, false);
        reloadWorkspace();
    }

    public void setFreezeCreated(boolean freezeCreated) {
        this.mFreezeCreated = freezeCreated;
    }

    public AllAppsList getAllAppsList() {
        return this.mBgAllAppsList;
    }

    public void setLoadFlags(int loadFlags) {
        this.mLoadFlags = loadFlags;
    }

    public AppCacheHelper getAppCacheHelper() {
        return this.mAppCacheHelper;
    }

    /**
     * On the worker, applies install progress to the package's promise shortcuts and to its
     * widgets. State 0 is ignored. State 2 also clears bit 4 of the shortcut status; for example,
     * status 6 becomes 2. Changed items are bound together as one set.
     */
    public void onPackageInstallProgress(final PackageInstallerCompat.PackageInstallInfo installInfo) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                synchronized (LauncherModel.sBgDataModel) {
                    final HashSet<ItemInfo> updateItems = new HashSet<>();
                    if (installInfo.state == 0) {
                        return;
                    }
                    for (ItemInfo info : LauncherModel.sBgDataModel.itemsIdMap) {
                        if (info instanceof ShortcutInfo) {
                            ShortcutInfo si = (ShortcutInfo) info;
                            ComponentName cn = si.getTargetComponent();
                            if (si.isPromise() && cn != null && installInfo.packageName.equals(cn.getPackageName())) {
                                si.setInstallProgress(installInfo.progress);
                                if (installInfo.state == 2) {
                                    si.status &= ~4;
                                }
                                updateItems.add(si);
                            }
                        }
                    }
                    for (IntentItemInfo widget : LauncherModel.sBgDataModel.appWidgets) {
                        if (widget.providerName.getPackageName().equals(installInfo.packageName)) {
                            widget.installProgress = installInfo.progress;
                            updateItems.add(widget);
                        }
                    }
                    if (!updateItems.isEmpty()) {
                        LauncherModel.this.mCallbacks.execute(callbacks -> callbacks.bindRestoreItemsChanged(updateItems));
                    }
                }
            }
        });
    }

    public Callbacks getCallbacks() {
        return this.mCallbacks.getCallbacks();
    }

    /** The recent tasks last loaded for the recent dock, newest last. */
    private volatile ArrayList<com.android.quickstep.src.com.android.quickstep.util.TaskGroup> mRecentTaskGroups = new ArrayList<>();

    /**
     * The whole list is replaced on each load, so a caller holds one consistent list; the list
     * itself is not copied.
     */
    public ArrayList<com.android.quickstep.src.com.android.quickstep.util.TaskGroup> getRecentTaskGroups() {
        return mRecentTaskGroups;
    }

    /**
     * Asks the system for the recent tasks; their answer is kept and the recent dock rebuilt from
     * it on a worker. Returns the request's id, negative when the request failed.
     */
    public int startRequestRecentTaskList() {
        // When the tasks arrive, they replace mRecentTaskGroups (null becomes an empty list), and
        // RecentTasksLoadRunnable then runs on the background thread pool. A RuntimeException from
        // the request is logged and gives -1.
        try {
            return com.android.quickstep.src.com.android.quickstep.RecentTasksController.INSTANCE
                    .getInstance(mApp.getContext()).loadTasks(tasks -> {
                        mRecentTaskGroups = tasks != null ? tasks : new ArrayList<>();
                        com.android.launcher3.util.BackgroundExecutor.THREAD_POOL.execute(new RecentTasksLoadRunnable(this, false));
                    });
        } catch (RuntimeException e) {
            Log.e("Launcher.Model", "startRequestRecentTaskList failed", e);
            return -1;
        }
    }

    public void setSafeMode(boolean safeMode) {
        if (this.mSafeMode != safeMode) {
            this.mSafeMode = safeMode;
        }
    }

    public CallbackList getCallbacksList() {
        return this.mCallbacks;
    }

    /** The search screen, told when the apps change so that it lists them again. */
    public void registerCallbacks(SearchCallback callbacks) {
        this.mSearchScreen = new WeakReference<>(callbacks);
    }

    public void setSearchCallback(HotNewsListener callback) {
        this.mSearchCallback = callback;
    }

    /**
     * The most-used apps in the order the recent-apps service reports (the search's grid), less
     * the apps hidden from the recent apps.
     */
    public synchronized List<AppItem> getMostUsedApps() {
        // Created, registered and read on first use under this object's monitor; callers get a
        // copy of the filtered list.
        if (this.mMostUsedApps == null) {
            this.mMostUsedApps = new com.android.launcher3.model.MostUsedAppModel(LauncherAppState.getContext());
            this.mMostUsedApps.register();
            readMostUsedApps(true);
        }
        return new ArrayList<>(this.mMostUsedApps.getFilteredApps());
    }

    /** The recent-apps service reordered the apps: they are read again. */
    public synchronized void updateMostUsedApps() {
        // Does nothing until getMostUsedApps has created the model.
        if (this.mMostUsedApps != null) {
            readMostUsedApps(false);
        }
    }

    /**
     * An app was launched: unless it is hidden from the recent apps, it goes first among the
     * most-used apps until they are read again.
     */
    public synchronized void recordAppLaunch(AppItem item, boolean fromSearch) {
        // Moves the item to the front of the model's live filtered list, dropping its earlier
        // place, so getMostUsedApps shows it first until the next read.
        if (this.mMostUsedApps != null && !getRecentAppItems().contains(item)) {
            ArrayList<AppItem> apps = this.mMostUsedApps.getFilteredApps();
            apps.remove(item);
            apps.add(0, item);
        }
    }

    /**
     * Rebuilds the app info only when updateData reports new data, using a snapshot of all apps
     * and the ignored recents.
     */
    private void readMostUsedApps(boolean init) {
        if (this.mMostUsedApps.updateData(init)) {
            this.mMostUsedApps.initUsedAppInfo(new ArrayList<>(this.mBgAllAppsList.data), getRecentAppItems());
        }
    }

    /**
     * Checks for duplicates, without animation and without the uninstall check.
     */
    public void addAndBindWorkspaceItems(Context context, ArrayList<? extends ItemInfo> items) {
        addAndBindAddedWorkspaceItems(context, items, true, false, false);
    }

    /**
     * Collects valid widgets whose provider class name equals CleanWidget's class name, in any
     * package.
     */
    public List<IntentItemInfo> getCleanWidgets() {
        synchronized (sBgDataModel) {
            String cleanWidgetClassName = CleanWidget.class.getName();
            List<IntentItemInfo> cleanWidgets = new ArrayList<>();
            for (IntentItemInfo item : sBgDataModel.appWidgets) {
                if (item != null && item.isValid()) {
                    ComponentName clsName = item.providerName;
                    if (clsName != null && cleanWidgetClassName.equals(clsName.getClassName())) {
                        cleanWidgets.add(item);
                    }
                }
            }
            return cleanWidgets;
        }
    }

    public void setLastPopupState(boolean lastPopupCountSet) {
        this.mLastPopupCountSet = lastPopupCountSet;
    }

    public void addAndBind(Context context, ArrayList<? extends ItemInfo> items, boolean checkRepeated, boolean hasAnimate) {
        addAndBindAddedWorkspaceItems(context, items, checkRepeated, hasAnimate, false);
    }

    public void clearIconCache() {
        IconCache iconCache = this.mIconCache;
        if (iconCache != null) {
            iconCache.clear();
        }
    }

    /**
     * Places items on the workspace from the worker. Each item is skipped if uninstalled (when
     * that check is asked) or already present (when checkRepeated is set). Otherwise it is given a
     * folder or a free cell, stored and collected. The screen order is then saved, and the added
     * items are bound from the background pool. The caller's list is copied first, so the caller
     * may change it afterwards.
     */
    public void addAndBindAddedWorkspaceItems(final Context context, ArrayList<? extends ItemInfo> items, final boolean checkRepeated, final boolean hasAnimate, final boolean checkFixedItemAvailable) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only logged: the items are still added while the workspace is not loaded.
        if (!isWorkspaceLoaded()) {
            LauncherLog.debug("addAndBindAddedWorkspaceItems():will not do addAndBindAddedWorkspaceItems cause of isWorkspaceLoaded  false");
        }
        final ArrayList<ItemInfo> copyWorkspaceApps = new ArrayList<>(items);
        runOnWorker(new Runnable() {
            private void bindAddedItems(int callbackId, ArrayList<ItemInfo> addedItemsFinal, boolean isEmptyDbCreatedOrFirstRun, boolean animate, final ArrayList<Long> addedScreens) {
                // Nothing is bound when no callbacks exist or they were replaced since callbackId
                // was taken.
                if (LauncherModel.this.mCallbacks.hasCallbacks() && !LauncherModel.this.mCallbacks.isStale(callbackId)) {
                    final ArrayList<ItemInfo> animatedItems = new ArrayList<>();
                    final ArrayList<ItemInfo> otherItems = new ArrayList<>();
                    if (!addedItemsFinal.isEmpty()) {
                        // Only desktop items on the last item's screen animate, and only when
                        // animation was asked and this is not a first run. For example, items on
                        // screens 4, 5 and 5 animate the two on screen 5.
                        long lastScreenId = addedItemsFinal.get(addedItemsFinal.size() - 1).screenId;
                        for (ItemInfo info : addedItemsFinal) {
                            if (!isEmptyDbCreatedOrFirstRun && animate && info.screenId == lastScreenId && info.container == ItemInfo.CONTAINER_DESKTOP) {
                                animatedItems.add(info);
                                continue;
                            }
                            otherItems.add(info);
                        }
                    }
                    LauncherModel.this.mCallbacks.executeOnMain(callbacks -> callbacks.bindAppsAdded(addedScreens, otherItems, animatedItems, null));
                    if (!LauncherModel.this.mAppsNeedRefresh) {
                        LauncherModel.this.mAppsNeedRefresh = true;
                    }
                }
                // Keep the items so their icons can be refreshed if a theme change happens before they are bound
                Callbacks callbacks = LauncherModel.this.mCallbacks.getCallbacks();
                // Items are kept for a later icon refresh when no theme change is running and the
                // callbacks are absent, stale or have a locked workspace.
                if (!LauncherModel.this.mIsThemeChanging && (callbacks == null || LauncherModel.this.mCallbacks.isStale(callbackId) || callbacks.isWorkspaceLocked())) {
                    LauncherLog.debug("Launcher.Model addAndBindAddedWorkspaceItems PendAddWorkspaceItems addedShortcutsFinal = "
                            + addedItemsFinal + " mPendAddWorkspaceItems = " + String.valueOf(LauncherModel.this.mPendingWorkspaceItems));
                    synchronized (LauncherModel.this.mPendingWorkspaceItems) {
                        for (ItemInfo info : addedItemsFinal) {
                            LauncherModel.this.mPendingWorkspaceItems.add(new WeakReference<>(info));
                        }
                    }
                }
            }

            @Override
            public void run() {
                final ArrayList<ItemInfo> addedItemsFinal = new ArrayList<>();
                final ArrayList<Long> addedWorkspaceScreensFinal = new ArrayList<>();
                // Screens are read from the database on the worker; a null result is treated as no
                // screens.
                ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreenIds(context);
                if (workspaceScreens == null) {
                    workspaceScreens = new ArrayList<>();
                }
                LauncherLog.info("addAndBindAddedWorkspaceItems loadWorkspaceScreensDb workspaceScreens:" + workspaceScreens);
                // An empty workspace gets a home screen first, which counts as newly added.
                if (workspaceScreens.isEmpty()) {
                    long id = LauncherMiscUtils.initHomeEmptyScreen(context);
                    workspaceScreens.add(Long.valueOf(id));
                    addedWorkspaceScreensFinal.add(Long.valueOf(id));
                    LauncherLog.error("LAUNCHER_DEBUG addAndBindAddedWorkspaceItems initHomeEmptyScreen id is " + id);
                }
                synchronized (LauncherModel.sBgDataModel) {
                    // The last item's sourceType alone decides whether folder screen ids are
                    // collected. When it is 97, each placed item's screen is gathered, and items
                    // of that source type share the list.
                    boolean addFolder = copyWorkspaceApps.get(copyWorkspaceApps.size() - 1).sourceType == 97;
                    ArrayList<Long> folderScreenIds;
                    if (addFolder) {
                        folderScreenIds = new ArrayList<>();
                    } else {
                        folderScreenIds = null;
                    }
                    for (final ItemInfo item : copyWorkspaceApps) {
                        if (item instanceof ShortcutInfo) {
                            // With checkFixedItemAvailable set, shortcuts whose target is
                            // uninstalled are dropped.
                            if (checkFixedItemAvailable && Utilities.isShortcutUninstalled(context, (ShortcutInfo) item, LauncherModel.this.mLauncherApps)) {
                                LauncherLog.error("addAndBindAddedWorkspaceItems isShortcutUninstalled:" + item);
                                continue;
                            }
                            // A shortcut already stored is skipped unless it is of type 6. When it
                            // came from a source other than 0, the callbacks are told it already
                            // exists.
                            if (item.itemType != 6 && checkRepeated && LauncherModel.hasShortcutInDatabase(context, item.getIntent(), item.user)) {
                                LauncherLog.info(">addAndBindAddedWorkspaceItem sshortcutExists item:" + item);
                                if (item.sourceType != 0) {
                                    LauncherModel.this.mCallbacks.executeAll(callbacks -> callbacks.onItemAlreadyExists(item));
                                }
                                continue;
                            }
                        }
                        // An item is placed when it is neither app nor shortcut, is of type 6,
                        // duplicates are allowed, or no matching shortcut exists in the model.
                        if ((!(item instanceof AppInfo) && !(item instanceof ShortcutInfo)) || item.itemType == 6 || !checkRepeated
                                || !LauncherModel.this.appExists(item, item.user)) {
                            long screenId = ScreenConfig.FIRST_SCREEN_ID;
                            int[] cordinates = {0, 0};
                            long folderId;
                            boolean addToFolder;
                            long itemScreenId;
                            // A folder that already has a screen keeps its screen and cell.
                            if (item instanceof FolderInfo && (itemScreenId = item.screenId) != -1L) {
                                cordinates = new int[]{item.cellX, item.cellY};
                                screenId = itemScreenId;
                                folderId = -1L;
                                addToFolder = false;
                            } else {
                                // Other items may belong to a configured folder, and then no
                                // workspace cell is searched.
                                folderId = FolderConfig.findFolderId(item, context);
                                addToFolder = folderId != -1L;
                                LauncherLog.debug("RECORD_DEBUG start findSpaceForItem:" + item + ", autoAddToFolder ? " + addToFolder);
                                if (!addToFolder) {
                                    boolean isWidget = item instanceof IntentItemInfo;
                                    // Widgets and items with a custom span are searched with their
                                    // own span, widgets starting from their own screen; everything
                                    // else is searched as 1x1.
                                    Pair<Long, int[]> space = LauncherModel.this.findSpaceForItem(workspaceScreens, addedWorkspaceScreensFinal,
                                            !isWidget && !FolderUtils.hasCustomSpan(item) ? null : item, isWidget);
                                    screenId = space.first.longValue();
                                    cordinates = space.second;
                                    LauncherLog.info("RECORD_DEBUG addAndBindAddedWorkspaceItems screenId:" + screenId + ",cordinates:" + cordinates + ",item:" + item);
                                }
                            }
                            // A screen not yet known is added to both lists and reported to the
                            // provider as its new maximum screen id.
                            if (!addToFolder && !workspaceScreens.contains(screenId) && !addedWorkspaceScreensFinal.contains(screenId)) {
                                workspaceScreens.add(Long.valueOf(screenId));
                                addedWorkspaceScreensFinal.add(Long.valueOf(screenId));
                                LauncherSettings.Global.call("update_max_screen_id", String.valueOf(screenId));
                                LauncherLog.debug("updateMaxScreenId screenId : " + screenId);
                            }
                            ItemInfo itemToAdd;
                            // An AppInfo becomes a shortcut under mAppsLock; any other type
                            // throws.
                            if (!(item instanceof ShortcutInfo) && !(item instanceof FolderInfo) && !(item instanceof IntentItemInfo)) {
                                if (!(item instanceof AppInfo)) {
                                    throw new RuntimeException("Unexpected info type");
                                }
                                synchronized (LauncherModel.mAppsLock) {
                                    itemToAdd = ((AppInfo) item).makeShortcut();
                                }
                            } else {
                                itemToAdd = item;
                            }
                            if (addFolder && !folderScreenIds.contains(screenId)) {
                                folderScreenIds.add(Long.valueOf(screenId));
                            }
                            if (addFolder && itemToAdd.sourceType == 97) {
                                itemToAdd.screenIdList = folderScreenIds;
                            }
                            if (addToFolder) {
                                itemToAdd.container = folderId;
                            }
                            // Items going into a folder are stored with the folder as container;
                            // the cell coordinates are passed either way.
                            LauncherModel.addItemToDatabase(context, itemToAdd, addToFolder ? itemToAdd.container : -100L, screenId, cordinates[0], cordinates[1]);
                            // A folder awaiting creation is stored first so its id is set; then
                            // each child is stored with that id. The flag is cleared so a later
                            // add does not store the children again.
                            if (item instanceof FolderInfo && ((FolderInfo) item).pendingCreate) {
                                FolderInfo folderInfo = (FolderInfo) item;
                                for (ShortcutInfo si : folderInfo.contents) {
                                    LauncherModel.addItemToDatabase(context, si, folderInfo.id, si.screenId, si.cellX, si.cellY);
                                }
                                folderInfo.pendingCreate = false;
                            }
                            addedItemsFinal.add(itemToAdd);
                            continue;
                        }
                        LauncherLog.info(">addAndBindAddedWorkspaceItem appExists item:" + item);
                        if (item.sourceType != 0) {
                            LauncherModel.this.mCallbacks.executeAll(callbacks -> callbacks.onItemAlreadyExists(item));
                        }
                    }
                    // The copy is emptied once everything is placed and is not used again.
                    copyWorkspaceApps.clear();
                }
                // The order is saved only when something was added.
                if (addedItemsFinal.size() > 0) {
                    LauncherModel.this.updateWorkspaceScreenOrder(context, workspaceScreens);
                }
                if (!addedItemsFinal.isEmpty()) {
                    // The callback id and first-run state are taken on the worker, so binding
                    // skips callbacks replaced in the meantime.
                    final int callbackId = LauncherModel.this.mCallbacks.getCallbackId();
                    final boolean isEmptyDbCreatedOrFirstRun = LauncherModel.this.isEmptyDbCreatedOrFirstRun(context);
                    LauncherModel.this.runOnBackground(() -> bindAddedItems(callbackId, addedItemsFinal, isEmptyDbCreatedOrFirstRun, hasAnimate, addedWorkspaceScreensFinal));
                }
            }
        });
    }

    /**
     * Animates the added items and drops shortcuts whose target is uninstalled.
     */
    public void addAndBindFixedWorkspaceItems(Context context, ArrayList<? extends ItemInfo> items) {
        LauncherLog.debug("addAndBindFixedWorkspaceItems:" + items);
        addAndBindAddedWorkspaceItems(context, items, true, true, true);
    }

    public Map<ShortcutKey, PopupEntry> getDeepShortcutMap() {
        return this.mDeepShortcutMap;
    }

    /**
     * Starts a loader with no extra flags.
     */
    public void startLoader(int synchronousBindPage) {
        startLoaderInternal(synchronousBindPage, 0);
    }

    /**
     * Null apps throw, and an empty list does nothing. When apps may be placed on the workspace,
     * those the model wants there are added with duplicate checks and the model state is saved.
     * Every callback then gets the apps.
     */
    public void bindAllAppsAdded(Context context, final ArrayList<AppInfo> apps) {
        if (apps == null) {
            throw new RuntimeException("allAppsApps must not be null");
        }
        if (apps.isEmpty()) {
            return;
        }
        if (AppsLayoutConfig.supportsPlaceAllAppToWorkspace(context)) {
            ArrayList<AppInfo> workspaceApps = new ArrayList<>();
            for (AppInfo app : apps) {
                if (sBgDataModel.shouldAddToWorkspace(app)) {
                    workspaceApps.add(app);
                }
            }
            if (!workspaceApps.isEmpty()) {
                addAndBindAddedWorkspaceItems(context, workspaceApps, true, false, false);
                sBgDataModel.saveState(context);
            }
        }
        if (apps != null && !apps.isEmpty()) {
            this.mCallbacks.executeAll(callbacks -> callbacks.bindAppsAdded(null, null, null, apps));
        }
    }

    public FolderAssorterImpl getFolderAssorter() {
        return this.mFolderAssorter;
    }

    /**
     * Works under mLock and only when callbacks exist. It merges any grid flag, stops the old
     * loader, builds a LoaderTask from the model's parts and posts it to the worker. The return is
     * true when the task binds directly: everything is already loaded, the loader is running, and
     * no transaction is open.
     */
    public boolean startLoaderInternal(int synchronousBindPage, int loadFlags) {
        LauncherLog.debug("Launcher.ModelstartLoader loadFlags:" + loadFlags + ",synchronousBindPage:" + synchronousBindPage);
        TraceUtils.beginSection("Launcher.Loader");
        // Install-shortcut requests are queued from here until updateLoadedState flushes them.
        InstallShortcutReceiver.enableInstallQueue();
        synchronized (this.mLock) {
            if (this.mCallbacks.hasCallbacks()) {
                int newLoadFlags = checkGridSizeChange(loadFlags);
                if (newLoadFlags > 0) {
                    loadFlags |= newLoadFlags;
                    DynamicGridSettings.logDebug("startLoader loadFlags=" + loadFlags);
                }
                stopLoaderLocked();
                boolean bindDirectly = this.mAllAppsLoaded && this.mWorkspaceLoaded && !this.mHasLoaderCompleted && this.mLoaderRunning;
                LoaderTaskFactory factory = LoaderTaskFactory.builder();
                factory.setApp(this.mApp);
                factory.setAllAppsList(this.mBgAllAppsList);
                factory.setBgDataModel(sBgDataModel);
                factory.setWidgetsModel(this.mWidgetsModel);
                factory.setFolderAssorter(this.mFolderAssorter);
                factory.setCallbacks(this.mCallbacks);
                factory.setLoadFlags(loadFlags);
                factory.setSynchronousBindPage(synchronousBindPage);
                LoaderTask task = this.mLoaderTask = factory.build(bindDirectly);
                ThreadPools.WORKER.post(task);
                if (bindDirectly) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Hops to the background pool first, then queues or runs the runnable depending on mIsLoading.
     */
    public void runAfterBind(final Runnable runnable) {
        runOnBackground(() -> runNowOrAfterLoad(runnable));
    }

    public boolean isFreezeCreated() {
        return this.mFreezeCreated;
    }

    /**
     * Tells the callbacks a reload began before the loader starts.
     */
    public void reloadWorkspace() {
        this.mCallbacks.execute(Callbacks::onReloadStarted);
        startLoader(-1001);
    }

    /**
     * A model task that receives its context through init before it runs on the worker.
     */
    public interface ModelUpdateTask extends Runnable {
        void init(LauncherAppState app, LauncherModel model, BgDataModel dataModel, AllAppsList allAppsList, Executor uiExecutor);
    }

    public interface CallbackAction {
        void execute(Callbacks callbacks);
    }

    /**
     * Ties one loader's run to this model. The constructor checks under mLock that the task is
     * still current and opens the run. close ends the run, clearing mLoaderTask only if it is
     * still that task. Being AutoCloseable, it can scope a load in try-with-resources.
     */
    public class LoaderTransaction implements AutoCloseable {
        private final LoaderTask mTask;

        private LoaderTransaction(LoaderTask task) throws CancellationException {
            synchronized (LauncherModel.this.mLock) {
                if (LauncherModel.this.mLoaderTask != task) {
                    throw new CancellationException("Loader already stopped");
                }
                this.mTask = task;
                // Stays raised for the life of the transaction; mLoaderRunning is lowered until
                // markLoaderRunning raises it again.
                LauncherModel.this.mHasLoaderCompleted = true;
                LauncherModel.this.mLoaderRunning = false;
            }
        }

        public void markAllAppsLoaded() {
            synchronized (LauncherModel.this.mLock) {
                LauncherModel.this.mAllAppsLoaded = true;
            }
        }

        public void markLoaderRunning() {
            synchronized (LauncherModel.this.mLock) {
                LauncherModel.this.mLoaderRunning = true;
            }
        }

        public void markLoaderDirty() {
            synchronized (LauncherModel.this.mLock) {
                LauncherModel.this.mPendingReload = true;
            }
        }

        @Override
        public void close() {
            synchronized (LauncherModel.this.mLock) {
                LauncherModel model = LauncherModel.this;
                if (model.mLoaderTask == this.mTask) {
                    model.mLoaderTask = null;
                }
                // Lowered on every close, whatever the loaded flags hold.
                model.mHasLoaderCompleted = false;
                LauncherLog.debug("Launcher.ModelLoaderTransaction call close.set mHasLoaderCompleted = true.");
                LauncherLog.debug("Launcher.ModelmWorkspaceLoaded:" + LauncherModel.this.mWorkspaceLoaded + ",mAllAppsLoaded:" + LauncherModel.this.mAllAppsLoaded);
            }
        }

        public boolean isAllAppsLoaded() {
            synchronized (LauncherModel.this.mLock) {
                return LauncherModel.this.mAllAppsLoaded;
            }
        }

        public boolean isLoaderDirty() {
            synchronized (LauncherModel.this.mLock) {
                return LauncherModel.this.mPendingReload;
            }
        }

        public boolean isWorkspaceLoaded() {
            synchronized (LauncherModel.this.mLock) {
                return LauncherModel.this.mWorkspaceLoaded;
            }
        }

        public void markWorkspaceLoaded() {
            synchronized (LauncherModel.this.mLock) {
                LauncherModel.this.mWorkspaceLoaded = true;
            }
        }

        /**
         * Not taken under mLock; mIsLoading is volatile. From here on, runNowOrAfterLoad queues
         * work until runPendingTasks.
         */
        public void markBindAllowed() {
            LauncherModel.this.mIsLoading = true;
        }
    }

    /**
     * Reconciles the pinned deep shortcuts of one package with the shortcuts the system now
     * reports, updating, removing and rebinding them.
     */
    private class ShortcutsChangedTask implements Runnable {
        private final String mPackageName;
        private final List<PopupEntry> mShortcuts;
        private final UserHandleCompat mUser;
        private final boolean mUpdateIdMap;

        public ShortcutsChangedTask(String packageName, List<PopupEntry> shortcuts, UserHandleCompat user, boolean updateIdMap) {
            this.mPackageName = packageName;
            this.mShortcuts = shortcuts;
            this.mUser = user;
            this.mUpdateIdMap = updateIdMap;
        }

        @Override
        public void run() {
            // The manager hears of the change first. Then every type-7 item of the package and
            // user is grouped by its shortcut id under the model's monitor.
            LauncherModel.this.mDeepShortcutManager.onShortcutsChanged(this.mShortcuts);
            ArrayList<ShortcutInfo> removedShortcuts = new ArrayList<>();
            MultiHashMap<String, ShortcutInfo> idsToShortcuts = new MultiHashMap<>();
            synchronized (LauncherModel.sBgDataModel) {
                for (ItemInfo itemInfo : LauncherModel.sBgDataModel.itemsIdMap) {
                    if (itemInfo.itemType == 7) {
                        ShortcutInfo si = (ShortcutInfo) itemInfo;
                        if (si.getTargetIntent().getPackage().equals(this.mPackageName) && si.user.equals(this.mUser)) {
                            idsToShortcuts.addToList(si.getDeepShortcutId(), si);
                        }
                    }
                }
            }
            Context context = LauncherAppState.getContext();
            ArrayList<ShortcutInfo> updatedShortcuts = new ArrayList<>();
            List<Long> removeIds = null;
            if (!idsToShortcuts.isEmpty()) {
                // Only the ids already pinned in the model are asked for.
                List<PopupEntry> shortcuts = LauncherModel.this.mDeepShortcutManager.getShortcutsById(this.mPackageName, new ArrayList<>(idsToShortcuts.keySet()), this.mUser);
                for (PopupEntry wrapper : shortcuts) {
                    // Each returned shortcut takes its ids out of the map; one that is not pinned
                    // is then neither updated nor removed.
                    List<ShortcutInfo> matchingItems = idsToShortcuts.remove(wrapper.getId());
                    if (matchingItems != null && !matchingItems.isEmpty() && wrapper.isPinned()) {
                        // Disabled shortcuts of DIALER_FALLBACK_COMPONENT's package are removed,
                        // and their item ids collected for the callbacks.
                        if (LauncherModel.DIALER_FALLBACK_COMPONENT.getPackageName().equals(wrapper.getPackage()) && !wrapper.isEnabled()) {
                            removedShortcuts.addAll(matchingItems);
                            for (ShortcutInfo item : matchingItems) {
                                if (item.getDeepShortcutId().equals(wrapper.getId())) {
                                    LauncherLog.debug("Launcher.ModelRemove shortcut info . DeepShortcutId:" + item.getDeepShortcutId());
                                    if (removeIds == null) {
                                        removeIds = new ArrayList<>();
                                    }
                                    removeIds.add(Long.valueOf(item.id));
                                }
                            }
                            continue;
                        }
                        // A shortcut that is enabled, or that neither the id nor the package
                        // configuration names, is updated in place. A configured but disabled one
                        // is removed.
                        if ((!DeepShortcutManager.isDeepShortcutConfigured(wrapper.getPackage(), wrapper.getId(), context)
                                && !DeepShortcutManager.isPackageInConfig(wrapper.getPackage(), context)) || wrapper.isEnabled()) {
                            for (ShortcutInfo si : matchingItems) {
                                si.updateFromDeepShortcut(wrapper, context);
                                updatedShortcuts.add(si);
                            }
                            continue;
                        }
                        removedShortcuts.addAll(matchingItems);
                        for (ShortcutInfo item2 : matchingItems) {
                            if (item2.getDeepShortcutId().equals(wrapper.getId())) {
                                LauncherLog.debug("Launcher.Model isInDeepShortConfig Remove shortcut info . DeepShortcutId:" + item2.getDeepShortcutId());
                                if (removeIds == null) {
                                    removeIds = new ArrayList<>();
                                }
                                removeIds.add(Long.valueOf(item2.id));
                            }
                        }
                    }
                }
            }
            // Ids the system no longer returned are removed.
            for (String id : idsToShortcuts.keySet()) {
                ArrayList<ShortcutInfo> remaining = idsToShortcuts.get(id);
                if (remaining != null && !remaining.isEmpty()) {
                    removedShortcuts.addAll(remaining);
                }
            }
            // The callbacks are told before the rows are deleted. With updateIdMap, the model's
            // map is replaced and rebound afterwards.
            LauncherModel.this.notifyShortcutsUpdated(updatedShortcuts, removedShortcuts, this.mUser, removeIds);
            if (!removedShortcuts.isEmpty()) {
                LauncherModel.deleteItems(context, removedShortcuts);
            }
            if (this.mUpdateIdMap) {
                synchronized (LauncherModel.sBgDataModel) {
                    LauncherModel.sBgDataModel.updateDeepShortcutMap(this.mPackageName, this.mUser, this.mShortcuts);
                }
                LauncherModel.this.bindDeepShortcuts();
            }
        }
    }

    /**
     * Applies one package operation to the all-apps list, the workspace items, the widgets and the
     * theme, then tells the callbacks. The op constants select the branch; suspend and
     * user-availability changes only alter runtime flags.
     */
    private class PackageUpdatedTask implements Runnable {
        public static final int OP_ADD = 1;
        public static final int OP_NONE = 0;
        public static final int OP_REMOVE = 3;
        public static final int OP_SUSPEND = 5;
        public static final int OP_UNAVAILABLE = 4;
        public static final int OP_UNSUSPEND = 6;
        public static final int OP_UPDATE = 2;
        public static final int OP_USER_AVAILABILITY_CHANGE = 7;
        /**
         * Marks an update that replaces a download placeholder with the installed app.
         */
        boolean isDownloadUpdated = false;
        int mOp;
        String[] mPackages;
        UserHandleCompat mUser;

        public PackageUpdatedTask(int op, String[] packages, UserHandleCompat user) {
            this.mOp = op;
            this.mPackages = packages;
            this.mUser = user;
        }

        public PackageUpdatedTask(int op, String[] packages, UserHandleCompat user, boolean isDownloadUpdated) {
            this.mOp = op;
            this.mPackages = packages;
            this.mUser = user;
            this.isDownloadUpdated = isDownloadUpdated;
        }

        /**
         * Binds the modified apps if the callbacks are still current. A user-availability change
         * also resets the user cache and reloads everything.
         */
        private void notifyCallbacksWithList(int callbackId, final ArrayList<AppInfo> apps, Context context) {
            if (LauncherModel.this.mCallbacks.hasCallbacks() && !LauncherModel.this.mCallbacks.isStale(callbackId)) {
                LauncherModel.this.mCallbacks.executeOnMain(callbacks -> callbacks.bindAppsUpdated(apps, null));
                if (this.mOp == 7) {
                    UserManagerCompat.getInstance(context).enableAndResetCache();
                    LauncherModel.this.forceReload();
                }
            }
        }

        private void notifyPackageAdded(ArrayList<ShortcutInfo> updatedShortcuts, ArrayList<ShortcutInfo> removedShortcuts, Callbacks callbacks) {
            callbacks.bindShortcutsChanged(updatedShortcuts, removedShortcuts, this.mUser, null);
        }

        private void notifyPackageRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> removedApps, int reason, Callbacks callbacks) {
            callbacks.bindComponentsRemoved(packageNames, removedApps, this.mUser, reason);
        }

        @Override
        public void run() {
            // Does nothing unless mLoaderRunning is set.
            synchronized (LauncherModel.this.mLock) {
                if (!LauncherModel.this.mLoaderRunning) {
                    return;
                }
            }
            final Context context = LauncherAppState.getContext();
            String[] packages = this.mPackages;
            FlagOp flagOp = FlagOp.NO_OP;
            ItemMatcher matcher = ItemMatcher.ofPackages(new HashSet<>(Arrays.asList(packages)));
            int op = this.mOp;
            // Holds the folder-assorter token, so the database taken for the batch is released
            // with the same token.
            int assortToken = -1;
            Pair<ItemMatcher, Boolean> suspendUpdate;
            switch (op) {
                case OP_ADD: {
                    if (LauncherModel.this.mFolderAssorter != null) {
                        assortToken = LauncherModel.this.mFolderAssorter.getUserId();
                        LauncherModel.this.mFolderAssorter.getDatabase(assortToken);
                    }
                    for (String pkg : packages) {
                        Log.d("Launcher.Model", "mAllAppsList.addPackage " + pkg);
                        LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon downloadIcon;
                        // For a download update, the placeholder icon is required; without one the
                        // task returns at once.
                        if (this.isDownloadUpdated) {
                            if (LauncherModel.this.getDownloadingAppsModel() != null) {
                                downloadIcon = LauncherModel.this.getDownloadingAppsModel().getDownloadIcon(pkg);
                            } else {
                                downloadIcon = null;
                            }
                            if (downloadIcon == null) {
                                return;
                            }
                        } else {
                            downloadIcon = null;
                        }
                        LauncherModel.this.mIconCache.updateIconsForPkg(pkg, this.mUser, downloadIcon);
                        LauncherModel.this.mBgAllAppsList.addPackage(context, pkg, this.mUser, downloadIcon);
                    }
                    if (LauncherModel.this.mFolderAssorter != null) {
                        LauncherModel.this.mFolderAssorter.releaseDatabase(assortToken);
                    }
                    ManagedProfileHeuristic heuristic = ManagedProfileHeuristic.create(context, this.mUser);
                    if (heuristic != null) {
                        heuristic.addPackages(this.mPackages);
                    }
                    // Added and updated apps gain runtime flag 2; removed and unavailable ones
                    // lose it.
                    flagOp = FlagOp.addFlag(2);
                    suspendUpdate = null;
                    break;
                }
                case OP_UPDATE:
                    if (LauncherModel.this.mFolderAssorter != null) {
                        assortToken = LauncherModel.this.mFolderAssorter.getUserId();
                        LauncherModel.this.mFolderAssorter.getDatabase(assortToken);
                    }
                    for (String pkg : packages) {
                        Log.d("Launcher.Model", "mAllAppsList.updatePackage " + pkg);
                        LauncherLog.info("FREEZER_DEBUG OP_UPDATE package:" + pkg);
                        LauncherModel.this.mIconCache.updateIconsForPkg(pkg, this.mUser, null);
                        LauncherModel.this.mBgAllAppsList.updatePackage(context, pkg, this.mUser, this.isDownloadUpdated);
                        LauncherModel.this.mApp.getDynamicIconCache().invalidate(pkg);
                    }
                    if (LauncherModel.this.mFolderAssorter != null) {
                        LauncherModel.this.mFolderAssorter.releaseDatabase(assortToken);
                    }
                    flagOp = FlagOp.addFlag(2);
                    suspendUpdate = null;
                    break;
                // Removal also clears the user's saved package data, icons and unread badges, then
                // falls through to drop the apps from the list.
                case OP_REMOVE: {
                    ManagedProfileHeuristic heuristic = ManagedProfileHeuristic.create(context, this.mUser);
                    if (heuristic != null) {
                        heuristic.removePackages(this.mPackages);
                    }
                    BgDataModel dataModel = LauncherModel.sBgDataModel;
                    dataModel.removePackages(this.mPackages, this.mUser);
                    dataModel.saveState(context);
                    for (String pkg : packages) {
                        LauncherModel.this.mIconCache.removeIconsForPkg(pkg, this.mUser);
                    }
                    UnreadBadgeHelper.removePackages(packages, this.mUser);
                }
                // fall through: removed packages are also dropped from the all apps list
                case OP_UNAVAILABLE:
                    for (String pkg : packages) {
                        LauncherModel.this.mBgAllAppsList.removePackage(pkg, this.mUser);
                        LauncherModel.this.mApp.getDynamicIconCache().invalidate(pkg);
                    }
                    flagOp = FlagOp.removeFlag(2);
                    suspendUpdate = null;
                    break;
                // Suspending clears flag 4 and unsuspending sets it, on the apps of the matched
                // packages. The callbacks get the pair (matcher, suspended).
                case OP_SUSPEND:
                case OP_UNSUSPEND:
                    if (op == OP_SUSPEND) {
                        flagOp = FlagOp.removeFlag(4);
                    } else {
                        flagOp = FlagOp.addFlag(4);
                    }
                    LauncherModel.this.mBgAllAppsList.updateDisabledFlags(matcher, this.mUser, flagOp);
                    suspendUpdate = new Pair<>(matcher, this.mOp == OP_SUSPEND);
                    break;
                // Quiet mode clears flag 8 on every app of the user; leaving quiet mode sets it.
                case OP_USER_AVAILABILITY_CHANGE:
                    if (UserManagerCompat.getInstance(context).isQuietModeEnabled(this.mUser)) {
                        flagOp = FlagOp.removeFlag(8);
                    } else {
                        flagOp = FlagOp.addFlag(8);
                    }
                    matcher = ItemMatcher.all();
                    LauncherModel.this.mBgAllAppsList.updateDisabledFlags(matcher, this.mUser, flagOp);
                    suspendUpdate = null;
                    break;
                default:
                    suspendUpdate = null;
                    break;
            }
            // The list's pending added, modified and removed entries are copied and cleared, so
            // the next task starts empty.
            final ArrayList<AppInfo> removedApps = new ArrayList<>();
            ArrayList<AppInfo> addedFinal;
            if (LauncherModel.this.mBgAllAppsList.added.size() > 0) {
                addedFinal = new ArrayList<>(LauncherModel.this.mBgAllAppsList.added);
                LauncherModel.this.mBgAllAppsList.added.clear();
            } else {
                addedFinal = null;
            }
            ArrayList<AppInfo> modifiedFinal;
            if (LauncherModel.this.mBgAllAppsList.modified.size() > 0) {
                modifiedFinal = new ArrayList<>(LauncherModel.this.mBgAllAppsList.modified);
                LauncherModel.this.mBgAllAppsList.modified.clear();
            } else {
                modifiedFinal = null;
            }
            if (LauncherModel.this.mBgAllAppsList.removed.size() > 0) {
                removedApps.addAll(LauncherModel.this.mBgAllAppsList.removed);
                LauncherModel.this.mBgAllAppsList.removed.clear();
            }
            // Without callbacks the task stops here. The all-apps list has already changed, but
            // nothing is bound and nothing leaves the workspace.
            if (!LauncherModel.this.mCallbacks.hasCallbacks()) {
                Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
                return;
            }
            // Added and modified apps by component, used below to update workspace shortcuts.
            HashMap<ComponentName, AppInfo> addedOrModified = new HashMap<>();
            if (addedFinal != null) {
                LauncherModel.this.bindAllAppsAdded(context, addedFinal);
                for (AppInfo ai : addedFinal) {
                    addedOrModified.put(ai.componentName, ai);
                }
            }
            if (modifiedFinal != null) {
                for (AppInfo ai : modifiedFinal) {
                    addedOrModified.put(ai.componentName, ai);
                }
                final int callbackId = LauncherModel.this.mCallbacks.getCallbackId();
                final ArrayList<AppInfo> apps = modifiedFinal;
                LauncherModel.this.runOnBackground(() -> notifyCallbacksWithList(callbackId, apps, context));
            }
            if (suspendUpdate != null) {
                final Pair<ItemMatcher, Boolean> update = suspendUpdate;
                LauncherModel.this.mCallbacks.executeAll(callbacks -> callbacks.bindAppsUpdated(null, update));
            }
            // Workspace items are walked only on an add or when a flag changes.
            if (this.mOp == OP_ADD || flagOp != FlagOp.NO_OP) {
                final ArrayList<ShortcutInfo> updatedShortcutItems = new ArrayList<>();
                final ArrayList<ShortcutInfo> deleteShortcutItems = new ArrayList<>();
                final ArrayList<IntentItemInfo> updatedWidgets = new ArrayList<>();
                HashSet<String> packageNameSet = new HashSet<>(Arrays.asList(packages));
                synchronized (LauncherModel.sBgDataModel) {
                    for (ItemInfo itemInfo : LauncherModel.sBgDataModel.itemsIdMap) {
                        if (itemInfo instanceof ShortcutInfo && this.mUser.equals(itemInfo.user)) {
                            ShortcutInfo info = (ShortcutInfo) itemInfo;
                            boolean infoUpdated = false;
                            boolean shortcutUpdated = false;
                            Intent.ShortcutIconResource iconResource = info.iconResource;
                            // A shortcut whose icon resource lives in one of the packages reloads
                            // it; a failed load keeps the old icon.
                            if (iconResource != null && packageNameSet.contains(iconResource.packageName)) {
                                Intent.ShortcutIconResource iconResource2 = info.iconResource;
                                Bitmap icon = Utilities.createIconFromResource(iconResource2.packageName, iconResource2.resourceName, context);
                                if (icon != null) {
                                    info.setIcon(icon);
                                    info.usingFallbackIcon = false;
                                    infoUpdated = true;
                                }
                            }
                            ComponentName cn = info.getTargetComponent();
                            if (cn != null && packageNameSet.contains(cn.getPackageName())) {
                                AppInfo appInfo = addedOrModified.get(cn);
                                // For a download update, a shortcut pointing at the download
                                // placeholder class takes the app of the same package from the
                                // map. It is then reset to no progress and given the app's intent.
                                if (this.isDownloadUpdated && this.mOp == OP_UPDATE) {
                                    for (Map.Entry<ComponentName, AppInfo> entry : addedOrModified.entrySet()) {
                                        if (TextUtils.equals(entry.getKey().getPackageName(), cn.getPackageName())
                                                && TextUtils.equals("com.transsion.launcher.download.icon", cn.getClassName())) {
                                            appInfo = entry.getValue();
                                        }
                                    }
                                    if (appInfo != null) {
                                        info.setDownloadProgress(0);
                                        info.setDownloadState(0);
                                        info.promisedIntent = info.intent = appInfo.intent;
                                        infoUpdated = true;
                                    }
                                }
                                // A promise shortcut becomes a real one. If it has flag 2 and its
                                // component no longer resolves as a launcher activity, the
                                // package's launch intent is used instead. When there is no launch
                                // intent, or its app was not added or modified, the shortcut is
                                // deleted.
                                if (info.isPromise()) {
                                    if (info.hasStatusFlag(2)) {
                                        PackageManager pm = context.getPackageManager();
                                        if (pm.resolveActivity(new Intent("android.intent.action.MAIN").setComponent(cn).addCategory("android.intent.category.LAUNCHER"), 65536) == null) {
                                            Intent launchIntent = pm.getLaunchIntentForPackage(cn.getPackageName());
                                            if (launchIntent != null) {
                                                appInfo = addedOrModified.get(launchIntent.getComponent());
                                            }
                                            if (launchIntent == null || appInfo == null) {
                                                deleteShortcutItems.add(info);
                                                continue;
                                            }
                                            info.promisedIntent = launchIntent;
                                        }
                                    }
                                    if (appInfo != null) {
                                        info.flags = appInfo.flags;
                                    }
                                    info.intent = info.promisedIntent;
                                    info.promisedIntent = null;
                                    info.status = 0;
                                    info.updateIcon(LauncherModel.this.mIconCache);
                                    infoUpdated = true;
                                }
                                // An app shortcut of a changed app takes the app's icon, title,
                                // install time and description. isNew is copied and then cleared
                                // on the app, so only the first shortcut of that component
                                // inherits it.
                                if (appInfo != null && "android.intent.action.MAIN".equals(info.intent.getAction()) && info.itemType == 0) {
                                    info.updateIcon(LauncherModel.this.mIconCache);
                                    info.title = Utilities.trim(appInfo.title);
                                    info.firstInstallTime = appInfo.firstInstallTime;
                                    if (!info.isNew) {
                                        info.isNew = appInfo.isNew;
                                    }
                                    appInfo.isNew = false;
                                    info.contentDescription = appInfo.contentDescription;
                                    infoUpdated = true;
                                }
                                // Runtime flags follow the op; for example, flags 0 with
                                // addFlag(2) become 2, which counts as a change.
                                int oldRuntimeFlags = info.runtimeStatusFlags;
                                info.runtimeStatusFlags = flagOp.apply(oldRuntimeFlags);
                                if (info.runtimeStatusFlags != oldRuntimeFlags) {
                                    shortcutUpdated = true;
                                }
                            }
                            // Flag-only changes are bound but not written; any other change is
                            // written as well.
                            if (infoUpdated || shortcutUpdated) {
                                updatedShortcutItems.add(info);
                            }
                            if (infoUpdated) {
                                LauncherModel.updateItemInDatabase(context, info);
                            }
                        } else if (itemInfo instanceof IntentItemInfo && this.mOp == OP_ADD) {
                            IntentItemInfo widgetInfo = (IntentItemInfo) itemInfo;
                            if (this.mUser.equals(widgetInfo.user) && (widgetInfo.hasRestoreFlag(IntentItemInfo.FLAG_PROVIDER_NOT_READY) || widgetInfo.hasRestoreFlag(IntentItemInfo.FLAG_RESTORE_STARTED))
                                    && packageNameSet.contains(widgetInfo.providerName.getPackageName())) {
                                widgetInfo.restoreStatus = (widgetInfo.restoreStatus & ~0xa) | 4;
                                updatedWidgets.add(widgetInfo);
                                LauncherModel.updateItemInDatabase(context, widgetInfo);
                            }
                        }
                    }
                }
                // The callbacks hear of updates and deletions before the deleted rows are removed.
                if (!updatedShortcutItems.isEmpty() || !deleteShortcutItems.isEmpty()) {
                    LauncherModel.this.mCallbacks.executeAll(callbacks -> notifyPackageAdded(updatedShortcutItems, deleteShortcutItems, callbacks));
                    if (!deleteShortcutItems.isEmpty()) {
                        LauncherModel.deleteItems(context, deleteShortcutItems);
                    }
                }
                if (!updatedWidgets.isEmpty()) {
                    LauncherModel.this.mCallbacks.executeAll(callbacks -> callbacks.bindWidgetsRestored(updatedWidgets));
                }
            }
            final ArrayList<String> removedPackageNames = new ArrayList<>();
            int removeOp = this.mOp;
            // Remove and unavailable take all packages; an update takes only those now disabled.
            if (removeOp != OP_REMOVE && removeOp != OP_UNAVAILABLE) {
                if (removeOp == OP_UPDATE) {
                    for (String pkg : packages) {
                        if (LauncherModel.isPackageDisabled(context, pkg, this.mUser)) {
                            LauncherLog.info("FREEZER_DEBUG isPackageDisabled(" + pkg + ") disabled..add to removedPackageNames");
                            removedPackageNames.add(pkg);
                        }
                    }
                }
            } else {
                removedPackageNames.addAll(Arrays.asList(packages));
            }
            if (!removedPackageNames.isEmpty() || !removedApps.isEmpty()) {
                int removeReason;
                // Unavailable apps keep their rows and go with reason 2. Otherwise their items are
                // deleted and the model saved, with reason 0.
                if (this.mOp == OP_UNAVAILABLE) {
                    removeReason = 2;
                } else {
                    for (String pn : removedPackageNames) {
                        LauncherLog.info("FREEZER_DEBUG deletePackageFromDatabase(" + pn + ")");
                        LauncherModel.deletePackageItems(context, pn, this.mUser);
                    }
                    for (AppInfo ai : removedApps) {
                        LauncherModel.deleteItems(context, LauncherModel.this.getItemsByComponent(ai.componentName, this.mUser));
                    }
                    BgDataModel dataModel = LauncherModel.sBgDataModel;
                    dataModel.removeApps(removedApps, this.mUser);
                    dataModel.saveState(context);
                    removeReason = 0;
                }
                // Queued install-shortcut requests for the removed packages are dropped in both
                // cases.
                InstallShortcutReceiver.removeFromInstallQueue(context, removedPackageNames, this.mUser);
                final int finalReason = removeReason;
                LauncherModel.this.mCallbacks.executeAll(callbacks -> notifyPackageRemoved(removedPackageNames, removedApps, finalReason, callbacks));
            }
            int widgetOp = this.mOp;
            // On add, remove or update, the widgets reload. A refresh is forced for another
            // profile, or when a cached provider belongs to the packages, or (except on remove)
            // when one of them has an APPWIDGET_UPDATE receiver.
            if (widgetOp == OP_ADD || widgetOp == OP_REMOVE || widgetOp == OP_UPDATE) {
                boolean updateWidgets = !this.mUser.equals(UserHandleCompat.myUserHandle());
                synchronized (LauncherModel.sBgDataModel) {
                    HashSet<String> packageSet = new HashSet<>();
                    Collections.addAll(packageSet, this.mPackages);
                    for (ComponentKey key : LauncherModel.sBgDataModel.widgetProviders.keySet()) {
                        updateWidgets |= key.user.equals(this.mUser) && packageSet.contains(key.componentName.getPackageName());
                    }
                }
                if (!updateWidgets && this.mOp != OP_REMOVE) {
                    PackageManager packageManager = context.getPackageManager();
                    for (String pkgName : this.mPackages) {
                        List<ResolveInfo> widgets = packageManager.queryBroadcastReceivers(new Intent("android.appwidget.action.APPWIDGET_UPDATE").setPackage(pkgName), 0);
                        updateWidgets |= widgets != null && !widgets.isEmpty();
                    }
                }
                LauncherModel.this.loadAndBindWidgets(updateWidgets);
            }
            // If the current theme's package is affected, removal returns to the default theme,
            // and an update re-applies the theme when its package changed.
            if (matcher.matches(LauncherModel.this.mApp.getThemeComponent())) {
                int themeOp = this.mOp;
                if (themeOp == OP_REMOVE) {
                    XThemeModel themeModel = LauncherModel.this.mApp.getThemeModel();
                    themeModel.resetToDefaultTheme(LauncherAppState.getContext());
                    LauncherModel.this.mCallbacks.executeAll(Callbacks::onThemePackageRemoved);
                } else if (themeOp == OP_UPDATE) {
                    if (XLauncher.isThemePackageChanged(LauncherAppState.getContext(), LauncherModel.this.mApp.getThemeComponent())) {
                        LauncherModel.this.mApp.getThemeModel().reapplyTheme();
                    }
                }
            }
            LauncherModel.this.mCallbacks.executeAll(Callbacks::onPackagesUpdated);
        }
    }

    /**
     * Checks the packages the model recorded as pending on external storage. Per user, a package
     * not enabled for the profile counts as unavailable if the package manager still reports it
     * enabled with flag 8192, and as removed otherwise. Each group becomes its own task, and the
     * pending map is emptied afterwards.
     */
    public class AppsAvailabilityCheck extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (LauncherModel.sBgDataModel) {
                LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(LauncherAppState.getContext());
                PackageManager manager = context.getPackageManager();
                ArrayList<String> packagesRemoved = new ArrayList<>();
                ArrayList<String> packagesUnavailable = new ArrayList<>();
                for (Map.Entry<UserHandleCompat, HashSet<String>> entry : LauncherModel.sBgDataModel.sdCardPendingPackages.entrySet()) {
                    UserHandleCompat user = entry.getKey();
                    packagesRemoved.clear();
                    packagesUnavailable.clear();
                    for (String pkg : entry.getValue()) {
                        if (!launcherApps.isPackageEnabledForProfile(pkg, user)) {
                            if (launcherApps.isAppEnabled(manager, pkg, 8192)) {
                                Launcher.addDumpLog("Launcher.Model", "Package found on sd-card: " + pkg, true);
                                packagesUnavailable.add(pkg);
                                continue;
                            }
                            Launcher.addDumpLog("Launcher.Model", "Package not found: " + pkg, true);
                            packagesRemoved.add(pkg);
                        }
                    }
                    if (!packagesRemoved.isEmpty()) {
                        LauncherModel model = LauncherModel.this;
                        model.enqueuePackageUpdate(model.new PackageUpdatedTask(3, packagesRemoved.toArray(new String[packagesRemoved.size()]), user));
                    }
                    if (!packagesUnavailable.isEmpty()) {
                        LauncherModel model = LauncherModel.this;
                        model.enqueuePackageUpdate(model.new PackageUpdatedTask(4, packagesUnavailable.toArray(new String[packagesUnavailable.size()]), user));
                    }
                }
                LauncherModel.sBgDataModel.sdCardPendingPackages.clear();
            }
        }
    }

    /**
     * Watches the power-saving setting on the main looper. When callbacks exist they are told;
     * otherwise the model reloads.
     */
    private class PowerSaverObserver extends ContentObserver {
        PowerSaverObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            LauncherLog.debug("PowerSaverObserver -> onChange");
            if (LauncherModel.this.mSearchCallback != null) {
                LauncherModel.this.mSearchCallback.onPowerSaveModeChanged();
            }
            if (LauncherModel.this.mCallbacks.hasCallbacks()) {
                LauncherModel.this.mCallbacks.executeOnMain(Callbacks::onPowerSaveChanged);
            } else {
                LauncherLog.debug("PowerSaverObserver call forceReload.");
                LauncherModel.this.forceReload();
            }
        }
    }

    /**
     * parent is the folder for folder contents and null for top-level items.
     */
    public interface ItemFilter {
        boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn);
    }

    /**
     * Everything the model tells the UI, mostly delivered on the main thread through mCallbacks.
     */
    public interface Callbacks extends ModelCallbacksImpl {
        void bindInfos(ArrayList<AppInfo> apps);

        void bindWorkspaceItemsRemoved(ArrayList<ItemInfo> items, ArrayList<AppInfo> apps,
                IterableLongSparseArray<FolderInfo> folders);

        void startSmartSort();

        void finishSmartSort();

        void mergeToFolder(FolderInfo folder, ItemInfo item);

        void removeFolder(FolderInfo folder);

        void locateApp(AppSearchInfo info);

        void onRecommendAppsChanged();

        void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated, ArrayList<ItemInfo> addAnimated, ArrayList<AppInfo> addedApps);

        void setLoadingProgress(int progress);

        void onPhoneMasterChanged();

        void onBlurBitmapChanged(Bitmap bitmap);

        void onScreenCountChanged(int count);

        void clearPendingBinds();

        void bindDeepShortcutMap(MultiHashMap<ComponentKey, String> deepShortcutMap);

        void setSearchVisible(boolean visible);

        void removeFreezerFolder();

        void bindFilteredApps(ArrayList<ComponentKey> apps);

        void onRecommendChanged();

        void onTestPackageInstalled();

        void finishBindingItems();

        void bindWidgetWithAnimation(IntentItemInfo widget, Collection<Animator> animators, boolean animate, int delay, boolean focus);

        void bindItems(ArrayList<Long> screens, ArrayList<ItemInfo> items, ArrayList<ItemInfo> animatedItems, boolean forceAnimate);

        void onLoadingStateChanged(boolean loading);

        void bindDeepShortcutsChanged(List<ShortcutInfo> shortcuts);

        void onWallpaperBitmapChanged(Bitmap bitmap);

        void onNewScreenAdded(long screenId, boolean added);

        void bindWidgetsModel(WidgetsModel model, boolean refresh);

        void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> apps, UserHandleCompat user, int reason);

        void bindShortcutsAdded(ArrayList<ShortcutInfo> shortcuts);

        void setFreezerVisible(boolean visible);

        void bindShortcutsChanged(ArrayList<ShortcutInfo> updated, ArrayList<ShortcutInfo> removed, UserHandleCompat user, List<Long> removedIds);

        void onIconCacheChanged();

        void bindItemsRange(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimate, boolean isLast);

        void startBinding();

        void finishBindingWorkspace();

        void bindFolder(FolderInfo folder);

        boolean isVisible();

        void refreshPopupMenu();

        void onAllAppsLoaded();

        void bindScreensDone();

        default void onBindComplete() {
        }

        void onPackagesUpdated();

        void bindAppSentToDesktop(ItemInfo target, FolderInfo parent, long newScreenId, ShortcutInfo shortcut);

        void onModelChanged();

        void onDeviceProfileChanged(LauncherAppState app, Boolean animate);

        void setEditMode(boolean enabled, boolean animate);

        void bindAppAdded(AppInfo app);

        void onLoadComplete();

        void setWorkspaceLoading(boolean loading);

        void onSearchResult(SearchResult result);

        void bindItemsAndApps(ArrayList<ItemInfo> items, ArrayList<AppInfo> apps, ItemHolder<FolderInfo> folder);

        void onThemePackageRemoved();

        ArrayList<Long> reorderScreens(ArrayList<Long> screens);

        void onLayoutChanged();

        void updateFolder(FolderInfo folder, Object payload);

        void bindShortcutRemoved(Intent intent, UserHandleCompat user, int reason);

        void setAllAppsVisible(boolean visible);

        void onUserUnlocked();

        HotGameModel getHotGameModel();

        void bindScreens(ArrayList<Long> screens);

        void bindRestoreItemsChanged(HashSet<ItemInfo> items);

        void bindAllApps(ArrayList<AppInfo> apps, ArrayList<ComponentKey> filteredKeys);

        void bindAppsUpdated(ArrayList<AppInfo> apps, Pair<ItemMatcher, Boolean> suspendUpdate);

        void onPageBoundSynchronously();

        void refreshRecents();

        void onNetworkChanged();

        void onReloadStarted();

        boolean isWorkspaceLocked();

        void setHotseatVisible(boolean visible);

        void updatePalette();

        boolean requestWallpaperPermission();

        void bindShortcutsRemoved(ArrayList<ShortcutInfo> shortcuts);

        void onFolderAssorted();

        void bindWidgetsRestored(ArrayList<IntentItemInfo> widgets);

        int getCurrentPage();

        void onItemAlreadyExists(ItemInfo item);

        void onPowerSaveChanged();
    }

    public interface BlurBitmapListener {
        void onBlurBitmapChanged();
    }

    // ---- the parts the other classes reach the model by ----

    /** The home activity's component; set when the model is created. */
    public static ComponentName COMPONENT_NAME;
    /**
     * Aliases of COMPONENT_NAME; initComponents gives all of them the same object.
     */
    public static ComponentName sLauncherComponent;
    public static ComponentName sComponentName;
    /** The launcher itself is never assorted into folders. */
    public static ComponentName ignoredComponent;
    /** The clock app, which the clock widget opens; null when none is installed. */
    public static ComponentName clockComponent;
    /**
     * The context passed to initComponents.
     */
    public static Context appContext;
    /** Held while the freezer rewrites many rows at once. */
    public static final Object DB_LOCK = new Object();
    public static volatile boolean sModelLoading;
    /**
     * Mirrors setBindingDone for static readers.
     */
    public static volatile boolean bindComplete;
    public static volatile boolean liveWallpaperBitmapMissing;
    public volatile boolean isLoading;
    /** The folders the last bind showed, with their contents. */
    public final FolderDataSet folderDataSet = new FolderDataSet();
    /**
     * The same object as folderDataSet.
     */
    public final FolderDataSet folderData = folderDataSet;
    /**
     * Runnables posted through runOnWorkerDelayed, kept so cancelDelayedWorkerTasks can take them
     * off the worker. Entries stay until that method clears the set, even after they have run.
     */
    private final java.util.Set<Runnable> mDelayedWorkerTasks =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
    /**
     * Set by initComponents; the static delayed-task helpers reach the model through it.
     */
    private static LauncherModel sInstance;
    private boolean mShortcutsLoaded;
    private boolean mHasShortcutHostPermission;
    private boolean mBindingDone;
    private boolean mFreezerLoading;
    private boolean mFreezerReady;
    private PalmStoreDownloadModel mDownloadModel;
    private i.g.x.h5.H5BannerManager mH5BannerManager;

    /** Records the launcher's components; called once from LauncherAppState. */
    void initComponents(Context context) {
        sInstance = this;
        appContext = context;
        COMPONENT_NAME = new ComponentName(context.getPackageName(), Launcher.class.getName());
        sLauncherComponent = COMPONENT_NAME;
        sComponentName = COMPONENT_NAME;
        ignoredComponent = COMPONENT_NAME;
        // The clock app is whatever resolves the show-alarms intent; when nothing resolves,
        // clockComponent stays null.
        Intent clock = new Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS);
        ResolveInfo info = context.getPackageManager().resolveActivity(clock, 0);
        clockComponent = info == null || info.activityInfo == null ? null
                : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private final ModelCallbacks mModelCallbacks = new ModelCallbacks();
    private RemovedItemsListener mRemovedItemsListener;
    private int mHotseatCount;
    private boolean mRestored;

    public ModelCallbacks getModelCallbacks() {
        return mModelCallbacks;
    }

    public RemovedItemsListener getRemovedItemsListener() {
        return mRemovedItemsListener;
    }

    public void setRemovedItemsListener(RemovedItemsListener listener) {
        mRemovedItemsListener = listener;
    }

    // ---- the app list, as the loader hands it on ----

    public ArrayList<AppItem> getAllAppItems() {
        // A copy taken under the model's monitor.
        synchronized (sBgDataModel) {
            return new ArrayList<>(sBgDataModel.appItems);
        }
    }

    /** The app list view when the activity shows one, else null. */
    public AppsCallbacks getAppsCallbacks() {
        // Null unless the current callbacks also implement AppsCallbacks.
        Callbacks callbacks = getCallbacks();
        return callbacks instanceof AppsCallbacks ? (AppsCallbacks) callbacks : null;
    }

    public void notifyAppsBound() {
        this.mCallbacks.executeOnMain(Callbacks::onAllAppsLoaded);
    }

    public void setHotseatCount(int count) {
        mHotseatCount = count;
    }

    public int getHotseatCount() {
        return mHotseatCount;
    }

    public void reloadWorkspaceItems() {
        forceReload();
    }

    /** The workspace was rebuilt from a restored or rearranged layout. */
    public void setRestored(boolean restored) {
        mRestored = restored;
    }

    /** Hands the model to the home activity that was just created. */
    public void initialize(Callbacks callbacks) {
        addCallbacks(callbacks);
    }

    public Callbacks getCallback() {
        return getCallbacks();
    }

    public Callbacks getBindCallbacks() {
        return getCallbacks();
    }

    /**
     * The cast holds because mCallbacks is only ever assigned a CallbackDispatcher.
     */
    public CallbackDispatcher getCallbacksDispatcher() {
        return (CallbackDispatcher) this.mCallbacks;
    }

    public CallbackDispatcher getCallbacksHolder() {
        return getCallbacksDispatcher();
    }

    /** Everything is loaded and bound at least once. */
    public boolean isModelLoaded() {
        synchronized (this.mLock) {
            return this.mHasLoaderCompleted && this.mWorkspaceLoaded;
        }
    }

    public boolean isLoaded() {
        return isModelLoaded();
    }

    public boolean isBindingDone() {
        return this.mBindingDone;
    }

    /** Called by the loader when the last bind step ran. */
    public void setBindingDone(boolean done) {
        this.mBindingDone = done;
        bindComplete = done;
    }

    /**
     * Marks everything loaded under mLock, clears both loading flags and flushes the
     * install-shortcut requests queued since startLoaderInternal.
     */
    public void updateLoadedState() {
        synchronized (this.mLock) {
            this.mHasLoaderCompleted = true;
            this.mWorkspaceLoaded = true;
            this.mAllAppsLoaded = true;
        }
        sModelLoading = false;
        isLoading = false;
        InstallShortcutReceiver.disableAndFlushInstallQueue(LauncherAppState.getContext());
    }

    /** The callbacks list, whose execute hands a task the current callbacks (the discovery data). */
    public CallbackList getWorker() {
        return mCallbacks;
    }

    public void post(Runnable r) {
        ThreadPools.WORKER.post(r);
    }

    public void enqueueTask(Runnable r) {
        ThreadPools.WORKER.post(r);
    }

    /** Runs the tasks queued on the loader thread before returning; not on the loader thread. */
    public void flushPendingTasks() {
        // On the worker itself, the latch could only count down after this returned, so the call
        // returns at once.
        if (ThreadPools.WORKER.isCurrentThread()) {
            return;
        }
        // The worker runs its posts in order, so the latch falls once the earlier posts are done.
        // The wait ends after 5 seconds regardless, and an interrupt restores the thread's flag.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        ThreadPools.WORKER.post(latch::countDown);
        try {
            latch.await(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Tracked only when a model exists; the post happens either way.
     */
    public static void runOnWorkerDelayed(Runnable r, long delay) {
        LauncherModel model = sInstance;
        if (model != null) {
            model.mDelayedWorkerTasks.add(r);
        }
        ThreadPools.WORKER.postDelayed(r, delay);
    }

    /** Drops the tasks posted with runOnWorkerDelayed that have not run yet. */
    public static void cancelDelayedWorkerTasks() {
        // Removes every tracked runnable from the worker's queue and forgets them. Runnables
        // posted while no model existed were never tracked and stay queued.
        LauncherModel model = sInstance;
        if (model != null) {
            for (Runnable r : model.mDelayedWorkerTasks) {
                ThreadPools.WORKER.removeCallbacks(r);
            }
            model.mDelayedWorkerTasks.clear();
        }
    }

    // ---- database ----

    public static ArrayList<Long> getScreenIds(Context context) {
        return loadWorkspaceScreenIds(context);
    }

    public static ArrayList<Long> loadWorkspaceScreens(Context context) {
        return loadWorkspaceScreenIds(context);
    }

    /** Opens the database ahead of the load, so the load does not wait for it. */
    public static void preloadWorkspace(Context context) {
        loadWorkspaceScreenIds(context);
    }

    /** Writes the item's position and span; with spans set, the minimum spans follow. */
    public static void updateItemInDb(Context context, ItemInfo item, boolean updateSpans) {
        // Lowers the minimum spans to the current spans when asked; for example, minSpanX 2 with
        // spanX 1 becomes 1.
        if (updateSpans) {
            item.minSpanX = Math.min(item.minSpanX, item.spanX);
            item.minSpanY = Math.min(item.minSpanY, item.spanY);
        }
        updateItemInDatabase(context, item);
    }

    public static void deleteItemFromDb(Context context, ItemInfo item) {
        deleteItemFromDatabase(context, item);
    }

    /**
     * Read under the model's monitor; null for an unknown id.
     */
    public FolderInfo getFolderById(long id) {
        synchronized (sBgDataModel) {
            return sBgDataModel.folders.get(id);
        }
    }

    /** The cloud folder of the category, null when there is none. */
    public FolderInfo findCloudFolderInfo(int category) {
        // Returns the first matching folder in the model's order.
        synchronized (sBgDataModel) {
            for (FolderInfo folder : sBgDataModel.folders) {
                if (folder.cateoryType == category && CloudFolderUtils.isCloudFolder(folder)) {
                    return folder;
                }
            }
        }
        return null;
    }

    /** The items of the package for the user, in the model's order. */
    public static ArrayList<ItemInfo> getItemInfosForPackage(String packageName, UserHandleCompat user) {
        // Compares against each item's target package; items without one never match. packageName
        // must not be null.
        ArrayList<ItemInfo> items = new ArrayList<>();
        synchronized (sBgDataModel) {
            for (ItemInfo item : sBgDataModel.itemsIdMap) {
                if (packageName.equals(item.getTargetPackage()) && user.equals(item.user)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public boolean containsPackage(String packageName) {
        return this.mFreezerModel != null && this.mFreezerModel.containsPackage(packageName);
    }

    /**
     * Like buildOccupiedGrid, but each item's start is clamped to 0, so an item at cellX -1 with
     * spanX 3 still marks columns 0 and 1. The items are read under the model's monitor.
     */
    private boolean[][] occupiedCells(long screenId, int columns, int rows) {
        boolean[][] occupied = new boolean[columns][rows];
        synchronized (sBgDataModel) {
            for (ItemInfo item : sBgDataModel.itemsIdMap) {
                if (item.container != ItemInfo.CONTAINER_DESKTOP || item.screenId != screenId) {
                    continue;
                }
                for (int x = Math.max(0, item.cellX); x < item.cellX + item.spanX && x < columns; x++) {
                    for (int y = Math.max(0, item.cellY); y < item.cellY + item.spanY && y < rows; y++) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        return occupied;
    }

    /** Whether the page has a free spanX by spanY area, and where. */
    public Pair<Boolean, int[]> findVacantCell(long screenId, int spanX, int spanY) {
        // Uses the app's grid size and the desktop items of that screen.
        InvariantDeviceProfile profile = this.mApp.getInvariantDeviceProfile();
        int[] cell = new int[2];
        boolean found = Utilities.findVacantCell(cell, spanX, spanY, profile.numColumns, profile.numRows,
                occupiedCells(screenId, profile.numColumns, profile.numRows));
        return Pair.create(found, cell);
    }

    /**
     * True when findVacantCell finds a free area.
     */
    public boolean hasSpaceOnScreen(long screenId, int spanX, int spanY) {
        return findVacantCell(screenId, spanX, spanY).first;
    }

    // ---- shortcuts ----

    public void setShortcutsLoaded(boolean loaded) {
        this.mShortcutsLoaded = loaded;
    }

    public void setHasShortcutHostPermission(boolean hasPermission) {
        this.mHasShortcutHostPermission = hasPermission;
    }

    /** How many pinned shortcut items each shortcut has on the workspace. */
    public HashMap<ShortcutKey, Integer> getPinnedShortcutCounts() {
        // Each deep-shortcut key is counted once per pinned item; two items of the same shortcut
        // give 2.
        HashMap<ShortcutKey, Integer> counts = new HashMap<>();
        synchronized (sBgDataModel) {
            for (ItemInfo item : sBgDataModel.itemsIdMap) {
                if (item.itemType == ItemInfo.ITEM_TYPE_DEEP_SHORTCUT && item instanceof ShortcutInfo) {
                    counts.merge(ShortcutKey.fromItemInfo((ShortcutInfo) item), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    /**
     * Clones under the model's monitor and binds the copy on the main thread.
     */
    public void bindDeepShortcutMap() {
        final MultiHashMap<ComponentKey, String> shortcutMap;
        synchronized (sBgDataModel) {
            shortcutMap = sBgDataModel.deepShortcutMap.clone();
        }
        this.mCallbacks.executeOnMain(callbacks -> callbacks.bindDeepShortcutMap(shortcutMap));
    }

    public void bindUpdatedShortcuts(ArrayList<ShortcutInfo> updated, ArrayList<ShortcutInfo> removed,
            UserHandleCompat user) {
        // Skips the bind when both lists are empty.
        if (!updated.isEmpty() || !removed.isEmpty()) {
            this.mCallbacks.executeOnMain(callbacks -> callbacks.bindShortcutsChanged(updated, removed, user, null));
        }
    }

    // ---- reloads ----

    public void reload() {
        forceReload();
    }

    public void refresh() {
        forceReload();
    }

    public void onModelChanged() {
        this.mCallbacks.executeOnMain(Callbacks::onModelChanged);
    }

    public void notifyCallbacksDirty() {
        onModelChanged();
    }

    public void reorderScreens() {
        // The live list is passed, but updateWorkspaceScreenOrder copies it before returning, so
        // the worker writes a snapshot taken under the lock.
        synchronized (sBgDataModel) {
            updateWorkspaceScreenOrder(LauncherAppState.getContext(), sBgDataModel.workspaceScreens);
        }
    }

    public void refreshWorkspace(boolean animate) {
        this.mCallbacks.executeOnMain(ModelCallbacksImpl::refreshWorkspace);
    }

    /** After the user unlocked: the pages are loaded again from the database. */
    public void prepareUnlockReload(boolean reloadApps, Runnable done) {
        // done runs after the next bind, through runAfterBind.
        forceReload();
        if (done != null) {
            runAfterBind(done);
        }
    }

    public void finishUserUnlockReload() {
        this.mCallbacks.executeOnMain(ModelCallbacksImpl::onUserUnlockReload);
    }

    // ---- freezer ----

    public void setFreezerLoading(boolean loading, boolean animate) {
        // Records the state and forwards it to the callbacks on the main thread.
        this.mFreezerLoading = loading;
        this.mCallbacks.executeOnMain(callbacks -> callbacks.setFreezerLoading(loading, animate));
    }

    public void setFreezerReady(boolean ready, boolean animate) {
        // Only the ready state reaches the callbacks, as the freezer's visibility.
        this.mFreezerReady = ready;
        this.mCallbacks.executeOnMain(callbacks -> callbacks.setFreezerVisible(ready));
    }

    public void updateFreezerMemory(int freeMemory) {
        this.mCallbacks.executeOnMain(callbacks -> callbacks.refreshFreezer(freeMemory));
    }

    public void bindFreezedItems(ArrayList<ShortcutInfo> items) {
        this.mCallbacks.executeOnMain(callbacks -> callbacks.addFreezerItems(items));
    }

    public void bindFreezerItemsAdded(ArrayList<ShortcutInfo> items) {
        bindFreezedItems(items);
    }

    public void bindFreezerItemsRemoved(ArrayList<ShortcutInfo> items) {
        this.mCallbacks.executeOnMain(callbacks -> callbacks.bindShortcutsRemoved(items));
    }

    public void bindItemsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
            ArrayList<ItemInfo> addAnimated, ArrayList<AppInfo> addedApps) {
        this.mCallbacks.executeOnMain(callbacks -> callbacks.bindAppsAdded(newScreens, addNotAnimated, addAnimated, addedApps));
    }

    /** The frozen packages leave the workspace and the app list. */
    public void onPackagesFrozen(ArrayList<String> packages, Context context) {
        updateAfterRemoval(packages, context);
    }

    /**
     * Removes the packages for the current user from the model and the all-apps list, then asks
     * the callbacks to refresh.
     */
    public void updateAfterRemoval(ArrayList<String> packages, Context context) {
        String[] names = packages.toArray(new String[0]);
        synchronized (sBgDataModel) {
            sBgDataModel.removePackages(names, UserHandleCompat.myUserHandle());
        }
        for (String pkg : packages) {
            this.mBgAllAppsList.removePackage(pkg, UserHandleCompat.myUserHandle());
        }
        onModelChanged();
    }

    /** The widgets of newly installed apps are offered again. */
    public void updateWidgetsOnNewApps(ArrayList<String> packages, Context context) {
        // Always asks for a widget refresh, whatever the packages are.
        loadAndBindWidgets(true);
    }

    // ---- download items ----

    /** The palm store's downloads, made on first use. */
    public synchronized PalmStoreDownloadModel getDownloadModel() {
        if (this.mDownloadModel == null) {
            this.mDownloadModel = PalmStoreDownloadModel.getInstance();
        }
        return this.mDownloadModel;
    }

    public PalmStoreDownloadModel getPalmStoreDownloadModel() {
        return getDownloadModel();
    }

    /**
     * Adds one of the launcher's own widgets, by its provider key (the hash of its class name), to
     * the first free cells of the workspace.
     */
    public void addWidget(Context context, int providerKey) {
        // Nothing is added when no provider is found. Spans are at least 1, and the widget is
        // placed with duplicate checks.
        LauncherAppWidgetProviderInfo info = getWidgetProviderInfo(providerKey);
        if (info == null) {
            return;
        }
        IntentItemInfo item = new IntentItemInfo(providerKey, info.provider);
        item.spanX = Math.max(1, info.spanX);
        item.spanY = Math.max(1, info.spanY);
        item.minSpanX = Math.max(1, info.minSpanX);
        item.minSpanY = Math.max(1, info.minSpanY);
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        addAndBindWorkspaceItems(context, items);
    }

    // ---- cloud folders (the store's hot apps, 13, and games, 12) ----

    /** Binds the store's download service: when forced, or when it has tasks. */
    public void bindPalmService(boolean force) {
        getDownloadModel().start(LauncherAppState.getContext(), force);
    }

    public void unbindPalmService() {
        getDownloadModel().disconnect(LauncherAppState.getContext());
    }

    /** Asks the store's service for the cloud folders' data (forced, or when it is due). */
    public void requestCloudFolderConfig(boolean force) {
        getDownloadModel().loadFileFolderData(force);
    }

    /** Tells the store's service of a cloud folder event (105 closed by the server, 109 cleared). */
    public void onCloudFolderEvent(int event) {
        getDownloadModel().notifyEvent(event);
    }

    /**
     * An app of a cloud folder that the store downloads: it shows as a download icon, with the
     * store's title and icon, until it is installed.
     */
    public void startCloudDownload(String pkg, String title, String iconUrl, android.graphics.drawable.BitmapDrawable icon,
            int category, String fromPage) {
        getDownloadModel().addDownloadIcon(LauncherAppState.getContext(), pkg, title, icon, this,
                UserHandleCompat.myUserHandle());
    }

    /** A download of a cloud folder, restored at its index in the folder. */
    public void addCloudDownloadItem(String pkg, String title, String iconUrl, android.graphics.drawable.BitmapDrawable icon,
            int category, int index) {
        startCloudDownload(pkg, title, iconUrl, icon, category, null);
    }

    /** The cloud folder's item of the package moves to the given rank (its place in the folder). */
    public void updateCloudItem(int category, String pkg, int rank) {
        // Moves only the first item of the package; the rank is saved on the worker.
        FolderInfo folder = findCloudFolderInfo(category);
        if (folder == null) {
            return;
        }
        for (ShortcutInfo item : folder.contents) {
            if (pkg != null && pkg.equals(item.getTargetPackage())) {
                item.rank = rank;
                updateItemInDatabase(LauncherAppState.getContext(), item);
                break;
            }
        }
    }

    /**
     * The cloud folder of the category: the one on the workspace, or a new one added on the first
     * free cell. The callback gets it on the main thread.
     */
    public void createCloudFolder(final int category, long ids, int[] needPositions,
            final CloudFolderUtils.FolderCallback callback) {
        // A new folder goes to addAndBindWorkspaceItems, which queues its own worker task. The
        // callback can therefore run before that task has placed and stored the folder.
        runOnWorker(() -> {
            FolderInfo folder = findCloudFolderInfo(category);
            if (folder == null) {
                folder = new FolderInfo();
                folder.cateoryType = category;
                folder.title = com.transsion.xlauncher.folder.AppCategory.getCategoryName(category, LauncherAppState.getContext());
                ArrayList<ItemInfo> items = new ArrayList<>();
                items.add(folder);
                addAndBindWorkspaceItems(LauncherAppState.getContext(), items);
            }
            final FolderInfo ready = folder;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onFolderReady(ready));
            }
        });
    }

    /** Takes the cloud folder and its items off the workspace and out of the database. */
    public void removeCloudFolder(final FolderInfo folder) {
        // The list is built before the deletion, since the deleting task empties folder.contents
        // on the worker.
        final ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(folder);
        items.addAll(folder.contents);
        deleteFolderContentsFromDatabase(LauncherAppState.getContext(), folder);
        deleteItemFromDatabase(LauncherAppState.getContext(), folder);
        this.mCallbacks.executeOnMain(callbacks -> callbacks.removeWorkspaceItems(null, items, folder.user, "removeCloudFolder"));
    }

    /** The H5 center's banners and their red points, made on first use. */
    public synchronized i.g.x.h5.H5BannerManager getH5BannerManager() {
        if (this.mH5BannerManager == null) {
            this.mH5BannerManager = new i.g.x.h5.H5BannerManager(LauncherAppState.getContext());
        }
        return this.mH5BannerManager;
    }

    /** A store download moved on: the app list and the icons follow its state and progress. */
    public void onDownloadTaskUpdate(String packageName, UserHandleCompat user, float progress, int state,
            String iconUrl, String label) {
        if (!TextUtils.isEmpty(packageName)) {
            enqueueModelUpdate(new BaseModelUpdateTask(packageName, user, progress, state, label, iconUrl));
        }
    }

    /** Loads the package's activities into the app list, on the loader thread. */
    public void loadPackage(String packageName, UserHandleCompat user, boolean downloadUpdated) {
        // A download update is handled as a change with the download flag, anything else as an
        // add.
        if (downloadUpdated) {
            onPackageChangedInternal(packageName, user, true);
        } else {
            onPackageAddedInternal(packageName, user, false);
        }
    }

    /** The bind steps the activity's model callbacks run on the main thread. */
    public interface ModelCallbacksImpl {
        void setFlag(boolean loading);

        void bindScreens(ArrayList<Long> screens);

        void bindAllApps(ArrayList<AppInfo> apps, ArrayList<ComponentKey> filteredKeys);

        void bindFolders(FolderDataSet folders, boolean forceUpdate);

        void bindApp(AppInfo app);

        void bindItems(List<ItemInfo> items);

        void bindItems(ArrayList<Long> screens, ArrayList<ItemInfo> items, ArrayList<ItemInfo> animatedItems,
                boolean forceAnimate);

        void bindItemsRange(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimate, boolean isLast);

        int getCurrentPage();

        void updateItem(IntentItemInfo item, Object payload, boolean animate, int delay, boolean forceUpdate);

        void setCurrentScreen(int page);

        FolderIcon findCloudFolderIcon(int category);

        FolderIcon findFolderIconById(long folderId);

        void setIconRefresh(boolean refresh);

        void onUserUnlockReload();

        void refreshWorkspace();

        void unbindCallbacks();

        void setFreezerLoading(boolean loading, boolean animate);

        void refreshFreezer(long freeMemory);

        void addFreezerItems(ArrayList<ShortcutInfo> items);

        void removeFreezerItems(ArrayList<ItemInfo> folderItems, ArrayList<ItemInfo> items,
                IterableLongSparseArray<FolderInfo> folders);

        void removeWorkspaceItems(ArrayList<ShortcutInfo> shortcuts, ArrayList<ItemInfo> items,
                UserHandleCompat user, Object reason);

        void removeApps(ArrayList<AppInfo> apps, UserHandleCompat user);

        void bindAllItems();

        void onBindingFinished();

        void onLoadFinished();

        void mayChangeAppsView();

        void updateFolderScrolling();

        void mayUpdatePrimaryColor();

        void mayReloadLauncher();
    }

    /** Told of the items the freezer took off the workspace. */
    public interface RemovedItemsListener {
        void onItemsRemoved(ArrayList<ItemInfo> items);
    }

    /** The app list view, told when the apps change. */
    public interface AppsCallbacks {
        void onAppsUpdated(List<AppInfo> apps);
    }

    /** A bind step posted by a model task. */
    public interface BindCallback {
        void apply(ModelCallbacksImpl callbacks);
    }

    /**
     * The all-apps drawer's settings: badges show while the system's notification badging is on.
     */
    public DrawerSettings getDrawerSettings() {
        return new DrawerSettings(com.transsion.xlauncher.unread.UnreadBadgeHelper.getUnReadBadgeMode()
                != UnreadBadgeHelper.NONE);
    }

    /**
     * A fixed snapshot of the drawer's badge setting, taken when getDrawerSettings builds it.
     */
    public static class DrawerSettings {
        public final boolean showBadges;

        DrawerSettings(boolean showBadges) {
            this.showBadges = showBadges;
        }
    }
}
