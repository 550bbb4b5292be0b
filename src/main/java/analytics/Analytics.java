/*
 * Decides whether launcher analytics may be sent, then forwards events to Firebase and Athena.
 * Consent comes from the system analysis setting, or, when that is off, from an agreement flag in
 * device prefs. checkPrivacyVersion clears that flag whenever the remote privacy version read from
 * a content provider is higher than the stored one. init must run before events reach Firebase: it
 * reads consent, registers pref and settings observers that end in updateLauncherAnalytics,
 * creates the Firebase instance, replays anything queued by cacheEventsUntilInit, and hands
 * reporting sinks to AthenaTracker, EngineStats, LauncherPreAnalytics and AnalyticsEvents. The
 * dialog methods show PrivacyDialogFragment when consent is missing, and agreeing goes through
 * setPrivacyAgreed.
 */
package analytics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherAppState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.launcher.Logger;
import com.transsion.transsion_gdpr.PrivacyListener;
import com.transsion.transsion_gdpr.PrivacyDialogFragment;
import com.transsion.xlauncher.library.engine.stats.EngineStats;

import analytics.EventTracker;
import app.tracking.model.AthenaEvent;
import app.tracking.model.EventPayload;
import app.tracking.model.FbUserProperty;
import app.tracking.model.ReportConfig;
import app.tracking.model.StatRecord;
import onlineconfig.OnlineConfig;
import app.systembar.DeviceUtils;
import app.launcher.util.TraceLog;
import app.launcher.util.ItelUtils;
import app.analytics2.AnalyticsSink;
import app.analytics2.LauncherPreAnalytics;
import app.analytics.AnalyticsEvents;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Static gateway for launcher analytics to Firebase and Athena. Every reporting method checks
 * reportEnabled and ItelUtils.isMonkey at call time, so a change in consent affects the next
 * event. Events posted before init can be queued by cacheEventsUntilInit and are replayed by init.
 */
public class Analytics {
    /**
     * Network types that reportConnectivity reports as they are; any other non-empty type is
     * reported as "other".
     */
    private static final List<String> connectionTypes = Arrays.asList("WIFI", "2G", "3G", "4G");
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Set only at the end of init, so any later init call returns early; it is set even when parts
     * of init threw.
     */
    private static boolean inited = false;
    /**
     * Gate read by every report method at call time. It is written by init, checkPrivacyVersion
     * and updateLauncherAnalytics.
     */
    public static boolean reportEnabled = true;
    private static final List<ReportConfig> pendingScreens = new ArrayList<>();
    /**
     * Queues filled by the sink from cacheEventsUntilInit and drained by flushPendingEvents. Each
     * list is touched only inside a synchronized block on itself, so adds and the flush don't
     * interleave.
     */
    private static final List<EventPayload> pendingFbEvents = new ArrayList<>();
    private static final List<FbUserProperty> pendingUserProperties = new ArrayList<>();
    private static final List<AthenaEvent> pendingAthenaEvents = new ArrayList<>();
    private static final List<StatRecord> pendingAthenaCounts = new ArrayList<>();
    /**
     * Set by setPrivacyAgreed and consumed by the next updateLauncherAnalytics call, which then
     * posts one privacy_policy_cl event.
     */
    private static boolean gdprUpdatePending = false;
    /**
     * Kept in a static field because SharedPreferences holds registered listeners only weakly, so
     * an unreferenced listener could be collected and stop firing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Last result of getPrivacyVersionFromProvider, empty when the query found nothing or failed.
     * checkPrivacyVersion reads versionCodeT from here, so it must be refreshed before that check
     * runs.
     */
    private static String remoteConfigJson;

    /**
     * Synchronous form of checkRemoteConfig. It returns false at once when the system setting
     * allows analysis. Otherwise it queries the provider on the calling thread, runs the version
     * check, and returns true when reporting ended up disabled, meaning the agreement is still
     * needed.
     */
    public static boolean refreshPrivacyState(Context context) {
        if (isUserAnalysisEnabled(context)) {
            return false;
        }
        remoteConfigJson = getPrivacyVersionFromProvider(context);
        checkPrivacyVersion(context.getApplicationContext());
        return !reportEnabled;
    }

