/*
 * Routes requests to open the hidden-apps screen and remembers which screen asked. If the system
 * provides its own hide feature, an intent action is fired and nothing else happens. Otherwise,
 * when the device config allows, the launcher's list is reset and either the lock-confirm page or
 * the hidden-apps page is started. The calling Launcher or SettingsActivity is kept weakly in a
 * static field so showEmojiRatingDialog can later show the rating dialog on whichever of it or the
 * Launcher is in the foreground.
 */
package com.transsion.xlauncher.hide;

import android.app.Activity;
import android.content.Intent;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.rating.EmojiRatingHelper;
import com.transsion.xlauncher.setting.SettingsActivity;

import app.config2.DeviceConfig;
import app.systembar.ScreenUtils;
import app.systembar.SystemPropertiesUtils;

import java.lang.ref.WeakReference;

public class HideAppsNavigator {
    /**
     * True only on Android S or later with the system property set to 1; read once at class load.
     */
    public static final boolean hideAppSupported = Utilities.ATLEAST_S
            && SystemPropertiesUtils.getSystemInt("ro.os_hide_app_support", 0) == 1;

    /**
     * Hidden apps can be opened: by the system's own page when it supports hiding, or by the
     * launcher's pages when the device config enables them.
     */
    public static final boolean hideEnabled = hideAppSupported || DeviceConfig.enabledFlag;

    /**
     * Weak so a finished activity is not kept alive by this static field; get() may return null.
     */
    private static WeakReference<HideAppsCallback> entrance;

    static {
        LauncherLog.info("OS_HIDE_SUPPORT:" + hideAppSupported);
    }

    public static void openHideApps(Activity activity) {
        startHideApps(activity, false);
    }

    public static void startHideApps(Activity activity, boolean isEnterFromSetting) {
        LauncherAppState tmpApp = LauncherAppState.getInstanceNoCreate();
        // Does nothing until the launcher's app state exists.
        if (activity == null || tmpApp == null) return;

        // 优先使用OS提供的隐藏应用功能。 OS提供的隐藏应用如果没有，那么可以看一下 app 是否可以进隐藏应用。
        if (hideAppSupported) {
            Intent intent = new Intent("TRAN_ACTION_XHIDE");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The system path returns early, so the entrance is not recorded and the lock is not
            // checked here.
            startActivitySafe(activity, intent);
            return;
        } else {
            if (!DeviceConfig.enabledFlag) {
                return;
            }
        }

        // Stops while the user's storage is still locked.
        if (ScreenUtils.isUserLocked(activity)) return;

        LauncherModel tmpModel = tmpApp.getModel();
        if (tmpModel != null) {
            HideModel hideModel = tmpModel.getHideModel();
            if (hideModel != null) {
                // Clears the cached lists so the hidden-apps screen starts from fresh data.
                hideModel.clearAppLists();
            }
        }

        // The lock page is shown only when the switch is on and a non-blank hash is stored; either
        // condition alone opens the list directly.
        if (HideAppsLockUtils.isLockSwitchOn(activity) && HideAppsLockUtils.hasLockValue(activity)) {
            startLockConfirmActivity(activity, isEnterFromSetting);
        } else {
            startHideAppsActivity(activity, isEnterFromSetting);
        }

        // Recorded after starting the activity, so a later rating request can return to the
        // caller.
        setEntrance(activity);
    }

    /**
     * Tries the remembered caller first and shows the dialog there only if it is resumed;
     * otherwise falls back to the Launcher that is the model's callbacks, again only when resumed,
     * and silently does nothing if neither applies.
     */
    public static void showEmojiRatingDialog() {
        EmojiRatingHelper.logDebug("++++++  setEntanceToShowEmojiRatingDialog mEntranceOfHideApps = " + entrance);
        if (entrance != null) {
            HideAppsCallback callback = entrance.get();
            EmojiRatingHelper.logDebug("++++++   setEntanceToShowEmojiRatingDialog callback = " + callback);
            if (callback != null && callback.isResumed()) {
                EmojiRatingHelper.logDebug("++++++   setEntanceToShowEmojiRatingDialog  callback != null && callback.isResumed()");
                callback.showRatingDialog();
                return;
            }
        }

        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        if (appState == null) return;
        LauncherModel launcherModel = appState.getModel();
        if (launcherModel == null) return;
        LauncherModel.Callbacks callbacks = launcherModel.getCallbacks();
        if (callbacks == null || !(callbacks instanceof Launcher)) return;

        if (((Launcher) callbacks).isResumed()) {
            EmojiRatingHelper.logDebug("++++++   setEntanceToShowEmojiRatingDialog  launcherModel.getCallback() showEmojiRatingDialogWhenExitHideApps");
            ((Launcher) callbacks).showRatingDialog();
        }
    }

    /**
     * Any activity other than Launcher or SettingsActivity clears the entrance.
     */
    public static void setEntrance(Activity activity) {
        HideAppsCallback delegate = null;
        if (activity instanceof Launcher) {
            delegate = (Launcher) activity;
        } else if (activity instanceof SettingsActivity) {
            delegate = (SettingsActivity) activity;
        }

        if (delegate != null) {
            entrance = new WeakReference<HideAppsCallback>(delegate);
        } else {
            entrance = null;
        }
    }

    /**
     * Any exception from startActivity, such as no matching activity, is logged and swallowed.
     */
    public static void startActivitySafe(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LauncherLog.info("startActivitySafeWithAnim:" + e);
        }
    }

    public static void startHideAppsActivity(Activity activity, boolean isEnterFromSetting) {
        // SINGLE_TOP reuses an instance already on top; the extra tells the page it came from
        // settings.
        Intent intent = new Intent(activity, HideAppsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isEnterFromSetting", isEnterFromSetting);
        startActivitySafe(activity, intent);
    }

    private static void startLockConfirmActivity(Activity activity, boolean isEnterFromSetting) {
        Intent testIntent = new Intent(activity, HideAppsLockPatternConfirmActivity.class);
        testIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        testIntent.putExtra("isEnterFromSetting", isEnterFromSetting);
        startActivitySafe(activity, testIntent);
    }

    public interface HideAppsCallback {
        void showRatingDialog();

        boolean isResumed();
    }
}
