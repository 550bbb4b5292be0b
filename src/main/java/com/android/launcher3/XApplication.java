/*
 * Application entry point that sets up each of the app's processes differently, chosen by process
 * name. attachBaseContext resolves that name first and stores it in processName. It then queues a
 * background task that preloads preferences and, in the main process, schedules main-thread
 * initialization. onCreate runs after it, installs tracing and a wrapped crash handler, and then
 * picks initMainProcess or a lighter setup for each process suffix. Two weak dialog references,
 * set by setAnimatedDialog and setPlainDialog, back the methods that test and cancel the dialog
 * currently shown, and onConfigurationChanged reloads fonts when the stored language differs from
 * the current one.
 */
package com.android.launcher3;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.android.launcher3.directboot.DirectBootHelper;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.SystemTrace;
import com.android.launcher3.util.TimeoutSafeExceptionHandler;
import com.android.quickstep.src.com.android.launcher3.uioverrides.WallpaperTonalTracker;
import com.android.quickstep.src.com.android.quickstep.RecentsUtils;
import com.android.quickstep.src.com.transsion.FgsManagerProvider;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.android.systemui.shared.system.TonalCompat;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.transsion.anrmonitor.AnrMonitor;
import com.transsion.core.CoreUtil;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.launcher.Logger;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.library.bottomsheet.LauBottomSheetDialog;
import com.transsion.xlauncher.library.common.cache.CacheUtils;
import com.transsion.xlauncher.popup.NotificationListener;
import com.transsion.xlauncher.zeroscroll.CpuBoostController;

