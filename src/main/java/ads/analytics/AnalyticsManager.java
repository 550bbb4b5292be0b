/*
 * Routes analytics from many reporters to Firebase and Athena through swappable AnalyticsTracker
 * sinks. initQueued installs a sink that stores each call in a list for its kind. init then sets
 * up Firebase, replays those lists, and installs a sink that forwards straight to the report
 * methods. The report methods send only while collectionEnabled is true and the monkey test is not
 * running. Firebase reporting also needs the sp_key_fb_analytics_support preference and a created
 * client, so it stays off until setFbSupport(true) is followed by an init. inited, firebase and
 * the five lists are static state shared by all of these paths.
 */
package ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.launcher3.Utilities;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.transsion.athena.data.TrackData;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;

import analytics.EventTracker;
import ads.athena.AthenaReporter;
import app.analytics.AnalyticsTracker;
import app.recommend.EventReporter;
import app.holder.ScreenEvent;
import app.holder.ExtraData;
import app.holder.ItemData;
import app.holder.PageState;
import app.tracking.model.FbUserProperty;
import app.systembar.DeviceUtils;
import app.systembar.ScreenUtils;
import app.systembar.TraceUtils;
import flash.FlashAppLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Before init, the sink installed by initQueued buffers every call in the lists below.
 * initFirebase replays them; while Firebase support is off, only the Athena events go out and the
 * Firebase ones are dropped.
 */
public class AnalyticsManager {
    /**
     * Network types reported unchanged under TRConnectivity; any other non-empty type becomes
     * "other".
     */
    private static final List<String> validNetworkTypes = Arrays.asList("WIFI", "2G", "3G", "4G");
    /**
     * Firebase client: null while support is off or before initFirebase succeeds, and each
     * Firebase report method does nothing while it is null.
     */
    private static FirebaseAnalytics firebase;
    /**
     * Set at the end of the first init; later calls only rerun initFirebase.
     */
    private static boolean inited = false;
    /**
     * Checked by every report method on each call, so clearing it stops Firebase and Athena
     * sending at once; the first init sets it to true.
     */
    public static boolean collectionEnabled = true;

    // -------------------------- Queued events --------------------------
    private static final List<ScreenEvent> screenEvents = new ArrayList<>();
    private static final List<ExtraData> postedEvents = new ArrayList<>();
    private static final List<FbUserProperty> propertyEvents = new ArrayList<>();
    /**
     * ItemData keeps the tid in count and the action in name; flushQueued reads them back from the
     * same fields.
     */
    private static final List<ItemData> athenaEvents = new ArrayList<>();
    /**
     * Count events are stored in PageState fields: pageSize holds id, pageTitle the action,
     * pageUrl the value, pageIndex the count and pageTotal the type. flushQueued reads them back
     * in the same mapping, so both sides must change together. None of the lists has a size limit;
     * each grows until a flush clears it.
     */
    private static final List<PageState> athenaCountEvents = new ArrayList<>();

    /**
     * Returns the same object as propertyEvents, so the queuing sink locking on it and flushQueued
     * locking on propertyEvents share one monitor.
     */
    static List getPropertyQueue() {
        return propertyEvents;
    }

    /**
     * Maps the device network type to a property value: "4G" stays "4G", an unlisted "5G" becomes
     * "other", and a null or empty type becomes the literal string "null".
     */
    private static String getConnectivityType(Context context) {
        String type = DeviceUtils.getNetworkType(context);
        if (TextUtils.isEmpty(type)) {
            return "null";
        }

        return validNetworkTypes.contains(type) ? type : "other";
    }

