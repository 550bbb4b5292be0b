/*
 * Singleton that refreshes launcher remote settings at most once a day. init sets up the HTTP
 * client, restores the last load timestamp and calls refreshIfDue. refreshIfDue queues
 * ConfigLoadTask, which posts load, which stamps the time and starts FetchConfigTask;
 * ActivateConfigListener, ActivateCompleteListener and ApplyConfigTask then follow in turn until
 * parseConfig stores the values. The loading flag is set by load and cleared on the main thread by
 * ResetLoadingTask, after a successful parse or through reportError, and it keeps a second load
 * from starting while one is in flight.
 */
package onlineconfig;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.BackgroundExecutor;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.unread.UnreadBadgeConfig;

import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.TraceLog;

import app.util.CommonUtils;

import analytics.AthenaTracker;
import analytics.Analytics;

import app.net.http.HttpClient;

import org.json.JSONObject;

/**
 * OnlineConfig of XLauncher
 */
public class OnlineConfig {

    /**
     * Foldable screens skip reading discovery_mode from remote config, and parseConfig pins their
     * mode to "4" instead.
     */
    private static final boolean useDiscoveryMode = !FoldableScreenUtils.isFoldableScreen;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Filled by parseConfig from the unread_badge_config object, and re-initialised by
     * ResetLoadingTask after each successful parse.
     */
    public final UnreadBadgeConfig unreadBadge = new UnreadBadgeConfig();

    /**
     * Wall-clock time of the last fetch start; -1 means init has not yet read it, which lets init
     * run its setup and makes refreshIfDue return at once.
     */
    private long lastLoadedMillis = -1;
    /**
     * elapsedRealtime of the last load call, used to keep loads at least one minute apart.
     */
    private long lastLoadTime;
    /**
     * Package-private so ResetLoadingTask can clear it; true while a load is in flight.
     */
    boolean loading;
    private static OnlineConfig instance;

    /**
     * Clears the last load time when the app version code changes and marks a new user on first run.
     *
     * @param context context
     */
    private void checkConfigVersion(Context context) {
        final SharedPreferences sharedPreferences = getPreferences(context);
        final int storedVersion = sharedPreferences.getInt("ol_config_version", 0);
        final int newVersionCode = DeviceUtils.getVersionCode(context);
        if (storedVersion != newVersionCode) {
            log("checkConfig change " + storedVersion + " to " + newVersionCode);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // With the stamp removed, init reads 0, so the next refreshIfDue treats a load as
            // overdue after a version change.
            editor.remove("ol_config_last_loaded");
            // A stored 0 means no version was ever saved, so this is treated as the first run.
            if (storedVersion == 0) {
                editor.putBoolean("ol_config_new_user", true);
            }
            editor.putInt("ol_config_version", newVersionCode).apply();
        }
    }