import analytics.Analytics;
import app.config.AppEnvironment;
import app.config.DeviceUtils;
import app.config.FeatureFlags;
import app.config.LauncherFlags;
import app.defaultlauncher.DefaultLauncherUtils;
import app.defaultlauncher.PreferredReceiverIdleHandler;
import app.folder.dialog.ThemedDialog;
import app.layout.QueuedWorkHook;
import app.memory.ActivityKiller;
import onlineconfig.OnlineConfig;
import app.unlock.UserTracker;
import app.launcher.common.LauncherUtils;
import i.g.x.p.cache.AppLabelCache;
import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.FontUtils;
import app.launcher.util.TraceLog;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemPropertyUtils;
import app.util.CommonUtils;
import app.systembar.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public class XApplication extends Application {
    /**
     * Recorded at the end of onCreate and compared in onConfigurationChanged for the zero-screen
     * process.
     */
    private int lastUiMode;
    private String lastLanguage;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Weak references stop the application object from keeping a closed dialog alive; each one is
     * cleared once it is found not showing.
     */
    private WeakReference<Dialog> animatedDialogRef;
    private WeakReference<Dialog> plainDialogRef;
    /**
     * Starts empty and is replaced in attachBaseContext, where it becomes null if the name cannot
     * be read.
     */
    String processName = "";

    /**
     * Returns null rather than throwing when the application is some other type.
     */
    public static XApplication asXApplication(Application application) {
        if (application instanceof XApplication) {
            return (XApplication) application;
        }
        return null;
    }
    private void initMainProcess() {
        AppContextHolder.setApplication(this);
        CoreUtil.init(this);
        FgsManagerProvider.init(this);
        // The notification listener toggle and the environment flags run only if the package info
        // lookup succeeds; a NameNotFoundException silently skips the rest of this block.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            toggleNotificationListener();
            // Each value is the masked bit, nonzero only when that flag is set, and it is only
            // logged.
            int flag_system = info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
            int flag_system_update =
                    info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
            Logger.logError("flag_system=" + flag_system
                    + "flag_system_update=" + flag_system_update);
            // Both flags are forced on once the lookup succeeds, and the theme agent's system-home
            // flag copies the first one.
            AppEnvironment.featureEnabled = true;
            AppEnvironment.secondaryFeatureEnabled = true;
            XThemeAgent.sIsSystemHome = AppEnvironment.featureEnabled;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        FeatureManager.getInstance().load();
        ModeManager.getInstance().getClass();
        LauncherPreloader.init(this);
        // Preloading starts only when the loaded feature set enables it, which is why
        // FeatureManager is loaded before this point.
        if (FeatureManager.getInstance().isPreloadEnabled()) {
            LauncherPreloader.start();
        }
        // Analytics events are held back until analytics is initialized.
        Analytics.cacheEventsUntilInit();
        if (RecentsUtils.isSupported()) {
            RecentAnalytics.INSTANCE.init(this);
        }
        TraceLog.beginSection("ThemeApplicationInit.init");
        Context context = getApplicationContext();
        boolean enableIconTheme = LauncherFlags.iconConsistentSupport;
        // The theme library reuses the shared pool when it is present.
        ExecutorService executor = (ExecutorService) Utilities.THREAD_POOL_EXECUTOR;
        if (executor != null) {
            ThemeThreadUtils.setPool(executor);
        }
        ThemeManager.init(context);
        TraceLog.endSection("ThemeApplicationInit.init", null);
        // Icon theming is switched on or off only after ThemeManager.init returns.
        ThemeManager.enabled = enableIconTheme;
        boolean homePageEnable = FeatureFlags.isStandardUi &&
                AppEnvironment.secondaryFeatureEnabled;
        DefaultLauncherUtils.initContext(this);
        FontUtils.loadFont(this, FontUtils.getFontPath(this));
        // A failure in this library's init is swallowed, so it cannot abort startup.
        try {
            org.xutils.x.Ext.init(this);
        } catch (Exception e) {
            e.toString();
        }
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                // Stores "versionName#@#versionCode", for example "2.1#@#21".
                DeviceUtils.defaultValue = packageInfo.versionName + "#@#" + packageInfo.versionCode;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public boolean dismissActiveDialog() {
        // Only a dialog that is still referenced, has a window and is showing gets cancelled;
        // otherwise the stale reference is dropped and false is returned.
        if (animatedDialogRef != null
                && animatedDialogRef.get() != null
                && animatedDialogRef.get().getWindow() != null
                && animatedDialogRef.get().isShowing()) {
            try {
                Dialog dialog = animatedDialogRef.get();
                // Bottom sheets are told to skip their dismiss animation so they close at once.
                if (dialog instanceof LauBottomSheetDialog) {
                    ((LauBottomSheetDialog)dialog).setDismissWithAnimation(false);
                }
                dialog.cancel();
            } catch (Exception ignore) {
            }
            // Reports true even if cancel threw, since the dialog was found showing. The reference
            // is kept and cleared on a later call, once the dialog is no longer showing.
            return true;
        }
        animatedDialogRef = null;
        return false;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("XApplication", "attachBaseContext");
        TraceLog.beginSection("launcherstart.XApplication.fromhead in UI Thread");
        TraceLog.beginSection("launcherstart.LauncherLoader");
        TraceLog.beginSection("LauncherLoaderFull");
        try {
            AppHelper.setApplication(this);
            // MultiDex failures are logged and not rethrown, so startup continues.
            MultiDex.install(this);
        } catch (Exception e) {
            CommonUtils.logErrorException("MultiDex.install err:", e);
        }
        TraceLog.beginSection("getCustomProcessName");
        String processName = null;
        // Application.getProcessName exists from Android P onward; older releases, or an empty
        // result, fall back to reading /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        BufferedReader reader = null;
        if (TextUtils.isEmpty(processName)) {
            try {
                File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                reader = new BufferedReader(new FileReader(file));
                // cmdline holds NUL-separated arguments. trim strips trailing characters at or
                // below a space, NUL included, which leaves the bare name. Any read error leaves
                // the name null.
                processName = reader.readLine();
                processName = processName.trim();
                reader.close();
                TraceLog.endSection("getCustomProcessName", null);
            } catch (Exception exception) {
                processName = null;
            } finally {
                // Runs on both paths, so the reader is closed even when reading fails.
                Utilities.closeSilently(reader);
            }
        }
        // Stored before onCreate runs, because onCreate reads it to choose how to initialize.
        this.processName = processName;

        Executor executor = Utilities.THREAD_POOL_EXECUTOR;
        DeviceUtils.BackgroundTask task = new DeviceUtils.BackgroundTask() {
            @Override
            protected Object doInBackground() {
                Logger.refreshLogSwitch();
                final Context context = base;
                TraceLog.beginSection("preloadData");

                // Preferences are preloaded for the main process, and an unknown name counts as
                // main, the same rule onCreate uses.
                if (TextUtils.isEmpty(XApplication.this.processName)
                        || XApplication.this.processName.equals(getPackageName())) {
                    CacheUtils.migrateData(context, XApplication.this.processName);
                    Utilities.preloadPreferences(context);
                    LauncherUtils.getXlauncherPrefs(context);
                    OnlineConfig.getPreferences(context);
                    // Opens the preferences file in device-protected storage.
                    Context deContext = context.createDeviceProtectedStorageContext();
                    deContext.getSharedPreferences("sp_copy_preferences", Context.MODE_PRIVATE);
                }
                TraceLog.endSection("preloadData", null);
                SystemPropertyUtils.getIntMethod.get();
                SystemPropertyUtils.getBooleanMethod.get();
                // This check is stricter than the preload check: the name must be known and equal
                // to the package name. An unresolved name therefore skips tonal tracking and
                // main-thread initialization.
                if (null != XApplication.this.processName
                        && XApplication.this.processName.equals(getPackageName())) {
                    WallpaperTonalTracker.sharedTonalCompat = new TonalCompat(XApplication.this);
                    ThreadUtils.runOnMainThread(new MainThreadInitTask(XApplication.this));
                } else {
                    Handler mainHandler = DeviceUtils.mainHandler;
                }
                return null;
            }
        };
        Handler mainHandler = DeviceUtils.mainHandler;
        // The task runs on the shared pool, so attachBaseContext returns without waiting for it.
        executor.execute(task);
        Log.d("XApplication", "attachBaseContext end");
    }

    public boolean cancelPlainDialog() {
        // Same rule as dismissActiveDialog, without the bottom sheet handling.
        if (plainDialogRef != null
                && plainDialogRef.get() != null
                && plainDialogRef.get().getWindow() != null
                && plainDialogRef.get().isShowing()) {
            try {
                plainDialogRef.get().cancel();
            } catch (Exception ignore) {
            }
            return true;
        }
        plainDialogRef = null;
        return false;
    }

    public void setAnimatedDialog(Dialog dialog) {
        // Replaces any dialog stored earlier, so only the most recent one is tracked.
        animatedDialogRef = new WeakReference<>(dialog);
    }

    public void setPlainDialog(Dialog dialog) {
        plainDialogRef = new WeakReference<>(dialog);
    }

    public boolean isDialogDismissable(@NotNull final Context context) {
        // False unless the animated dialog is showing. Then a ThemedDialog answers by its fold
        // state, a bottom sheet always answers true, and any other dialog answers true only on a
        // folding screen.
        if (context != null
                && animatedDialogRef != null
                && animatedDialogRef.get() != null
                && animatedDialogRef.get().getWindow() != null
                && animatedDialogRef.get().isShowing()) {
            Dialog dialog = animatedDialogRef.get();
            if (dialog instanceof ThemedDialog) {
                return ((ThemedDialog)dialog).isFolded();
            } else if (dialog instanceof LauBottomSheetDialog) {
                return true;
            } else {
                return FoldableScreenUtils.isFoldingScreen(context);
            }
        }
        return false;
    }

    public void toggleNotificationListener() {
        Log.d("XApplication", "toggleNotificationListenerService");
        try {
            if (Utilities.IS_NOTIFICATION_LISTENER_ENABLED) {
                PackageManager pm = getApplicationContext().getPackageManager();
                // Disables and then re-enables the listener component, in that order, so it ends
                // up enabled; DONT_KILL_APP keeps this process alive through both changes. Any
                // failure is logged and ignored.
                pm.setComponentEnabledSetting(new ComponentName(this, NotificationListener.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(this, NotificationListener.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("toggleNotificationListenerService:", e);
        }
    }

    public void dismissDialogIfAllowed(boolean dismissible) {
        // With no tracked dialog there is nothing to do.
        if (animatedDialogRef == null || animatedDialogRef.get() == null) {
            return;
        }

        boolean dismissActiveDialog = false;
        Dialog dialog = animatedDialogRef.get();
        // A dialog that is closed or has no window is sent to dismissActiveDialog, which finds it
        // not showing, clears the stale reference and returns false.
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            dismissActiveDialog = true;
        } else if (dismissible) {
            if (dialog instanceof ThemedDialog) {
                dismissActiveDialog = ((ThemedDialog)dialog).isDismissible();
            } else if (dialog instanceof LauBottomSheetDialog) {
                dismissActiveDialog = false;
            } else {
                dismissActiveDialog = true;
            }
        }

        if (dismissActiveDialog) {
            dismissActiveDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logDebug("Launcher Application onConfigurationChanged:" + newConfig);
        String currentLanguage = Locale.getDefault().getLanguage();
        SharedPreferences preferences =
                ItelUtils.getDirectBootSp(this, "com.android.launcher3.prefs");
        // An empty stored language means no comparison is made.
        String language = preferences.getString("default_language", "");
        // For example, stored "en" with current "fr" gives true, while stored "" gives false
        // whatever the current language is.
        boolean updateFont = !TextUtils.isEmpty(language) && !currentLanguage.equals(language);

        if (updateFont) {
            FontUtils.loadFont(this, "");
        }

        if (updateFont) {
            // Activities are recreated, the flash app process is killed, and the font is reset on
            // the model executor, off the main thread.
            ActivityKiller.recreateActivities();
            FontUtils.killFlashAppProcess(this);
            Runnable resetFontTask = new Runnable() {
                @Override
                public void run() {
                    FontUtils.resetFont(XApplication.this, "");
                }
            };
            ComponentName name = LauncherModel.COMPONENT_NAME;
            BackgroundExecutor.MODEL_EXECUTOR.execute(resetFontTask);
        }
        // In the zero-screen process, a ui mode or language that differs from the values recorded
        // in onCreate finishes all activities.
        if (processName.contains(":zeroscreen")) {
            boolean isUiModeOrLanguageChanged =
                    lastUiMode != newConfig.uiMode
                            || !lastLanguage.equals(newConfig.locale.getLanguage());
            if (isUiModeOrLanguageChanged) {
                Logger.logDebug("isUiModeOrLanguageChanged  changed");
                ActivityKiller.finishAllActivities();
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d("XApplication", "onCreate");
        DirectBootHelper.initWaitUserUnlocked(this);
        // Tracing is set up before super.onCreate, so it covers the rest of startup.
        if (DeviceUtils.enabledByDefault) {
            try {
                // Looper.setTraceTag is not public API, so it is reached by reflection; if that
                // fails, main-thread message logging through MessageLogPrinter is installed
                // instead.
                Method m = Looper.class.
                        getDeclaredMethod("setTraceTag",
                                long.class);
                m.setAccessible(true);
                m.invoke(Looper.getMainLooper(),(1L << 6));
            } catch (Exception e){
                e.printStackTrace();
                Looper.getMainLooper().setMessageLogging(new MessageLogPrinter());
            }
            // Routes the feature module's trace calls to SystemTrace.
            FeaturesFixedConfig.AppTrace.setAppTraceImpl(
                    new FeaturesFixedConfig.AppTrace.IAppTrace() {
                        public void traceBegin(String sectionName) {
                            SystemTrace.beginTrace(sectionName);
                        }
                        public void traceEnd() {
                            SystemTrace.endNativeTrace();
                        }
            });
        }
        super.onCreate();
        try {
            // The current default handler is passed into the wrapper, which then becomes the
            // default for every thread that has no handler of its own.
            Thread.UncaughtExceptionHandler defaultHandler =
                    Thread.getDefaultUncaughtExceptionHandler();
            TimeoutSafeExceptionHandler handler =
                    new TimeoutSafeExceptionHandler(defaultHandler);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DeviceUtils.disabledByDefault) {
            AnrMonitor.init(this);
        }
        QueuedWorkHook.activate();
        // Isolated processes stop here, so none of the setup below runs in them, including the ui
        // mode and language snapshot.
        if (android.os.Process.isIsolated()) {
            Logger.logError("Launcher Application init isIsolated return.");
            return;
        }
        Logger.logDebug("Launcher Application onCreate.");
        TraceLog.beginSection("XApplication#onCreate");
        CommonUtils.logBuilderString(new StringBuilder().append("XApplication#onCreate, process is "),
                processName);
        // An unknown or empty name counts as the main process.
        boolean isMainProcess = TextUtils.isEmpty(processName)
                || processName.equals(getPackageName());
        ActivityKiller.init(this,isMainProcess);
        TranHubSdkManager.getInstance().init(this);

        if (isMainProcess) {
            initMainProcess();
        } else {
            // Secondary processes are set up by name suffix; a name matching none of the four gets
            // nothing extra here.
            if (!TextUtils.isEmpty(processName)) {
                if (processName.contains(":htmlapp")) {
                    // The html app and zero-screen processes disable ActivityKiller, while the new
                    // WebView process leaves it enabled.
                    ActivityKiller.disabled = true;
                    // Failures in these library initializations are swallowed, so the process
                    // still goes on to start analytics and fonts.
                    try {
                        CoreUtil.init(this);
                        org.xutils.x.Ext.init(this);
                        AccountHelper.init(this);
                        FlashModel.getInstance(this);
                    } catch (Exception e) {
                        e.toString();
                    }
                    Analytics.init(this);
                    FontUtils.loadFont(this, FontUtils.getFontPath(this));
                } else if (processName.contains(":newWebView")) {
                    ActivityKiller.disabled = false;
                    Analytics.init(this);
                    CoreUtil.init(this);
                    org.xutils.x.Ext.init(this);
                    FontUtils.loadFont(this, FontUtils.getFontPath(this));
                } else if (processName.contains(":zeroscreen")) {
                    ActivityKiller.disabled = true;
                    Analytics.init(this);
                    CoreUtil.init(this);
                    FontUtils.loadFont(this, FontUtils.getFontPath(this));
                    FeaturesFixedConfig.CPUBoost.setCPUBoost(new CpuBoostController());
                } else if (processName.contains(":wallpaper_chooser")) {
                    FontUtils.loadFont(this, FontUtils.getFontPath(this));
                }
            } else {
                initMainProcess();
            }
        }

        // Snapshot that onConfigurationChanged uses to detect ui mode or language changes in the
        // zero-screen process.
        lastUiMode = getResources().getConfiguration().uiMode;
        lastLanguage = getResources().getConfiguration().locale.getLanguage();

        // Registered as an idle handler on the main queue, so its work runs when the main thread
        // goes idle, after the startup messages queued ahead of it.
        Looper.getMainLooper().getQueue().addIdleHandler(
                new PreferredReceiverIdleHandler(this));

        UserTracker.init(this);

        AppLabelCache.init(this);

        TraceLog.endSection("XApplication#onCreate", null);
        Log.d("XApplication", "onCreate end");
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this release is not
        // reached on real devices.
        super.onTerminate();
        DefaultLauncherUtils.release();
    }
}
