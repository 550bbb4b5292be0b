/*
 * Keeps the launcher's Branch search settings and SDK state in one static helper. Remote config
 * JSON is saved by updateSwitchConfig and updateGuideConfig into the shared preference file named
 * by sSpFile. isAzBranchOpen, isSearchBranchOpen and isGuidShow read it back, and a
 * Gson-serialized BranchGuidBean under sGuidKey carries the guide's version, quota, interval, show
 * count and last show time. The user's personalization choice lives in SettingPreferences under
 * "settings_branch". It drives the navigator SDK session through togglePersonal and
 * syncPersonalState, and sets the tracking opt-in given to the search-process SDK at init. The
 * rest asks once for usage-stats access and decides whether an entity is hidden or gets an install
 * marker.
 */
package com.transsion.xlauncher.branch;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.launcher3.LauncherAppState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.hide.HideModel;
import app.launcher.common.LauncherUtils;
import com.transsion.xlauncher.library.sharecontent.SpHelper;
import com.transsion.xlauncher.setting.LauncherPrefs;
import com.transsion.xlauncher.setting.SettingPreferences;
import app.systembar.ScreenUtils;

import io.branch.search.AnalyticsEvent;
import io.branch.search.BranchConfig;
import io.branch.search.BranchNavigatorClient;
import io.branch.search.BranchSearchProxy;
import io.branch.search.ContextHolder;
import io.branch.search.Linkable;
import io.branch.search.ui.AppInfo;
import io.branch.search.ui.AppInfoMapper;
import io.branch.search.ui.BranchEntity;

import java.util.ArrayList;