    public static String getChannel(Context context) {
        String result = "unknown";
        try {
            context = context.getApplicationContext();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle throws here, and the catch returns "unknown".
            Object channel = ai.metaData.get("CHANNEL");
            if (channel != null) {
                result = channel.toString();
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            instance = new OnlineConfig();
        }
        return instance;
    }

    private void fetchRemoteConfig() {
        log("getRemoteConfig start");

        // The time is stamped before the fetch starts, so a failed fetch still counts toward the
        // one-day wait.
        lastLoadedMillis = System.currentTimeMillis();
        getPreferences(LauncherAppState.getContext()).edit().putLong("ol_config_last_loaded",
                System.currentTimeMillis()).apply();

        FetchConfigTask fTask = new FetchConfigTask(this);
        Utilities.THREAD_POOL_EXECUTOR.execute(fTask);
        log("getRemoteConfig end");
    }

    /**
     * Each of the three settings is parsed in its own try block, so a failure in one does not stop
     * the others, and the loading flag is released after all three.
     */
    static void parseConfig(OnlineConfig owner, FirebaseRemoteConfig remoteConfig) {
        try {
            boolean switchFastGame = remoteConfig.getBoolean("discovery_switch_fast_game");
            log("parseResult discoverySwitchFastGame=" + switchFastGame);
            Context context = LauncherAppState.getContext();
            if (context != null) {
                PushHelperDiscovery.getInstance(context).saveFastGameSwitch(switchFastGame);
            }
        } catch (Exception e) {
            log("Exception: " + e);
        }
        try {
            if (useDiscoveryMode) {
                String discoveryMode = remoteConfig.getString("discovery_mode");
                log("parseResult discovery_mode=" + discoveryMode);
                Context context = LauncherAppState.getContext();
                if (context != null) {
                    PushHelperDiscovery.getInstance(context).saveDiscoveryMode(discoveryMode);
                }
            } else {
                Context context = LauncherAppState.getContext();
                if (context != null) {
                    if (!"4".equals(PushHelperDiscovery.getInstance(context).getDiscoveryMode())) {
                        PushHelperDiscovery.getInstance(context).saveDiscoveryMode("4");
                    }
                }
            }
        } catch (Exception e) {
            log("Exception: " + e);
        }

        try {
            // A string that is not a JSON object throws here; the catch logs it and unreadBadge
            // keeps its earlier values.
            JSONObject unreadJson = new JSONObject(remoteConfig.getString("unreadbadge"));
            JSONObject unreadBadgeJson = unreadJson.optJSONObject("unread_badge_config");
            if (unreadBadgeJson != null) {
                owner.unreadBadge.parseConfig(unreadBadgeJson);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("XLauncherOnlineConfig" + "parseResult unreadBadgeJson Exception: ", e);
        }
        LauncherAppState.getContext();
        Utilities.runOnMainThread(new ResetLoadingTask(owner, true));
    }

    /**
     * Failure end of the chain: it clears loading on the main thread without re-initialising
     * unread badges.
     */
    void reportError(String e) {
        Logger.logError("XLauncherOnlineConfig" + e);
        Utilities.runOnMainThread(new ResetLoadingTask(this, false));
    }

    public void init(Application context) {
        // Setup runs only while the timestamp is unread; after a successful init, later calls do
        // nothing.
        if (lastLoadedMillis == -1) {
            try {
                TraceLog.beginTrace("XLauncherOnlineConfig#init");
                HttpClient.init(context);
                final HttpClient client = HttpClient.getInstance();
                client.setAppName("XLauncher");
                client.setConnectTimeout(DateUtils.SECOND_IN_MILLIS * 15);
                client.setReadTimeout(DateUtils.SECOND_IN_MILLIS * 15);
                client.setWriteTimeout(DateUtils.SECOND_IN_MILLIS * 15);

                checkConfigVersion(context);
                if (context != null) {
                    // Reads 0 when nothing was stored, so refreshIfDue finds a load overdue.
                    lastLoadedMillis = getPreferences(context).getLong("ol_config_last_loaded", 0);
                    unreadBadge.init(context);
                    PushHelperDiscovery.getInstance(context).setExecutor(3, Utilities.THREAD_POOL_EXECUTOR);
                }
                TraceLog.endTrace("XLauncherOnlineConfig#init", null);
            } catch (Exception e) {
                Logger.logErrorWithThrowable("XLauncherOnlineConfiginit", e);
            }
            // If setup threw before the timestamp was read, it stays -1, refreshIfDue returns at
            // once, and a later init call retries.
            refreshIfDue();
        }
    }

    /**
     * Runs on the looper thread that ConfigLoadTask posts to.
     */
    public void load(Context context) {
        DeviceUtils.getGaid();

        loading = true;
        lastLoadTime = SystemClock.elapsedRealtime();

        try {
            boolean reportEnabled = Analytics.reportEnabled;
            AthenaTracker.setUserProperty("TRChannel", getChannel(context));
            fetchRemoteConfig();
        } catch (Exception e) {
            // Any exception here, including one from scheduling the fetch, releases loading
            // through reportError.
            reportError("load: " + e);
        }
    }


    public void refreshIfDue() {
        final Context context = LauncherAppState.getContext();
        if (context == null) {
            return;
        }
        // Example: a fetch started 23 hours ago returns at the day check, while one started 25
        // hours ago passes. A load also needs at least 60000 ms since the last load call, and no
        // load already in flight.
        if (lastLoadedMillis != -1L) {
            long now = System.currentTimeMillis();
            if (now - lastLoadedMillis < DateUtils.DAY_IN_MILLIS) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime();
            // lastLoadTime starts at 0, so this check blocks only when a load began within the
            // last minute or the device booted less than a minute ago.
            if (elapsed - lastLoadTime < 60000L) {
                return;
            }
            if (!loading) {
                BackgroundExecutor.THREAD_POOL.execute(new ConfigLoadTask(this, context));
            }
        }
    }

    /**
     * Cancels HTTP requests tagged XLauncherOnlineConfig and clears loading, so refreshIfDue may
     * start a new load.
     */
    public void stop() {
        HttpClient.getInstance().cancel("XLauncherOnlineConfig");
        loading = false;
    }

    /**
     * Every key this class stores, such as the version, the new-user flag and the last loaded
     * time, lives in this online_config_preferences store.
     */
    public static SharedPreferences getPreferences(Context context) {
        return ItelUtils.getDirectBootSp(context, "online_config_preferences");
    }

    public static void log(String message) {
        CommonUtils.logConcatStrings("XLauncherOnlineConfig", message);
    }
}