    /**
     * Synchronized, so a second caller waits until the first has set inited. Exceptions during
     * Athena setup are swallowed, and inited is still set.
     */
    public static synchronized void init(Context context) {
        if (inited) {
            LauncherLog.debug("Analytics inited.");
            // Repeated calls still pass through initFirebase, so a support change made with
            // setFbSupport takes effect here. Queued items are flushed here if support is off or
            // no client had been created yet.
            initFirebase(context.getApplicationContext());
            return;
        }

        TraceUtils.begin("Analytics.init");
        Context appCtx = context.getApplicationContext();

        try {
            collectionEnabled = true;
        } catch (Exception e) {
            LauncherLog.error("Analytics init error:", e);
        }

        // Must run before the direct sink below replaces the queuing one. Items queued after its
        // flush and before that swap stay in the lists until a later init flushes them.
        initFirebase(appCtx);

        // Forwards each call straight to the matching report method. It is installed in the same
        // six reporters as the queuing sink, so from here on those reporters stop queuing.
        AnalyticsTracker sink = new AnalyticsTracker() {
            @Override
            public void postAthenaCountEvent(int id, String action, String value, int count, int type) {
                AnalyticsManager.reportAthenaCount(id, action, value, count, type);
            }

            @Override
            public void postAthenaEvent(int id, String action, Bundle extras) {
                AnalyticsManager.reportAthenaEvent(id, action, extras);
            }

            @Override
            public void postEvent(String action, Bundle extras) {
                AnalyticsManager.reportFbEvent(action, extras);
            }

            @Override
            public void setCurrentScreen(Activity activity, String action, String name) {
                AnalyticsManager.reportScreen(activity, action, name);
            }

            @Override
            public void setUserProperty(String key, String value) {
                AnalyticsManager.reportUserProperty(key, value);
            }
        };
        ZSDataReportAnalytics.setGlobalAnalytics(sink, false);
        stats.EventTracker.setTracker(sink, false);
        AnalyticsDispatcher.setSink(sink, false);
        EventReporter.init(sink, false);
        // setLogOnly(false) makes AthenaReporter forward to the sink instead of only logging.
        AthenaReporter.getInstance().setSink(sink).setLogOnly(false);
        FlashAppLauncher.refreshItem(sink, false);

        // Any exception from the Athena setup is ignored, so reporting can go on with Athena left
        // unset.
        try {
            AthenaAnalytics.setEnabled(collectionEnabled);

            // Utilities.flag picks 1070 with 10709999 or 1020 with 10209999. In both cases the
            // pid matches the leading digits of moduleId.
            int moduleId = Utilities.flag ? 10709999 : 10209999;
            int pid = Utilities.flag ? 1070 : 1020;
            // Registers Athena with the context as passed rather than appCtx, and with the debug
            // flag from LauncherLog.
            AthenaAnalytics.init(context, "GP", pid, LauncherLog.debugMode, true);
            AthenaAnalytics.setAppId(moduleId);
            com.transsion.athena.config.ConfigKeys.setLimit(500);
        } catch (Exception ignored) {
        }

        // Records that analytics were initialised with collection on; the read skips rewriting the
        // preference on the first init of each later process.
        if (collectionEnabled && !Utilities.getPrefs(appCtx).getBoolean("sp_key_analytics_init", false)) {
            Utilities.getPrefs(appCtx).edit().putBoolean("sp_key_analytics_init", true).apply();
        }

        inited = true;
        TraceUtils.end("Analytics.init");
    }

    /**
     * With support off, any existing client is cleared, so Firebase reporting stops, and the queue
     * is flushed without it.
     */
    private static void initFirebase(Context context) {
        if (!isFbSupported(context)) {
            firebase = null;
            flushQueued();
            return;
        }

        // Once a client exists, later calls return here without setting properties or flushing.
        if (firebase != null) {
            return;
        }

        try {
            firebase = FirebaseAnalytics.getInstance(context);
            firebase.setAnalyticsCollectionEnabled(collectionEnabled);
            // With collection off, any Firebase data already stored is also reset.
            if (!collectionEnabled) {
                firebase.resetAnalyticsData();
            }

            // On the first init the dispatcher still holds the queuing sink, if initQueued ran.
            // TRModel, channel and connectivity are then queued, and the flush after them sends
            // them.
            AnalyticsDispatcher.setUserProperty("TRModel", Build.MODEL);
            setChannel(context);
            setConnectivityProps(context);
            flushQueued();
        } catch (Exception e) {
            // An exception skips the flush, so queued items stay in the lists until initFirebase
            // runs again.
            LauncherLog.info("Analytics init error : " + e);
        }

        LauncherLog.debug("Analytics-init. MODEL:" + Build.MODEL);
    }