import app.systembar.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchHelper {
    public static String TAG = "Branch->";
    public static boolean sAzState = false;
    public static boolean sSearchState = false;
    /**
     * Fallback for both Branch switches when there is no application context or nothing is stored;
     * an exception while reading returns false directly instead of this value.
     */
    private static boolean sDefaultOpen = false;
    private static String sSpFile = "sp_branch_file_url";
    private static String sAzOpenKey = "sp_az_branch_open_key";
    private static String sSearchOpenKey = "sp_search_branch_open_key";
    private static String sPermissionKey = "sp_branch_permission_key";
    private static String sGuidKey = "sp_branch_guid_key";
    public static int sMinCount = 2;
    public static int sMaxCount = 3;
    /** Set while the all-apps search container is shown. */
    public static boolean isBranchProcessInited = false;

    /**
     * Reads the AZ switch last saved by updateSwitchConfig; until a remote config has been applied
     * the result is sDefaultOpen.
     */
    public static boolean isAzBranchOpen() {
        try {
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) {
                return sDefaultOpen;
            }
            return SpHelper.getBoolean(mContext, sSpFile, sAzOpenKey, sDefaultOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same lookup as isAzBranchOpen but for the search switch; isGuidShow returns false unless
     * this is true.
     */
    public static boolean isSearchBranchOpen() {
        try {
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) {
                return sDefaultOpen;
            }
            return SpHelper.getBoolean(mContext, sSpFile, sSearchOpenKey, sDefaultOpen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides whether to show the guide and, when the answer is yes, records that display, so each
     * true result uses up one of the fre allowed showings. Callers should only call it when they
     * will really show the guide. It gives false when the search switch is off, the quota is
     * spent, personalization is already on, or anything throws.
     */
    public static boolean isGuidShow() {
        try {
            if (!isSearchBranchOpen()) return false;
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) return false;
            Gson gson = new Gson();
            String text = SpHelper.getString(mContext, sSpFile, sGuidKey, "");
            // If parsing yields null, a fresh bean is used and the checks below run on its default
            // fields.
            BranchGuidBean mGuidBean = gson.fromJson(text, BranchGuidBean.class);
            if (mGuidBean == null) {
                mGuidBean = new BranchGuidBean();
            }
            // Quota check: with fre 2 and showTimes 2 the guide stays hidden until
            // updateGuideConfig stores a new version and resets showTimes to 0.
            if (mGuidBean.getShowTimes() >= mGuidBean.getFre()) {
                return false;
            }
            boolean isPersonal = isPersonalOpen();
            if (isPersonal) return false;
            // The interval between two guide displays is configured in hours
            boolean isFrequentlyShow = mGuidBean.getTime() != 0 && (mGuidBean.getLastShowTime() <= 0 || (mGuidBean.getLastShowTime() + mGuidBean.getTime() * 60 * 60 * 1000L) <= System.currentTimeMillis());
            if (isFrequentlyShow) {
                // Counting and timestamping here restarts the interval from this display.
                mGuidBean.setShowTimes(mGuidBean.getShowTimes() + 1);
                mGuidBean.setLastShowTime(System.currentTimeMillis());
                String guId = gson.toJson(mGuidBean);
                SpHelper.putString(mContext, sSpFile, sGuidKey, guId);
            }
            return isFrequentlyShow;
        } catch (Exception e) {
            LauncherLog.debug(TAG + "isGuidShow() " + e);
        }
        return false;
    }

    /**
     * Defaults to true, and a missing context or a read error also gives true; true keeps
     * isGuidShow silent and opts the search-process SDK into tracking.
     */
    public static boolean isPersonalOpen() {
        try {
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) {
                return true;
            }
            return SettingPreferences.getBoolean(mContext, "settings_branch", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isPersonalOpen->error");
        return true;
    }

    // Returns whether the permission dialog was already requested, marking it as requested otherwise
    private static boolean isPermissionRequested(Context context) {
        boolean permission_opened = SpHelper.getBoolean(context, sSpFile, sPermissionKey, false);
        if (!permission_opened) {
            // The flag is written on the first check whatever happens next, so
            // showPermissionDialog can open its dialog at most once while this preference
            // survives.
            SpHelper.putBoolean(context, sSpFile, sPermissionKey, true);
        }
        return permission_opened;
    }

    private static boolean isUsageStatsGranted(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The mode is checked for this app's own uid and package. Only MODE_ALLOWED counts as
            // granted, so any other mode, or an exception, gives false.
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void showPermissionDialog(final Context context) {
        // Both checks run before the test, so the requested flag gets set even when access is
        // already granted and no dialog appears.
        boolean permission_opened = isPermissionRequested(context);
        boolean useage_opened = isUsageStatsGranted(context);
        if (permission_opened || useage_opened) {
            return;
        }
        AlertDialog mTipDialog = new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.branch_permission, context.getResources().getString(R.string.launcher_notice_name))).setPositiveButton(context.getResources().getString(R.string.allow), (dialog, which) -> {
            // While locked, the Allow tap returns without opening settings or dismissing the
            // dialog.
            if (ScreenUtils.isUserLocked(context)) {
                return;
            }
            openUsageAccessSettings(context);
            dialog.dismiss();
        }).setNeutralButton(context.getResources().getString(R.string.dont_allow), (dialog, which) -> {
            dialog.dismiss();
        }).create();
        mTipDialog.show();
    }

    /**
     * Applies remote key search_opt_guide, a JSON object with version, fre and time. An empty
     * value, or a version equal to the stored one, leaves the stored bean as it is; text that is
     * not valid JSON throws JSONException to the caller.
     */
    public static void updateGuideConfig(FirebaseRemoteConfig mConfig) throws JSONException {
        String version = mConfig.getString("search_opt_guide");
        LauncherLog.debug(TAG + "Firebase branchConfig:" + version);
        if (TextUtils.isEmpty(version)) {
            return;
        }
        Context mContext = AppContextHolder.getAppContext();
        if (mContext == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject(version);
        String json = SpHelper.getString(mContext, sSpFile, sGuidKey, "");
        Gson gson = new Gson();
        BranchGuidBean mGuidBean = gson.fromJson(json, BranchGuidBean.class);
        if (mGuidBean == null) {
            mGuidBean = new BranchGuidBean();
        }
        // Example: stored version 2 and remote {"version":3,"fre":2,"time":24} pass this check, so
        // the bean is rewritten with showTimes reset to 0.
        if (mGuidBean.getVersion() == jsonObject.optInt("version", -1)) {
            return;
        }
        mGuidBean.setVersion(jsonObject.optInt("version", 0));
        mGuidBean.setFre(jsonObject.optInt("fre", 0));
        mGuidBean.setTime(jsonObject.optInt("time", 0));
        mGuidBean.setShowTimes(0);
        // Because lastShowTime becomes now rather than 0, isGuidShow waits a full interval after a
        // new config before the first display; with time 24 that is 24 hours.
        mGuidBean.setLastShowTime(System.currentTimeMillis());
        LauncherLog.debug(TAG + "Guid   version:" + mGuidBean.getVersion() + "   fre:" + mGuidBean.getFre() + "   time:" + mGuidBean.getTime());
        String guid = gson.toJson(mGuidBean);
        SpHelper.putString(mContext, sSpFile, sGuidKey, guid);
    }

    /**
     * Reads remote key search_branch_switch as JSON with string fields AZ and Search, and only the
     * exact string "1" turns a switch on. A missing field throws JSONException before anything is
     * saved. Without a context the values are logged but not stored.
     */
    public static void updateSwitchConfig(FirebaseRemoteConfig mConfig) throws JSONException {
        String branchConfig = mConfig.getString("search_branch_switch");
        JSONObject jsonObject = new JSONObject(branchConfig);
        LauncherLog.debug(TAG + "Firebase branchConfig:" + jsonObject);
        String azSwitch = jsonObject.getString("AZ");
        String searchSwitch = jsonObject.getString("Search");
        final boolean azBranchOpen = azSwitch.equals("1");
        final boolean searchBranchOpen = searchSwitch.equals("1");
        LauncherLog.debug(TAG + "Firebase azBranchOpen:" + azBranchOpen + "  searchBranchOpen:" + searchBranchOpen);
        Context mContext = AppContextHolder.getAppContext();
        if (mContext != null) {
            SpHelper.putBoolean(mContext, sSpFile, sAzOpenKey, azBranchOpen);
            SpHelper.putBoolean(mContext, sSpFile, sSearchOpenKey, searchBranchOpen);
        }
    }

    /**
     * Flips the personalization setting. Turning it on starts the SDK session and tracks OPT_IN
     * true; turning it off ends the session, tracks OPT_IN false and restarts the guide interval.
     * With no SDK instance it returns before the setting changes. The new value is written only
     * when LauncherPrefs is available, which keeps settingsBranchEnabled and the stored preference
     * in step.
     */
    public static void togglePersonal() {
        try {
            boolean isPersonal = isPersonalOpen();
            Linkable mTracker = BranchNavigatorClient.getSdkInstance();
            if (mTracker == null) return;
            if (!isPersonal) {
                mTracker.startSession();
                AnalyticsEvent mEvent = AnalyticsEvent.createCustomEvent();
                mEvent.put("OPT_IN", Boolean.TRUE);
                mTracker.trackEvent(mEvent);
            } else {
                mTracker.endSession();
                AnalyticsEvent mEvent = AnalyticsEvent.createCustomEvent();
                mEvent.put("OPT_IN", Boolean.FALSE);
                mTracker.trackEvent(mEvent);
                // Restarts the guide countdown, so isGuidShow, which only shows while
                // personalization is off, waits a full interval from now.
                resetGuideShowTime();
            }
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) return;
            LauncherPrefs mLauncher = LauncherAppState.getInstance().getSettings();
            if (mLauncher != null) {
                mLauncher.settingsBranchEnabled = !isPersonal;
                SettingPreferences.putBoolean(mContext, "settings_branch", !isPersonal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only lastShowTime is replaced; version, quota and show count stay as stored.
     */
    public static void resetGuideShowTime() {
        try {
            Context mContext = AppContextHolder.getAppContext();
            if (mContext == null) return;
            Gson gson = new Gson();
            String text = SpHelper.getString(mContext, sSpFile, sGuidKey, "");
            BranchGuidBean mGuidBean = gson.fromJson(text, BranchGuidBean.class);
            if (mGuidBean == null) {
                mGuidBean = new BranchGuidBean();
            }
            mGuidBean.setLastShowTime(System.currentTimeMillis());
            String guId = gson.toJson(mGuidBean);
            SpHelper.putString(mContext, sSpFile, sGuidKey, guId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the navigator client only in the main process, then logs an SDK_INIT event if an
     * instance exists. togglePersonal and syncPersonalState return early while getSdkInstance is
     * null.
     */
    public static void initBranchMain(Context context) {
        try {
            if (BranchNavigatorClient.isMainProcess(context)) {
                BranchNavigatorClient.init(new ContextHolder.Builder(context).build());
                if (BranchNavigatorClient.getSdkInstance() != null) {
                    Linkable mTracker = BranchNavigatorClient.getSdkInstance();
                    AnalyticsEvent mEvent = AnalyticsEvent.createCustomEvent();
                    mEvent.put("SDK_INIT", Boolean.TRUE);
                    mTracker.trackEvent(mEvent);
                }
            }
        } catch (Exception e) {
            LauncherLog.error(TAG + "initBranchMain", e);
        }
    }

    /**
     * Initializes the search proxy only in the search process, with the tracking opt-in taken from
     * isPersonalOpen at that moment. Later changes to the setting go through the navigator
     * instance in togglePersonal, not through this config.
     */
    public static void initBranchProcess(final Context context) {
        try {
            if (BranchSearchProxy.INSTANCE.isSearchProcess(context)) {
                BranchConfig.Builder builder = new BranchConfig.Builder(context);
                builder.setBranchKey("YOUR_BRANCH_KEY");
                if (isPersonalOpen()) {
                    builder.optIntoTracking();
                } else {
                    builder.optOutOfTracking();
                }
                BranchSearchProxy.INSTANCE.init(context, builder.build());
            }
        } catch (Exception e) {
            LauncherLog.error(TAG + "initBranchProcess", e);
        }
    }

    /**
     * Starts or ends the navigator session to match the stored setting, without changing the
     * setting or sending events as togglePersonal does.
     */
    public static void syncPersonalState() {
        try {
            boolean isPersonal = isPersonalOpen();
            Linkable mTracker = BranchNavigatorClient.getSdkInstance();
            if (mTracker == null) {
                return;
            }
            if (isPersonal) {
                mTracker.startSession();
            } else {
                mTracker.endSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as true, so a failure to resolve still lets the caller try the intent; if launching
     * then throws, openUsageAccessSettings catches it and uses the fallback.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        boolean valid = true;
        try {
            valid = intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Prefers the usage access screen aimed at this package. When nothing resolves that intent or
     * launching it throws, startActivityForPermission tries the settings activity by explicit
     * component. Below Lollipop nothing happens.
     */
    private static void openUsageAccessSettings(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                } else {
                    startActivityForPermission(context);
                }
            }
        } catch (Exception e) {
            startActivityForPermission(context);
        }
    }

    private static void startActivityForPermission(Context context) {
        try {
            Intent mIntent = new Intent();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setClassName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity");
            mIntent.setData(Uri.parse("package:" + context.getPackageName()));
            // Launched through BaseCardUtils with request code 99999 rather than through the given
            // context; failures are only logged.
            BaseCardUtils.startActivityForResultWithLauncher(mIntent,99999);
        } catch (Exception e) {
            ZLog.e("BRANCH->", "startActivityForPermission Exception: " + e);
        }
    }

    /**
     * Rules in order: entity.isSponsored() true is never hidden; no app info is hidden; an empty package is
     * shown; this launcher's own package is hidden; otherwise the package is hidden if HideModel
     * lists it. Errors count as shown.
     */
    public static boolean isHiddenEntity(BranchEntity entity) {
        try {
            if (entity.isSponsored()) {
                return false;
            }
            AppInfo appInfo = AppInfoMapper.INSTANCE.toAppInfo(entity);
            if (appInfo == null) return true;
            String packageName = appInfo.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            // Case-insensitive match on this launcher's own package. If getAppContext returns
            // null, the exception lands in the catch and the entity is shown.
            if (packageName.equalsIgnoreCase(AppContextHolder.getAppContext().getPackageName())) {
                return true;
            }
            // The hidden list is copied and matched exactly, so letter case matters here, unlike
            // in the own-package check above.
            ArrayList mHideBeans = new ArrayList(HideModel.getHidePkgs());
            return mHideBeans.contains(packageName);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * True only when app info exists, the state is not restricted, the package is not installed
     * and entity.isSponsored() is true. Errors give false.
     */
    public static boolean shouldShowInstall(Context context, BranchEntity entity) {
        try {
            AppInfo appInfo = AppInfoMapper.INSTANCE.toAppInfo(entity);
            if (appInfo == null) {
                return false;
            }
            final String packageName = appInfo.getPackageName();
            boolean isEmptyPage = ScreenUtils.isUserLocked(context);
            if (isEmptyPage) {
                return false;
            }
            // Example: a sponsored entity whose package is not installed gives true and an
            // unsponsored one gives false; an installed package falls through to false.
            if (!LauncherUtils.isPackageInstalled(context, packageName)) {
                return entity.isSponsored();
            }
        } catch (Exception exception) {
        }
        return false;
    }
}
