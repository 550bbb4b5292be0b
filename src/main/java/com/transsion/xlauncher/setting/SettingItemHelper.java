/*
 * Decides which launcher settings items are visible and turns each item click into an activity
 * launch through the stored context. The constructor fixes every visibility flag once, and nothing
 * later recomputes them. Most click handlers build an intent, start it, and log any exception
 * instead of throwing it. The helper also holds two objects that click handlers reuse: the update
 * manager, created in the constructor, and a palette copy, created on the first icon-size click.
 */
package com.transsion.xlauncher.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import app.defaultlauncher.DefaultLauncherUtils;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.popup.NotificationListener;
import com.transsion.xlauncher.rating.RatingDialogManager;
import com.transsion.xlauncher.update.UpdateLevel;
import com.transsion.xlauncher.update.UpdateManager;

import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import i.g.x.notify.BinderDataHelper;

public class SettingItemHelper {
    public boolean showWidgetsItem;
    public boolean showNotificationItem;
    public boolean showUpdateItem;
    public boolean showIconSizeItem;
    public boolean showRatingItem;
    public boolean showShareItem;
    public boolean showEmailItem;
    public boolean showPolicyItem;
    public boolean showSystemItem;
    public boolean showFacebookItem;
    public boolean showFeedbackItem;
    public boolean showLanguageItem;
    public boolean showFaqItem;
    public boolean showAboutItem;
    public boolean hideEnabled;

    private UpdateManager updateManager;
    private PaletteControls paletteControls;
    private Context context;

    public SettingItemHelper(Context context) {
        this.context = context;
        // Widgets are shown only when this launcher is not the current default launcher.
        this.showWidgetsItem = !DefaultLauncherUtils.isDefaultLauncher();
        boolean showNotification;
        if (Utilities.NOTIFICATION_ACCESS_SUPPORTED) {
            LauncherAppState.getInstance();
            // The notification item appears only when notification access is supported, popups are
            // not managed by the launcher, and the listener is not yet enabled.
            showNotification = !LauncherAppState.isManagingPopups() && !isNotificationAccessGranted(context);
        } else {
            showNotification = false;
        }
        this.showNotificationItem = showNotification;
        this.hideEnabled = HideAppsNavigator.hideEnabled;
        this.showFacebookItem = true;
        this.showEmailItem = true;
        this.showPolicyItem = true;
        this.showRatingItem = true;
        this.showSystemItem = true;
        this.showIconSizeItem = true;
        this.showUpdateItem = true;
        this.showShareItem = true;
        this.showFeedbackItem = true;
        // The language item is always shown; the local array of languages plays no part in that
        // flag.
        String[] supportedLanguages = Utilities.EMPTY_STRING_ARRAY;
        this.showLanguageItem = true;
        this.updateManager = new UpdateManager(context);
        this.showFaqItem = true;
        this.showAboutItem = true;
    }

    /**
     * Opens the notification-listener settings and passes this app's listener component as the
     * fragment argument key, so that screen can point at it.
     */
    public static void openNotificationSettings(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, NotificationListener.class);

            Bundle showFragmentArgs = new Bundle();
            showFragmentArgs.putString(":settings:fragment_args_key", componentName.flattenToString());
            Intent settingsIntent = (new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(":settings:fragment_args_key", componentName.flattenToString())
                    .putExtra(":settings:show_fragment_args", showFragmentArgs);
            context.startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null or empty uri leaves the intent without data. NEW_TASK together with CLEAR_TASK lets a
     * non-Activity context start it, and the target starts in a fresh task.
     */
    private Intent createViewIntent(String action, String uri) {
        Intent i = new Intent(action);
        if (!TextUtils.isEmpty(uri)) {
            i.setData(Uri.parse(uri));
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * When the launcher manages popups this returns true without asking whether the notification
     * listener is enabled.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        if (LauncherAppState.isManagingPopups()) {
            return true;
        } else {
            return BinderDataHelper.isNotificationListenerEnabled(context, NotificationListener.listenerComponent);
        }
    }

    /**
     * Does nothing unless the helper was built with an Activity context, because hiding apps needs
     * an Activity.
     */
    public void clickHideItem() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            HideAppsNavigator.startHideApps(activity, true);
        }
    }

    /**
     * The intent is limited to this app's package, so it resolves only to the launcher's own
     * icon-size screen.
     */
    public void clickIconSizeItem() {
        Intent intent = new Intent("com.transsion.xlauncher.ICON_SIZE_SETTING");
        intent.setPackage(context.getPackageName());
        // The palette snapshot is copied once per helper and then reused, so later clicks send the
        // same copy even if the global palette has changed since.
        if (paletteControls == null) {
            paletteControls = PaletteControls.getInstance(context).copy();
        }
        intent.putExtra("extras_palette", paletteControls);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SettingItemHelper--clickIconSizeItem(), e=" + e);
        }
    }

    public void clickUpdateItem() {
        updateManager.showUpdate(UpdateLevel.SETTING_PROMPT);
    }

    public void clickRatingItem() {
        RatingDialogManager ratingBarDialog = new RatingDialogManager(context);
        ratingBarDialog.show();
    }

    public void clickFacebookItem(View v) {
        // Launch options come from the clicked view when there is one; with a null view the
        // activity starts without options.
        Bundle optsBundle = v == null ? null : Launcher.getActivityLaunchOptions(v, v.getContext());

        try {
            context.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(createViewIntent("android.intent.action.VIEW",
                    "fb://page/" + context.getString(R.string.facebook_xoslauncher_kid)), optsBundle);
        } catch (Exception e) {
            try {
                Intent intent = createViewIntent("android.intent.action.VIEW", context.getString(R.string.facebook_xoslauncher_url));
                context.startActivity(intent, optsBundle);
                // The first exception is logged even when the browser fallback has started
                // successfully.
                Logger.logError("SettingItemHelper--clickFacebookItem(), e=" + e);
            } catch (Exception e1) {
                Logger.logError("SettingItemHelper--clickFacebookItem(), e1=" + e1);
            }
        }
    }

    public void clickEmailItem() {
        // Sends a mailto: intent to the launcher's email address, started in a new task; if no
        // mail app handles it, the failure is only logged.
        Intent intent = createViewIntent("android.intent.action.SENDTO", "mailto:" + context.getString(R.string.email_launcher));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SettingItemHelper--clickEmailItem(), e=" + e);
        }
    }

    public void clickPolicyItem() {
        Intent intent = new Intent("com.transsion.xlauncher.WebViewActivity");
        intent.putExtra("ARG_WEB_URL", context.getResources().getString(R.string.os_gdpr_default_privacy_link));
        intent.putExtra("ARG_WEB_TITLE", context.getString(R.string.setting_title_policy));
        intent.putExtra("USE_SYSTEM_BACK_ANIM", true);
        intent.setPackage(context.getPackageName());
        try {
            // When storage is low, a toast is shown and the web view is never started.
            if (!ItelUtils.hasEnoughStorage()) {
                AppHelper.showToastResId(context, R.string.space_warning, Toast.LENGTH_SHORT);
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SettingItemHelper--clickPolicyItem(), e=" + e);
        }
    }

    public void clickSystemItem() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("SettingItemHelper--clickSystemItem(), e=" + e);
        }
    }

}
