package com.android.launcher3;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.theme.XThemeModel;
import com.android.launcher3.util.AppItem;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.setting.DynamicGridSettings;
import com.transsion.xlauncher.setting.GridSettings;
import com.transsion.xlauncher.setting.LauncherPrefs;
import com.transsion.xlauncher.setting.SettingsPrefs;

import app.launcher.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The process-wide state of the launcher: the grid, the icon cache, the model with its receivers
 * and the settings. Created once, from the application context, on first use.
 */
public class LauncherAppState {
    private static final Object sLock = new Object();
    private static volatile LauncherAppState sInstance;
    private com.transsion.xlauncher.recentlyuninstall.UninstallComponent mUninstallComponent;

    /** Read by a few views as defaults; the live values are on the grid profile. */
    public static int sIconSize;
    public static int sInitFlag;
    public static int sMaxScreenSize;
    public static int cellCount;
    public static int layoutDelay;

    private final Context mContext;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final LauncherIconCache mIconCache;
    private final LauncherModel mModel;
    private final XThemeModel mThemeModel;
    private final DeviceProfileHolder mDeviceProfileHolder;
    private LauncherPrefs mLauncherPrefs;
    private SettingsPrefs mSettingsPrefs;
    private IconCursorProvider mIconCursorProvider;
    private final DynamicGridSettings.ChangeFlags mChangeFlags = new DynamicGridSettings.ChangeFlags();
    private final GridSettings.ProfileChangeTracker mProfileChangeTracker = new GridSettings.ProfileChangeTracker();
    private WeakReference<Launcher> mLauncher;
    private boolean mThemeInited;
    private boolean mGuidePending;

