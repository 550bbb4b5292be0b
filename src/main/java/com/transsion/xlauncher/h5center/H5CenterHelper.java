/*
 * Reads two JSON-valued keys from Firebase Remote Config and applies them to the launcher's prefs.
 * parseConfig passes the app context to applyLastConfig, which runs the banner-auto parse and then
 * the discovery-switch parse. The banner parse writes both the in-memory allAppsH5AutoEnabled flag
 * and a stored setting. When the remote value cannot be parsed, it falls back to the stored
 * setting. The discovery parse only reads and logs its value.
 */
package com.transsion.xlauncher.h5center;

import android.content.Context;
import android.text.TextUtils;

import com.android.launcher3.LauncherAppState;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.setting.SettingPreferences;

import org.json.JSONObject;

public class H5CenterHelper {

    private static final String H5BANNER_AUTO_LOCAL_VALUE_KEY = "h5_banner_auto_value";
    private static final String H5BANNER_AUTO_REMOTE_KEY = "h5_banner_auto_string";

    private static final String DISCOVERY_LOCAL_VALUE_KEY = "discovery_switch_value";
    private static final String DISCOVERY_REMOTE_KEY = "discovery_switch_key";

    public static void parseH5BannerAuto(Context mContext, FirebaseRemoteConfig tag) {
        if (tag == null) {
            return;
        }
        // When this is null, the online value is still parsed but applied nowhere, and the catch
        // path changes nothing.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        boolean onlineBannerAuto = true;
        try {
            String onlineBannerAutoValue = tag.getString(H5BANNER_AUTO_REMOTE_KEY);
            // An empty or non-JSON string throws here. The catch then restores the last stored
            // setting, which defaults to true.
            JSONObject onlineBannerAutoObject = new JSONObject(onlineBannerAutoValue);
            // optBoolean yields false when the key is missing or not convertible, so a valid
            // object without the key turns auto mode off.
            onlineBannerAuto = onlineBannerAutoObject.optBoolean(H5BANNER_AUTO_LOCAL_VALUE_KEY);
            LauncherLog.info("H5CenterHelper -- get online_value =" + onlineBannerAuto);
            if (app != null && app.getLauncherPrefs() != null) {
                app.getLauncherPrefs().allAppsH5AutoEnabled = onlineBannerAuto;
                if (mContext != null) {
                    SettingPreferences.putBoolean(mContext, "settings_all_apps_h5_auto_switch", onlineBannerAuto);
                }
            }
        } catch (Exception e) {
            if (mContext != null && app != null && app.getLauncherPrefs() != null) {
                onlineBannerAuto = SettingPreferences.getBoolean(mContext, "settings_all_apps_h5_auto_switch",  true);
                app.getLauncherPrefs().allAppsH5AutoEnabled = onlineBannerAuto;
            }
        }

    }

    public static void parseOnlineDiscoverySwitch(FirebaseRemoteConfig tag) {
        try {
            LauncherAppState app = LauncherAppState.getInstanceNoCreate();
            String onlineValue = tag.getString(DISCOVERY_REMOTE_KEY);
            // An empty remote string is logged as no value rather than parsed. A null tag throws
            // and is logged by the catch.
            if (app != null && LauncherAppState.getAppContext() != null && !TextUtils.isEmpty(onlineValue)) {
                JSONObject onlineJSONOpject = new JSONObject(onlineValue);
                boolean localValue = app.getLauncherPrefs().myInstantAppEnabled;
                // The local myInstantAppEnabled value is the fallback when the key is missing.
                boolean onlineSwitch = onlineJSONOpject.optBoolean(DISCOVERY_LOCAL_VALUE_KEY, localValue);
                LauncherLog.info("parseOnlineDiscoverySwitch onlineDiscoverySwitch=" + onlineSwitch + " localDiscoverySwitch=" + localValue);
            } else {
                LauncherLog.info("parseOnlineDiscoverySwitch no value.");
            }
        } catch (Exception e) {
            LauncherLog.error("parseOnlineDiscoverySwitch", e);
        }
    }

    /** Applies the H5 centre's keys of a fetched remote config. */
    public static void parseConfig(FirebaseRemoteConfig config) {
        applyLastConfig(LauncherAppState.getAppContext(), config);
    }

    /** Applies the H5 centre's keys from the values the remote config holds. */
    public static void applyLastConfig(Context context, FirebaseRemoteConfig config) {
        parseH5BannerAuto(context, config);
        parseOnlineDiscoverySwitch(config);
    }
}