    /**
     * Installs a buffering sink in the same six reporters that init wires; call it before init so
     * that their early reports are kept rather than dropped. It does not touch Firebase or Athena.
     * Called after init, it switches those reporters back to queuing until a later flush.
     */
    public static void initQueued() {
        AnalyticsTracker sink = new AnalyticsTracker() {
            @Override
            public void postAthenaCountEvent(int id, String action, String value, int count, int type) {
                PageState data = new PageState();
                data.setPageSize(id);
                data.setPageTitle(action);
                data.setPageUrl(value);
                data.setPageIndex(count);
                data.setPageTotal(type);

                synchronized (athenaCountEvents) {
                    athenaCountEvents.add(data);
                }
            }

            @Override
            public void postAthenaEvent(int id, String action, Bundle extras) {
                ItemData data = new ItemData();
                data.setCount(id);
                data.setName(action);
                data.setExtras(extras);

                synchronized (athenaEvents) {
                    athenaEvents.add(data);
                }
            }

            @Override
            public void postEvent(String eventName, Bundle extras) {
                ExtraData data = new ExtraData();
                data.setTag(eventName);
                data.setExtras(extras);

                synchronized (postedEvents) {
                    postedEvents.add(data);
                }
            }

            @Override
            public void setCurrentScreen(Activity activity, String action, String name) {
                ScreenEvent data = new ScreenEvent();
                data.setActivity(activity);
                data.setTitle(action);
                data.setSubtitle(name);

                synchronized (screenEvents) {
                    screenEvents.add(data);
                }
            }

            @Override
            public void setUserProperty(String key, String value) {
                FbUserProperty event = new FbUserProperty();
                event.setName(key);
                event.setValue(value);

                synchronized (getPropertyQueue()) {
                    getPropertyQueue().add(event);
                }
            }
        };
        ZSDataReportAnalytics.setGlobalAnalytics(sink, false);
        EventReporter.init(sink, false);
        AnalyticsDispatcher.setSink(sink, false);
        stats.EventTracker.setTracker(sink, false);
        FlashAppLauncher.refreshItem(sink, false);
        AthenaReporter.getInstance().setSink(sink).setLogOnly(false);
    }

    /**
     * Replays queued items by kind, not in the order they were posted: screens, Firebase events,
     * user properties, Athena events, then Athena counts. Each list is cleared while its lock is
     * held. Other threads adding meanwhile block, and their items land in the emptied list for a
     * later flush.
     */
    private static void flushQueued() {
        synchronized (screenEvents) {
            if (!screenEvents.isEmpty()) {
                for (ScreenEvent data : screenEvents) {
                    reportScreen(data.getActivity(), data.getTitle(), data.getSubtitle());
                }

                screenEvents.clear();
            }
        }

        synchronized (postedEvents) {
            if (!postedEvents.isEmpty()) {
                for (ExtraData data : postedEvents) {
                    reportFbEvent(data.getTag(), data.getExtras());
                }

                postedEvents.clear();
            }
        }

        synchronized (propertyEvents) {
            if (!propertyEvents.isEmpty()) {
                for (FbUserProperty event : propertyEvents) {
                    reportUserProperty(event.getName(), event.getValue());
                }

                propertyEvents.clear();
            }
        }

        synchronized (athenaEvents) {
            if (!athenaEvents.isEmpty()) {
                for (ItemData data : athenaEvents) {
                    reportAthenaEvent(data.getCount(), data.getName(), data.getExtras());
                }

                athenaEvents.clear();
            }
        }

        synchronized (athenaCountEvents) {
            if (!athenaCountEvents.isEmpty()) {
                for (PageState data : athenaCountEvents) {
                    reportAthenaCount(data.getPageSize(), data.getPageTitle(), data.getPageUrl(),
                            data.getPageIndex(), data.getPageTotal());
                }

                athenaCountEvents.clear();
            }
        }
    }

    /** Sets up the Firebase app that Remote Config fetches through. */
    public static void initRemoteConfig(Context context) {
        com.google.firebase.FirebaseApp.initializeApp(context.getApplicationContext());
    }

    /**
     * Only writes the preference; initFirebase reads it on the next init call. The default is
     * false.
     */
    public static void setFbSupport(Context context, boolean enabled) {
        Utilities.getPrefs(context).edit().putBoolean("sp_key_fb_analytics_support", enabled).apply();
    }

    /**
     * The id argument is not used: the event always goes to Athena instance 1034 with tid 1034,
     * carrying one field named by value with the given count and type. Unlike the Firebase
     * methods, it does not catch exceptions.
     */
    public static void reportAthenaCount(int id, String action, String value, int count, int type) {
        if (!collectionEnabled || ScreenUtils.isMonkeyRunning()) {
            return;
        }

        TrackData data = new TrackData();
        data.add(value, count, type);
        AthenaAnalytics.getInstance(1034).track(action, data, 1034);

        LauncherLog.debug("AthenaDataReprotAnalytics count" + " eventName: " + action + " ,track: " + value + " ,count: " + count + " ,type: " + type);
    }