    public static LauncherAppState getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new LauncherAppState(getContext());
                }
            }
        }
        return sInstance;
    }

    /** The state when it exists; it is not created here. */
    public static LauncherAppState getInstanceNoCreate() {
        return sInstance;
    }

    public static LauncherAppState getInstanceIfCreated() {
        return sInstance;
    }

    public static LauncherAppState getInstanceIfExists() {
        return sInstance;
    }

    public static LauncherAppState getInstanceOrNull() {
        return sInstance;
    }

    public static LauncherAppState peekInstance() {
        return sInstance;
    }

    public static LauncherAppState getHolder() {
        return getInstance();
    }

    public static LauncherAppState getIconHelper() {
        return getInstance();
    }

    public static LauncherAppState getLauncherAppState() {
        return getInstance();
    }

    public static void ensureInstance() {
        getInstance();
    }

    /** The application context. */
    public static Context getContext() {
        return AppHelper.getAppContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    private LauncherAppState(Context context) {
        LauncherLog.d("LauncherAppState created");
        mContext = context;
        mInvariantDeviceProfile = InvariantDeviceProfile.INSTANCE.get(context);
        mDeviceProfileHolder = new DeviceProfileHolder(mInvariantDeviceProfile);
        mIconCache = new LauncherIconCache(context, mInvariantDeviceProfile);
        mModel = new LauncherModel(this, mIconCache, new AppDataSource(context));
        mModel.initComponents(context);
        mThemeModel = new XThemeModel();
        com.transsion.theme.ThemeModelHolder.getInstance().setCallback(mThemeModel);
        sIconSize = Math.round(mInvariantDeviceProfile.iconSize);

        // The model follows the packages of every profile.
        LauncherAppsCompat.getInstance(context).addOnAppsChangedCallback(mModel);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);
        filter.addAction(Intent.ACTION_USER_UNLOCKED);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.OVERLAY_CHANGED");
        filter.addAction("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED");
        context.registerReceiver(mModel, filter, Context.RECEIVER_EXPORTED);

        // Once the model exists, the main process starts analytics, push and the Branch search
        // client (the model skips them while the user is locked), and the online config, whose
        // work runs on the model's queue. On the main thread: the state may be made on a pool
        // thread, the Branch client starts on the main thread, and the config's start asks
        // getInstance() for this state, which is set once this constructor has returned.
        com.android.launcher3.util.BackgroundExecutor.MAIN_EXECUTOR.execute(mModel::initPushAndBranch);
        com.android.launcher3.util.BackgroundExecutor.MAIN_EXECUTOR.execute(
                () -> XLauncherOnlineConfig.getInstance().start(AppHelper.getApplication()));
    }

    // ---- parts ----

    /** The recently uninstalled apps (their list and the screen's presenters). */
    public synchronized com.transsion.xlauncher.recentlyuninstall.UninstallComponent getComponent() {
        if (mUninstallComponent == null) {
            mUninstallComponent = new com.transsion.xlauncher.recentlyuninstall.UninstallComponent(mContext);
        }
        return mUninstallComponent;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /** The model, which hands the loaded apps to the app list. */
    public LauncherModel getAppsProvider() {
        return mModel;
    }

    public LauncherIconCache getIconCache() {
        return mIconCache;
    }

    public LauncherIconCache getIconProvider() {
        return mIconCache;
    }

    /** The cursor over the icon database that LauncherIconProvider answers with. */
    public synchronized IconCursorProvider getIconCursorProvider() {
        if (mIconCursorProvider == null) {
            mIconCursorProvider = new IconCursorProvider(mContext, mIconCache);
        }
        return mIconCursorProvider;
    }

    public Bitmap getIconBitmap(AppItem app) {
        return mIconCache.getIcon(AppInfo.makeLaunchIntent(mContext, app.componentName, app.user), app.user);
    }

    /** Adds the launcher's own widgets (the model places them). */
    public LauncherModel getWidgetHelper() {
        return getModel();
    }

    /** The animated (dynamic) icons the launcher tracks, by their views. */
    public app.clock.drawable.WinkManager getDynamicIconCache() {
        return app.clock.drawable.WinkManager.getInstance();
    }

    public XThemeModel getThemeModel() {
        return mThemeModel;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public InvariantDeviceProfile getProfile() {
        return mInvariantDeviceProfile;
    }

    public DeviceProfile getDeviceProfile() {
        return mInvariantDeviceProfile.getDeviceProfile(mContext);
    }

    public DeviceProfileHolder getDeviceProfileHolder() {
        return mDeviceProfileHolder;
    }

    /** The profile is computed again on its next use, after the grid or the display changed. */
    public void invalidateDeviceProfile() {
        mDeviceProfileHolder.invalidate();
    }

    public void onIconSizeChanged(Context context, InvariantDeviceProfile profile) {
        mInvariantDeviceProfile.copyFrom(profile);
        sIconSize = Math.round(mInvariantDeviceProfile.iconSize);
        invalidateDeviceProfile();
        mIconCache.clear();
        mModel.forceReload();
    }

    // ---- settings ----

    public synchronized LauncherPrefs getSettings() {
        if (mLauncherPrefs == null) {
            mLauncherPrefs = new LauncherPrefs(mContext, false);
        }
        return mLauncherPrefs;
    }

    public LauncherPrefs getLauncherPrefs() {
        return getSettings();
    }

    public LauncherPrefs getLauncherSettings() {
        return getSettings();
    }

    public LauncherPrefs getConfig() {
        return getSettings();
    }

    public LauncherPrefs getGestureSettings() {
        return getSettings();
    }

    public synchronized SettingsPrefs getSettingsPrefs() {
        if (mSettingsPrefs == null) {
            mSettingsPrefs = new SettingsPrefs(mContext);
        }
        return mSettingsPrefs;
    }

    public SettingsPrefs getSettingsState() {
        return getSettingsPrefs();
    }

    /** What changed since the grid settings were last applied. */
    public DynamicGridSettings.ChangeFlags getChangeFlags() {
        return mChangeFlags;
    }

    public DynamicGridSettings.ChangeFlags getSettingsFlags() {
        return mChangeFlags;
    }

    public DynamicGridSettings.ChangeFlags getFolderConfig() {
        return mChangeFlags;
    }

    public GridSettings.ProfileChangeTracker getProfileChangeTracker() {
        return mProfileChangeTracker;
    }

    // ---- launcher ----

    /** Called by the home activity when it is created, so the state can reach it. */
    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
        mModel.initialize(launcher);
    }

    public Launcher getLauncher() {
        return mLauncher == null ? null : mLauncher.get();
    }

    public ComponentName getThemeComponent() {
        ThemeActivityInfo.needHideTheme(mContext);
        return ThemeActivityInfo.themeComponent;
    }

    public boolean isThemeInited() {
        return mThemeInited;
    }

    public void onThemeChanged() {
        mThemeInited = true;
        reloadIcons();
    }

    /** Drops the cached icons and loads the workspace again with the current theme. */
    public void reloadIcons() {
        mIconCache.clear();
        mModel.forceReload();
    }

    public void reloadIconMask() {
        reloadIcons();
    }

    public void reloadWallpaper() {
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.getWindow().getDecorView().invalidate();
        }
    }

    public void resetState() {
        mThemeInited = false;
        mChangeFlags.iconSizeChanged = false;
    }

    public void onLocaleChanged() {
        mIconCache.clearLabelCache();
    }

    public void onWallpaperChanged() {
        reloadWallpaper();
    }

    public void onPopupStateChanged() {
        mModel.forceReload();
    }

    public void refresh() {
        mModel.forceReload();
    }

    /** Keeps the workspace from binding while the first-run guide shows. */
    public void prepareAfterGuide() {
        mGuidePending = true;
    }

    public void resumeAfterGuide() {
        if (mGuidePending) {
            mGuidePending = false;
            mModel.forceReload();
        }
    }

    public void setModelLoaded(boolean loaded) {
        sInitFlag = loaded ? 1 : 0;
    }

    // ---- lists ----

    /** Sorts the apps by title in the current locale before they are bound. */
    public void updateAppList(ArrayList<AppInfo> apps, String reason) {
        if (apps == null) {
            return;
        }
        LauncherLog.d("updateAppList " + reason + " size=" + apps.size());
        apps.sort((a, b) -> compareTitles(String.valueOf(a.title), String.valueOf(b.title)));
    }

    public void processItems(ArrayList<AppInfo> apps, String reason) {
        updateAppList(apps, reason);
    }

    public void bindShortInfos(ArrayList<AppInfo> apps, String reason) {
        updateAppList(apps, reason);
    }

    /** Gives every item the title and icon the icon cache holds for its app. */
    public void prepareItems(ArrayList<? extends ItemInfo> items, String reason) {
        LauncherLog.d("prepareItems " + reason + " size=" + items.size());
        for (ItemInfo item : items) {
            if (item instanceof ShortcutInfo) {
                ShortcutInfo si = (ShortcutInfo) item;
                if (si.iconBitmap == null) {
                    si.updateIcon(mIconCache);
                }
            }
        }
    }

    public void checkItems(ArrayList<? extends ItemInfo> items, String reason) {
        prepareItems(items, reason);
    }

    /** Compares titles as the app list sorts them: case-insensitive in the current locale. */
    public int compareTitles(String a, String b) {
        java.text.Collator collator = java.text.Collator.getInstance(Locale.getDefault());
        return collator.compare(a == null ? "" : a, b == null ? "" : b);
    }

    /** The launcher's content provider, null until the system has created it. */
    public static LauncherProvider getLauncherProvider() {
        return LauncherProvider.sInstance;
    }

    private WidgetPreviewLoader widgetPreviewLoader;

    public synchronized WidgetPreviewLoader getWidgetPreviewLoader() {
        if (widgetPreviewLoader == null) {
            widgetPreviewLoader = new WidgetPreviewLoader(getContext());
        }
        return widgetPreviewLoader;
    }

    /** Removes from the list the apps whose package the user hid (the search lists the rest). */
    public void filterHiddenApps(ArrayList<AppInfo> apps, String reason) {
        apps.removeIf(info -> info != null && info.componentName != null
                && com.transsion.xlauncher.hide.HideModel.isHidden(info.componentName.getPackageName()));
    }

    /** Orders items by title, as compareTitles does. */
    public java.util.Comparator<ItemInfo> getAppNameComparator() {
        return (a, b) -> compareTitles(a.title == null ? null : a.title.toString(),
                b.title == null ? null : b.title.toString());
    }

    public String computeSectionName(CharSequence title) {
        if (title == null || title.length() == 0) {
            return "";
        }
        String first = title.toString().trim();
        return first.isEmpty() ? "" : first.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    // ---- device state ----

    public static boolean isDogfoodBuild() {
        return Utilities.IS_DEBUG_DEVICE;
    }

    public static boolean isDebugEnabled() {
        return LauncherLog.logEnabled;
    }

    public static boolean isLowRam() {
        return ActivityManager.isLowRamDeviceStatic();
    }

    public static boolean isTablet() {
        return Utilities.isTablet(getContext().getResources());
    }

    /** Animations follow the system's animator duration scale; 0 turns them off. */
    public static boolean isAnimationEnabled() {
        return Settings.Global.getFloat(getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) > 0f;
    }

    public static boolean isAnimationSpeedup() {
        return Settings.Global.getFloat(getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) < 1f;
    }

    public static boolean isShortDurationEnabled() {
        return isAnimationSpeedup();
    }

    /** The launcher is the system home app and manages the app popups itself. */
    public static boolean isManagingPopups() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSimpleMode() {
        return Settings.System.getInt(getContext().getContentResolver(), "simple_mode", 0) == 1;
    }

    /** Two items were placed on the same cell: the workspace is reloaded from the database. */
    public static void onItemCollision() {
        LauncherAppState app = sInstance;
        if (app != null) {
            app.mModel.forceReload();
        }
    }

    public static UserHandleCompat myUser() {
        return UserHandleCompat.myUserHandle();
    }
}