    /**
     * If the system setting allows analysis, the runnable runs synchronously on the caller's
     * thread. Otherwise the provider is read on Utilities.j_2, and the version check and runnable
     * are posted to the main thread only when the LauncherAppState and its model exist.
     */
    private static void checkRemoteConfig(Context context, final Runnable runnable) {
        if (isUserAnalysisEnabled(context)) {
            Logger.logDebug("Analytics- checkRemoteConfig: system agree ,return");
            runnable.run();
            return;
        }
        final Context appContext = context.getApplicationContext();
        // The provider query runs off the caller's thread; the version check and the runnable then
        // go to the main looper, where the runnable from showAnalyticsDialog can add the dialog
        // fragment.
        Utilities.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Analytics.remoteConfigJson = Analytics.getPrivacyVersionFromProvider(appContext);
                Runnable checkConfigRunnable = new Runnable() {
                    @Override
                    public void run() {
                        checkPrivacyVersion(appContext);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                };
                LauncherAppState app = LauncherAppState.getInstanceNoCreate();
                if (app != null && app.getModel() != null) {
                    ComponentName name = LauncherModel.COMPONENT_NAME;
                    new Handler(Looper.getMainLooper()).post(checkConfigRunnable);
                }
            }
        });
    }

    /**
     * The callback is invoked only while the privacy fragment is attached. A Launcher activity
     * gets dismissActiveDialog() in either case.
     */
    public static void handlePrivacyDialog(Activity activity) {
        PrivacyListener callback = PrivacyDialogFragment.getListener();
        if (callback != null && isPrivacyFragmentAdded(activity)) {
            callback.onCancel(activity);
        }
        if (activity instanceof Launcher) {
            ((Launcher) activity).dismissActiveDialog();
        }
    }

    /**
     * Reads the privacy-version JSON from the first row of the remote config provider. It returns
     * an empty string when there is no cursor, no row or any exception, and a non-null cursor is
     * closed in finally.
     */
    public static String getPrivacyVersionFromProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.hoffnung.cloudControl.RemoteConfigProvider/config/os_common_gdpr_privacy_version"), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("os_common_gdpr_privacy_version"));
            }
        } catch (Exception e) {
            Logger.logError("Analytics- getPrivacyVersionInfo: error = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Both the stored version and the remote versionCodeT default to 3 when absent, and the remote
     * one also falls back to 3 when the JSON fails to parse. Storing the new version when clearing
     * means a later check against the same remote value won't clear a fresh agreement.
     */
    private static void checkPrivacyVersion(Context context) {
        int localVersionCode = Utilities.getDevicePrefs(context).getInt("sp_key_analytics_version_code", 3);
        boolean agreeStatus = Utilities.getDevicePrefs(context).getBoolean("sp_key_analytics_status_0716", false);
        String configJson = remoteConfigJson;
        int newVersionCode = 3;
        if (!TextUtils.isEmpty(configJson)) {
            try {
                newVersionCode = new JSONObject(configJson).getInt("versionCodeT");
            } catch (Exception e) {
                CommonUtils.logErrorException("Analytics- getVersionCode: error = ", e);
            }
        }
        CommonUtils.logBuilderInt(new StringBuilder().append("Analytics- zsNeedShowAnalytics: localVersionCode = ").append(localVersionCode).append(" agreeStatus = ").append(agreeStatus).append(" newVersionCode = "), newVersionCode);
        // Example: stored 3 with agreement true and remote versionCodeT 4 gives 3 < 4, so the
        // agreement is cleared, 4 is stored and reporting stops until the user agrees again. Next
        // time, 4 < 4 is false, so only the agreement decides.
        if (localVersionCode < newVersionCode || !agreeStatus) {
            SharedPreferences.Editor edit = Utilities.getDevicePrefs(context).edit();
            edit.putBoolean("sp_key_analytics_status_0716", false);
            edit.putInt("sp_key_analytics_version_code", newVersionCode);
            edit.apply();
            reportEnabled = false;
            return;
        }
        reportEnabled = true;
    }

    /**
     * A setting that is absent counts as enabled, because the default is 1. Utilities.ATLEAST_T chooses
     * between the System and Secure keys, and init observes the same key.
     */
    private static boolean isUserAnalysisEnabled(Context context) {
        Context applicationContext = context.getApplicationContext();
        String[] ignored = Utilities.EMPTY_STRING_ARRAY;
        if (Utilities.ATLEAST_T) {
            return Settings.System.getInt(context.getContentResolver(), "user_experience", 1) == 1;
        }
        return Settings.Secure.getInt(applicationContext.getContentResolver(), "itel_user_analysis_enable", 1) == 1;
    }

    /**
     * Synchronized, so concurrent callers wait for the first init to finish and then return at the
     * inited check.
     */
    public static synchronized void init(Context context) {
        if (inited) {
            Logger.logDebug("Analytics inited.");
            return;
        }
        TraceLog.traceBegin("Analytics.init");
        final Context appContext = context.getApplicationContext();
        try {
            // The system setting is consulted first. Only when it is off does the stored agreement
            // decide; for example, setting 0 with agreement true still enables reporting.
            boolean isUserAnalysisEnabled = isUserAnalysisEnabled(context);
            reportEnabled = isUserAnalysisEnabled;
            if (!isUserAnalysisEnabled) {
                reportEnabled = Utilities.getDevicePrefs(appContext).getBoolean("sp_key_analytics_status_0716", false);
            }
            // Fires on any device-pref change but acts only on the agreement key: true enables
            // reporting, false resets Firebase data and disables it.
            prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if ("sp_key_analytics_status_0716".equals(key)) {
                        boolean status = Utilities.getDevicePrefs(appContext).getBoolean("sp_key_analytics_status_0716", false);
                        CommonUtils.logBoolean("Analytics onSharedPreferenceChanged...status:", status);
                        Analytics.updateLauncherAnalytics(!status);
                    }
                }
            };
            Utilities.getDevicePrefs(appContext).registerOnSharedPreferenceChangeListener(prefListener);
            if (!Utilities.ATLEAST_T) {
                appContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("itel_user_analysis_enable"), false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        // The setting only matters while there is no stored agreement. Once the
                        // user has agreed in the launcher, switching the setting off leaves
                        // reporting on. A value of 0 cancels and any other value enables;
                        // callbacks run on the main looper.
                        boolean isCancel = Settings.Secure.getInt(appContext.getContentResolver(), "itel_user_analysis_enable", 1) == 0;
                        CommonUtils.logBuilderBoolean(new StringBuilder().append("Analytics onChange...status:"), !isCancel);
                        boolean status = Utilities.getDevicePrefs(appContext).getBoolean("sp_key_analytics_status_0716", false);
                        if (!status) {
                            updateLauncherAnalytics(isCancel);
                        }
                    }
                });
            } else {
                appContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("user_experience"), false, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        boolean isCancel = Settings.System.getInt(appContext.getContentResolver(), "user_experience", 1) == 0;
                        CommonUtils.logBuilderBoolean(new StringBuilder().append("Analytics onChange...status:"), !isCancel);
                        boolean status = Utilities.getDevicePrefs(appContext).getBoolean("sp_key_analytics_status_0716", false);
                        if (!status) {
                            updateLauncherAnalytics(isCancel);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable("Analytics init error:", e);
        }
        try {
            // Firebase collection mirrors reportEnabled, and with consent off the data already
            // collected is also reset.
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.setAnalyticsCollectionEnabled(reportEnabled);
            if (!reportEnabled) {
                firebaseAnalytics.resetAnalyticsData();
            }
            AthenaTracker.setUserProperty("TRModel", Build.MODEL);
            // The replay runs after firebaseAnalytics is assigned, so queued Firebase events and
            // properties find an instance. Each replayed item still passes the consent gate at
            // this moment, and items it rejects are lost because the queues are cleared anyway.
            flushPendingEvents();
        } catch (Exception e) {
            Logger.logError("Analytics init error : " + e);
        }
        Logger.logDebug("Analytics-init. MODEL:" + Build.MODEL);
        AthenaTracker.setUserProperty("TRChannel", OnlineConfig.getChannel(context));
        reportConnectivity(context);
        // Live sink that routes each call through the gated report methods of this class.
        AnalyticsSink athenaAnalyticsSink = new AnalyticsSink() {
            @Override
            public void postEvent(String eventName, Bundle params) {
                reportFbEvent(eventName, params);
            }

            @Override
            public void setUserProperty(String name, String value) {
                Analytics.setUserProperty(name, value);
            }

            @Override
            public void postAthenaEvent(int id, String name, Bundle params) {
                reportAthenaEvent(id, name, params);
            }

            @Override
            public void postAthenaCountEvent(int id, String name, String key, int count, int status) {
                reportAthenaCount(name, key, count, status);
            }
        };
        // The same sink serves AthenaTracker and EngineStats. Its count path drops id, because
        // reportAthenaCount always tracks under 1034.
        AthenaTracker.init(athenaAnalyticsSink, false);
        EngineStats.setTracker(athenaAnalyticsSink, false);
        // Sink for LauncherPreAnalytics and AnalyticsEvents. Its Firebase calls do nothing, while
        // Athena events and counts keep the id they are given instead of the 1034 mapping used by
        // reportAthenaEvent and reportAthenaCount.
        AnalyticsSink stlAnalyticsSink = new AnalyticsSink() {
            @Override
            public void postEvent(String eventName, Bundle params) {
            }

            @Override
            public void setUserProperty(String name, String value) {
            }

            @Override
            public void postAthenaEvent(int id, String name, Bundle params) {
                if (reportEnabled && !ItelUtils.isMonkey) {
                    // Without params the event is sent bare; otherwise the params are attached
                    // before sending.
                    if (params == null) {
                        new EventTracker(name, id).send();
                        Logger.logDebug("launcherPreAnalytics-postAthenaEvent logEvent eventName: " + name);
                        return;
                    }
                    EventTracker eventTracker = new EventTracker(name, id);
                    eventTracker.withParams(params, null);
                    eventTracker.send();
                    Logger.logDebug("launcherPreAnalytics-postAthenaEvent logEvent eventName: " + name + " ,bundle: " + params.toString());
                }
            }

            @Override
            public void postAthenaCountEvent(int id, String name, String key, int count, int status) {
                if (reportEnabled && !ItelUtils.isMonkey) {
                    TrackData trackData = new TrackData();
                    trackData.addTrack(key, count, status);
                    AthenaAnalytics.getInstance(id).track(name, trackData, id);
                    Logger.logDebug("launcherPreAnalytics-postAthenaCountEvent logEvent eventName: " + name + " ,track: " + key + " ,count: " + count + " ,type: " + status);
                }
            }
        };
        // AthenaAnalytics is enabled or disabled before its instances are initialised. Any
        // exception in this block is swallowed, so init still completes and marks itself done.
        try {
            AthenaAnalytics.setEnabled(reportEnabled);
            String[] ignored = Utilities.EMPTY_STRING_ARRAY;
            AthenaAnalytics.init(context, "GP", 1020, Logger.logEnabled, true);
            AthenaAnalytics.init(context, "ps", 1044, Logger.logEnabled, false);
            AthenaAnalytics.setAppId(10209999);
            ConfigKeys.setLimit(500);
            LauncherPreAnalytics.init(context, OnlineConfig.getChannel(context), false, Logger.logEnabled, stlAnalyticsSink);
            AnalyticsEvents.configure(stlAnalyticsSink, false);
        } catch (Exception e) {
        }
        // Records that init has run with consent; the flag is written only the first time and
        // never cleared here.
        if (reportEnabled && !Utilities.getPrefs(appContext).getBoolean("sp_key_analytics_init", false)) {
            Utilities.getPrefs(appContext).edit().putBoolean("sp_key_analytics_init", true).apply();
        }
        inited = true;
        TraceLog.traceEnd("Analytics.init", null);
    }

    /**
     * Looks the fragment up under the same tag that showAnalyticsDialog uses. Returns false when
     * there is no such fragment or it is not attached.
     */
    public static boolean isPrivacyFragmentAdded(Activity activity) {
        Fragment fragmentByTag = activity.getFragmentManager().findFragmentByTag("privacy_fragment_tag");
        if (fragmentByTag != null) {
            return fragmentByTag.isAdded();
        }
        return false;
    }

    /**
     * Calls init first so that reportEnabled reflects the setting and the stored agreement, then
     * rechecks the remote version before deciding. When reporting is off, the listener is
     * registered and the dialog is shown; when it is on, only runSecondaryCallback runs. Depending
     * on checkRemoteConfig, this happens at once or later on the main thread.
     */
    public static void showAnalyticsDialog(Activity activity, PrivacyDialogListener privacyDialogListener) {
        init(activity);
        Logger.logDebug("Analytics- showAnalyticsDialog: reportSwitchOn = " + reportEnabled);
        checkRemoteConfig(activity, new Runnable() {
            @Override
            public void run() {
                if (!reportEnabled) {
                    PrivacyDialogFragment.setListener(privacyDialogListener);
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    PrivacyDialogFragment innerPrivacyDialogFragment = new PrivacyDialogFragment();
                    innerPrivacyDialogFragment.showDialog(fragmentManager, "privacy_fragment_tag", true);
                    return;
                }
                if (privacyDialogListener != null) {
                    privacyDialogListener.runSecondaryCallback();
                }
            }
        });
    }

    /**
     * Makes the same decision as showAnalyticsDialog, but rate-limited through a show counter and
     * a last-show time kept in prefs.
     */
    public static void showSearchAnalyticsDialog(Activity activity, PrivacyDialogListener privacyDialogListener) {
        init(activity);
        Logger.logDebug("Analytics- showSearchAnalyticsDialog: reportSwitchOn = " + reportEnabled);
        checkRemoteConfig(activity, new Runnable() {
            @Override
            public void run() {
                if (reportEnabled) {
                    if (privacyDialogListener != null) {
                        privacyDialogListener.runSecondaryCallback();
                        return;
                    }
                    return;
                }
                boolean shouldShow = false;
                int number = Utilities.getPrefs(activity).getInt("sp_key_analytics_number", 0);
                CommonUtils.logInt("Analytics- showSearchAnalyticsDialog: number = ", number);
                // The first request always shows, then stores the time and a counter of 1.
                if (number == 0) {
                    showAnalyticsDialog(activity, privacyDialogListener);
                    saveAnalyticsTime(activity);
                    Utilities.getPrefs(activity).edit().putInt("sp_key_analytics_number", number + 1).apply();
                    return;
                }
                long oldTime = Utilities.getPrefs(activity).getLong("sp_key_analytics_time", 0L);
                Calendar instance = Calendar.getInstance();
                instance.setTime(new Date());
                // Counts whole days since the last show, truncated: 30 hours gives 1 and 23 hours
                // gives 0.
                long gapDays = (instance.getTimeInMillis() - oldTime) / 86400000;
                Logger.logDebug(new StringBuilder().append("Analytics- showSearchAnalyticsDialog: old_time = ").append(oldTime).append(" >>>gap= ").append(gapDays).toString());
                // Under 5 shows: again after a day; under 9 shows: again after a week; then never.
                if (number < 5 ? gapDays >= 1 : number < 9 && gapDays >= 7) {
                    shouldShow = true;
                }
                // Example: number 3 with gap 1 shows and stores 4. Number 6 needs gap 7, so gap 3
                // returns here. Number 9 fails for every gap.
                if (!shouldShow) {
                    return;
                }
                // showAnalyticsDialog repeats init, which returns early, and the remote check. The
                // counter and time advance here even if that second check finds reporting enabled
                // and shows nothing.
                showAnalyticsDialog(activity, privacyDialogListener);
                saveAnalyticsTime(activity);
                Utilities.getPrefs(activity).edit().putInt("sp_key_analytics_number", number + 1).apply();
            }
        });
    }

    /**
     * With cancel true, Firebase data is reset before collection is switched off. With
     * firebaseAnalytics still null, only reportEnabled and AthenaAnalytics change.
     */
    static void updateLauncherAnalytics(boolean cancel) {
        if (cancel && firebaseAnalytics != null) {
            firebaseAnalytics.resetAnalyticsData();
        }
        // cancel is the inverse of the new consent state: updateLauncherAnalytics(false) turns
        // reporting on.
        reportEnabled = !cancel;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(reportEnabled);
        }
        try {
            AthenaAnalytics.setEnabled(reportEnabled);
        } catch (Exception e) {
        }
        CommonUtils.logBuilderBoolean(new StringBuilder().append("Analytics updateLauncherAnalytics selfUpdateGdpr = "), gdprUpdatePending);
        // The flag is consumed once, so only the first update after an agreement posts the privacy
        // event.
        if (gdprUpdatePending) {
            gdprUpdatePending = false;
            Bundle bundle = new Bundle();
            // The remote version name is only parsed; the fixed version below is reported.
            if (!TextUtils.isEmpty(remoteConfigJson)) {
                try {
                    TextUtils.isEmpty(new JSONObject(remoteConfigJson).getString("versionNameT"));
                } catch (Exception e) {
                    CommonUtils.logErrorException("Analytics- getVersionName: error = ", e);
                }
            }
            bundle.putString("version", "20210705V3");
            AthenaTracker.postEvent(1034, "privacy_policy_cl", bundle);
        }
    }

    /**
     * The flag is set before the pref write so that the listener's updateLauncherAnalytics call
     * sees it and posts the privacy event. The listener exists only after init, so before init
     * this write changes only the stored agreement.
     */
    public static void setPrivacyAgreed(Activity activity) {
        gdprUpdatePending = true;
        SharedPreferences.Editor edit = Utilities.getDevicePrefs(activity).edit();
        edit.putBoolean("sp_key_analytics_status_0716", true);
        edit.apply();
    }

    /**
     * Stores the current time in milliseconds as the last dialog show; showSearchAnalyticsDialog
     * measures gapDays from it.
     */
    static void saveAnalyticsTime(Context context) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        long timeInMillis = instance.getTimeInMillis();
        Utilities.getPrefs(context).edit().putLong("sp_key_analytics_time", timeInMillis).apply();
    }

    /**
     * Hands AthenaTracker a sink that queues every call as a model object instead of reporting it.
     * flushPendingEvents runs only inside the first init, so anything queued after that is not
     * replayed.
     */
    public static void cacheEventsUntilInit() {
        AnalyticsSink pendingSink =  new AnalyticsSink() {
            @Override
            public void postEvent(String eventName, Bundle params) {
                EventPayload payload = new EventPayload();
                payload.setName(eventName);
                payload.setParams(params);
                synchronized (pendingFbEvents) {
                    pendingFbEvents.add(payload);
                }
            }

            @Override
            public void setUserProperty(String name, String value) {
                FbUserProperty property = new FbUserProperty();
                property.setName(name);
                property.setValue(value);
                synchronized (pendingUserProperties) {
                    pendingUserProperties.add(property);
                }
            }

            @Override
            public void postAthenaEvent(int id, String name, Bundle params) {
                AthenaEvent event = new AthenaEvent();
                event.setId(id);
                event.setName(name);
                event.setParams(params);
                synchronized (pendingAthenaEvents) {
                    pendingAthenaEvents.add(event);
                }
            }

            @Override
            public void postAthenaCountEvent(int id, String name, String value, int count, int status) {
                // The id is kept as type, but the replay ignores it because reportAthenaCount
                // always tracks under 1034.
                StatRecord statRecord = new StatRecord();
                statRecord.setType(id);
                statRecord.setName(name);
                statRecord.setValue(value);
                statRecord.setCount(count);
                statRecord.setStatus(status);
                synchronized (pendingAthenaCounts) {
                    pendingAthenaCounts.add(statRecord);
                }
            }

        };
        AthenaTracker.init(pendingSink, false);
    }

    /**
     * Replays each queue in turn under its own lock through the same gated report methods, then
     * clears it. The order is screens, Firebase events, user properties, Athena events and counts.
     */
    private static void flushPendingEvents() {
        synchronized (pendingScreens) {
            if (!pendingScreens.isEmpty()) {
                for (ReportConfig payload : pendingScreens) {
                    Objects.requireNonNull(payload);
                    reportCurrentScreen(null, null, null);
                }
                pendingScreens.clear();
            }
        }
        synchronized (pendingFbEvents) {
            if (!pendingFbEvents.isEmpty()) {
                for (EventPayload payload : pendingFbEvents) {
                    reportFbEvent(payload.getName(), payload.getParams());
                }
                pendingFbEvents.clear();
            }
        }
        synchronized (pendingUserProperties) {
            if (!pendingUserProperties.isEmpty()) {
                for (FbUserProperty property : pendingUserProperties) {
                    setUserProperty(property.getName(), property.getValue());
                }
                pendingUserProperties.clear();
            }
        }
        synchronized (pendingAthenaEvents) {
            if (!pendingAthenaEvents.isEmpty()) {
                for (AthenaEvent event : pendingAthenaEvents) {
                    // Replayed ids go through the mapping in reportAthenaEvent, so every id except
                    // 1044 is reported as 1034.
                    reportAthenaEvent(event.getId(), event.getName(), event.getParams());
                }
                pendingAthenaEvents.clear();
            }
        }
        synchronized (pendingAthenaCounts) {
            if (!pendingAthenaCounts.isEmpty()) {
                for (StatRecord statRecord : pendingAthenaCounts) {
                    statRecord.getType();
                    reportAthenaCount(statRecord.getName(), statRecord.getValue(), statRecord.getCount(), statRecord.getStatus());
                }
                pendingAthenaCounts.clear();
            }
        }
    }

    /**
     * Examples: "4G" is reported as it is, "5G" becomes "other", and an empty type becomes "null".
     * The operator value is the MCC and MNC strings joined without a separator.
     */
    public static void reportConnectivity(Context context) {
        String connectivity = DeviceUtils.getNetworkType(context);
        if (TextUtils.isEmpty(connectivity)) {
            connectivity = "null";
        } else if (!connectionTypes.contains(connectivity)) {
            connectivity = "other";
        }
        AthenaTracker.setUserProperty("TRConnectivity", connectivity);
        AthenaTracker.setUserProperty("TROperator", DeviceUtils.getMcc() + DeviceUtils.getMnc());
    }

    /**
     * Only ids 1044 and 1034 reach Athena here: 1044 stays, and any other id, such as 1020,
     * becomes 1034. Without consent, or with isMonkey set, the event is dropped silently.
     */
    public static void reportAthenaEvent(int id, String name, Bundle params) {
        if (reportEnabled && !ItelUtils.isMonkey) {
            if (id != 1044) {
                id = 1034;
            }
            CommonUtils.dispatchWithExtras(name, id, params, null);
            if (params == null) {
                CommonUtils.logConcatStrings("AthenaDataReprotAnalytics logEvent eventName: ", name);
            } else {
                Logger.logDebug(CommonUtils.newBuilderThreeStrings("AthenaDataReprotAnalytics logEvent eventName: ", name, " ,bundle: ").append(params.toString()).toString());
            }
        }
    }

    /**
     * Dropped without error before init or without consent. Exceptions from Firebase are logged,
     * not rethrown.
     */
    public static void setUserProperty(String propertyName, String propertyValue) {
        try {
            if (reportEnabled && firebaseAnalytics != null && !ItelUtils.isMonkey) {
                firebaseAnalytics.setUserProperty(propertyName, propertyValue);
                Logger.logDebug("FBDataReprotAnalytics UserProperty propertyName: " + propertyName + " ,propertyValue: " + propertyValue);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("FBDataReprotAnalytics setFbUserProperty Exception: ", e);
        }
    }

    /**
     * Adds one track entry under path, passing tabType as the count and dropType as the status,
     * always on the 1034 instance.
     */
    public static void reportAthenaCount(String key, String path, int tabType, int dropType) {
        if (reportEnabled && !ItelUtils.isMonkey) {
            TrackData trackData = new TrackData();
            trackData.addTrack(path, tabType, dropType);
            AthenaAnalytics.getInstance(1034).track(key, trackData, 1034);
            Logger.logDebug("AthenaDataReprotAnalytics count eventName: " + key + " ,track: " + path + " ,count: " + tabType + " ,type: " + dropType);
        }
    }

    /**
     * Same gate as setUserProperty; a null bundle is passed on to Firebase and only changes what
     * is logged.
     */
    public static void reportFbEvent(String eventName, Bundle bundle) {
        try {
            if (reportEnabled && firebaseAnalytics != null && !ItelUtils.isMonkey) {
                firebaseAnalytics.logEvent(eventName, bundle);
                if (bundle == null) {
                    Logger.logDebug("FBDataReprotAnalytics logEvent eventName: " + eventName);
                    return;
                }
                Logger.logDebug("FBDataReprotAnalytics logEvent eventName: " + eventName + " ,bundle: " + bundle.toString());
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("FBDataReprotAnalytics setFbPostEvent Exception: ", e);
        }
    }

    public static void reportCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        try {
            if (reportEnabled && firebaseAnalytics != null && !ItelUtils.isMonkey) {
                firebaseAnalytics.setCurrentScreen(activity, screenName, screenClassOverride);
                Logger.logDebug("FBDataReprotAnalytics CurrentScreen Activity: " + activity.getLocalClassName() + " ,screenName: " + screenName + " ,screenClassOverride: " + screenClassOverride);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("FBDataReprotAnalytics setFbCurrentScreen Exception: ", e);
        }
    }
}