    /**
     * Also ignores id and sends under 1034 through EventTracker; a null extras only changes the
     * log line.
     */
    public static void reportAthenaEvent(int id, String action, Bundle extras) {
        if (!collectionEnabled || ScreenUtils.isMonkeyRunning()) {
            return;
        }

        EventTracker tracker = new EventTracker(action, 1034);
        tracker.withParams(extras, null);
        tracker.send();

        if (extras == null) {
            LauncherLog.debug("AthenaDataReprotAnalytics logEvent" + " eventName: " + action);
        } else {
            LauncherLog.debug("AthenaDataReprotAnalytics logEvent" + " eventName: " + action + " ,bundle: " + extras.toString());
        }
    }

    /**
     * Goes through AnalyticsDispatcher rather than reportUserProperty, so the value is queued,
     * sent or dropped according to the sink installed at the time; setConnectivityProps and
     * setGender work the same way.
     */
    public static void setChannel(Context context) {
        AnalyticsDispatcher.setUserProperty("TRChannel", XLauncherOnlineConfig.getChannel(context));
    }

    public static void setConnectivityProps(Context context) {
        AnalyticsDispatcher.setUserProperty("TRConnectivity", getConnectivityType(context));
        AnalyticsDispatcher.setUserProperty("TROperator", DeviceUtils.getMcc() + DeviceUtils.getMnc());
    }

    /**
     * Sends only when collection is on, a Firebase client exists and the monkey test is not
     * running. Any exception, including one from the log line, is caught and logged at info level.
     */
    public static void reportScreen(Activity activity, String action, String name) {
        try {
            if (collectionEnabled && firebase != null && !ScreenUtils.isMonkeyRunning()) {
                firebase.setCurrentScreen(activity, action, name);
                LauncherLog.debug("FBDataReprotAnalytics CurrentScreen "
                        + "Activity: " + activity.getLocalClassName() + " ,screenName: " + action + " ,screenClassOverride: " + name);
            }
        } catch (Exception e) {
            LauncherLog.info("FBDataReprotAnalytics setFbCurrentScreen Exception: " + e);
        }
    }

    /**
     * Same three checks as reportScreen; a null extras bundle is passed to Firebase unchanged.
     */
    public static void reportFbEvent(String action, Bundle extras) {
        try {
            if (collectionEnabled && firebase != null && !ScreenUtils.isMonkeyRunning()) {
                firebase.logEvent(action, extras);

                if (extras == null) {
                    LauncherLog.debug("FBDataReprotAnalytics logEvent" + " eventName: " + action);
                } else {
                    LauncherLog.debug("FBDataReprotAnalytics logEvent" + " eventName: " + action + " ,bundle: " + extras.toString());
                }
            }
        } catch (Exception e) {
            LauncherLog.info("FBDataReprotAnalytics setFbPostEvent Exception: " + e);
        }
    }

    /**
     * Same checks; the property is set on the client directly and does not go through any sink.
     */
    public static void reportUserProperty(String key, String value) {
        try {
            if (collectionEnabled && firebase != null && !ScreenUtils.isMonkeyRunning()) {
                firebase.setUserProperty(key, value);
                LauncherLog.debug("FBDataReprotAnalytics UserProperty " + "propertyName: " + key + " ,propertyValue: " + value);
            }
        } catch (Exception e) {
            LauncherLog.info("FBDataReprotAnalytics setFbUserProperty Exception: " + e);
        }
    }

    /**
     * Maps 1 to "Male", 2 to "Female" and any other value, such as 0 or 3, to "Unknown".
     */
    public static void setGender(int gender) {
        String genderStr = "Unknown";

        switch (gender) {
            case 1:
                genderStr = "Male";
                break;
            case 2:
                genderStr = "Female";
                break;
        }

        AnalyticsDispatcher.setUserProperty("TRUserGender", genderStr);
    }

    private static boolean isFbSupported(Context context) {
        return Utilities.getPrefs(context).getBoolean("sp_key_fb_analytics_support", false);
    }
}
