/*
 * Builds and keeps up to date a settings screen of on/off switches for launcher behaviours,
 * reading their states from the shared SettingsPrefs held by LauncherAppState. onCreate fetches
 * that SettingsPrefs object and the app-wide change flags; createPreferences then builds the list
 * with create set to true, and onResume refreshes states with create set to false when the base
 * class reports it was paused. Taps reach shouldStartActivity, which finds the tapped item by
 * title, flips its value, writes it both to SettingsPrefs and to a stored boolean preference, and
 * posts an analytics event. Turning the headlines switch off goes through a confirmation dialog,
 * while turning it on is applied at once by onConfirmGlobalSearch, which also sets whether
 * infinite scroll can be toggled.
 */
package com.transsion.xlauncher.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.BundleBuilder;
import app.launcher.common.LauncherUtils;
import app.config.FeatureFlags;
import app.config.LauncherFlags;
import app.analytics2.LauncherPreAnalytics;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;

public class OtherSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Shared in-memory launcher settings; it stays null when onCreate bails out, and then
     * updatePreferenceItems finishes the activity and shouldStartActivity ignores taps.
     */
    private SettingsPrefs launcherSettings;
    /**
     * Each switch field stays null until updatePreferenceItems first creates it, and some are
     * created only under a device or feature condition, so every use checks for null first.
     */
    private CheckableSetting headlinesPref;
    private CheckableSetting pinIconsPref;
    private CheckableSetting infiniteScrollPref;
    private CheckableSetting coverPositionPref;
    private CheckableSetting freezerPref;
    private CheckableSetting folderScrollPref;
    private CheckableSetting recentDockPref;

    /**
     * Last zero-screen reminder dialog, kept so that a second tap while it is showing does not
     * open another one.
     */
    private PromptAlertDialog dialog;

    /**
     * App-wide change flags: iconSizeChanged helps decide whether the freezer switch is enabled,
     * and previewChanged is written when the freezer switch is toggled.
     */
    private DynamicGridSettings.ChangeFlags settingsFlags;

    /**
     * With create true, any item whose field is still null is built and added in a fixed order and
     * its group start is passed to onItemSelected; with create false, existing items only get
     * their checked and enabled states reloaded from the settings before being handed to
     * removePreferences.
     */
    private void updatePreferenceItems(boolean create) {
        // Without settings or a live activity, the host activity is finished instead of being
        // shown with no items.
        if (launcherSettings == null || getActivity() == null || getActivity().isFinishing()) {
            Logger.logError("OtherSettingsFragment updatePreferenceItems error.");
            if (getActivity() != null) getActivity().finish();
            return;
        }
        // The preference count before the first group marks where that group starts;
        // onItemSelected receives it only when creating.
        int index = getPreferenceCount();
        if (pinIconsPref != null) {
            pinIconsPref.setChecked(launcherSettings.pinIconsSwitch);
            removePreferences(pinIconsPref);
        } else {
            pinIconsPref = BaseSettingItem.asItemSwitch(0,
                    getString(R.string.setting_pin_icons), getString(R.string.setting_pin_icons_summary));
            pinIconsPref.setChecked(launcherSettings.pinIconsSwitch);
            addPreference(pinIconsPref);
        }
        if (coverPositionPref != null) {
            coverPositionPref.setChecked(launcherSettings.coverPositionSwitch);
            // Cover position can only be toggled while pin icons is off; shouldStartActivity keeps
            // this in step when pin icons flips.
            coverPositionPref.setEnable(!launcherSettings.pinIconsSwitch);
            removePreferences(coverPositionPref);
        } else {
            coverPositionPref = BaseSettingItem.asItemSwitch(0,
                    getString(R.string.setting_cover_position), null);
            coverPositionPref.setChecked(launcherSettings.coverPositionSwitch);
            coverPositionPref.setEnable(!launcherSettings.pinIconsSwitch);
            addPreference(coverPositionPref);
        }
        if (FeatureFlags.isStandardUi) {
            // Same key that onConfirmGlobalSearch writes, with a default of true, so a fresh
            // install counts as global search on.
            boolean isGlobalSearchOn = LauncherUtils.getBooleanPref(getActivity(), "settings_global_search_switch_0706", true);
            if (infiniteScrollPref != null) {
                // The infinite scroll switch shows launcherSettings.dockHidden, the same field
                // that shouldStartActivity sets when this switch flips.
                infiniteScrollPref.setChecked(launcherSettings.dockHidden);
                // On wide screens infinite scroll is enabled only while global search is off; with
                // no saved value the default true leaves it disabled.
                if (LauncherFlags.isWideScreen(getActivity())) {
                    infiniteScrollPref.setEnable(!isGlobalSearchOn);
                }
                removePreferences(infiniteScrollPref);
            } else {
                infiniteScrollPref = BaseSettingItem.asItemSwitch(0,
                        getString(R.string.setting_title_infinite_scroll), null);
                infiniteScrollPref.setChecked(launcherSettings.dockHidden);
                if (LauncherFlags.isWideScreen(getActivity())) {
                    infiniteScrollPref.setEnable(!isGlobalSearchOn);
                }
                addPreference(infiniteScrollPref);
            }
        }
        if (folderScrollPref != null) {
            folderScrollPref.setChecked(launcherSettings.folderScrollSwitch);
            removePreferences(folderScrollPref);
        } else {
            folderScrollPref = BaseSettingItem.asItemSwitch(0,
                    getString(R.string.setting_title_folder_scroll), null);
            folderScrollPref.setChecked(launcherSettings.folderScrollSwitch);
            addPreference(folderScrollPref);
        }
        if (create) onItemSelected(index);
        boolean needDivider;
        // A divider and a separately indexed second group are used only on wide screens or with
        // the OS14 UI; otherwise the headlines and freezer items follow straight on and get no
        // onItemSelected call of their own.
        if (!LauncherFlags.isWideScreen(getActivity()) && !FeatureFlags.shouldUseOs14Ui()) {
            String[] modelList = Utilities.EMPTY_STRING_ARRAY;
            needDivider = false;
        } else {
            needDivider = true;
        }
        if (create && needDivider) {
            addPreference(BaseSettingItem.asDividerCategory());
        }
        // Recount after the first group and any divider so the next index marks where the second
        // group starts.
        index = getPreferenceCount();
        if (LauncherFlags.isWideScreen(getActivity())) {
            String title = getString(R.string.setting_headlines);
            boolean isGlobalSearchOn = LauncherUtils.getBooleanPref(getActivity(), "settings_global_search_switch_0706", true);
            if (headlinesPref != null) {
                headlinesPref.setChecked(isGlobalSearchOn);
                removePreferences(headlinesPref);
            } else {
                headlinesPref = BaseSettingItem.asItemSwitch(0,
                        title, getString(R.string.settings_other_zero_screen_summary));
                headlinesPref.setChecked(isGlobalSearchOn);
                addPreference(headlinesPref);
            }
        }
        // freezer setting
        if (FeatureFlags.shouldUseOs14Ui()) {
            // Freezer can be toggled only when pin icons is off and the icon size has not changed;
            // for example, with pin icons on it is disabled whatever its saved state.
            boolean isAlive = !launcherSettings.pinIconsSwitch && !settingsFlags.iconSizeChanged;
            // The saved freezer choice falls back to the device default from LauncherFlags when
            // nothing has been stored yet.
            boolean state = LauncherUtils.getBooleanPref(getActivity(), "define_freezer_enabled",
                    LauncherFlags.isFreezerEnabled(getActivity()));
            if (freezerPref != null) {
                freezerPref.setEnable(isAlive);
                freezerPref.setChecked(state);
                removePreferences(freezerPref);
            } else {
                freezerPref = BaseSettingItem.asItemSwitch(0,
                        getString(R.string.freezer_title), getString(R.string.settings_other_freezer_summary));
                freezerPref.setEnable(isAlive);
                freezerPref.setChecked(state);
                addPreference(freezerPref);
            }
        }
        String[] modelList = Utilities.EMPTY_STRING_ARRAY;

        if (create && needDivider) onItemSelected(index);
        // The recent dock item sits in its own group after a divider, which is added only on the
        // first build.
        if (FeatureFlags.isRecentDockEnabled) {
            if (create) addPreference(BaseSettingItem.asDividerCategory());
            index = getPreferenceCount();
            if (recentDockPref != null) {
                recentDockPref.setChecked(launcherSettings.recentDockAreaShown);
                removePreferences(recentDockPref);
            } else {
                recentDockPref = BaseSettingItem.asItemSwitch(0,
                        getString(R.string.setting_recent_dock_shown), getString(R.string.setting_recent_dock_shown_summary));
                recentDockPref.setChecked(launcherSettings.recentDockAreaShown);
                addPreference(recentDockPref);
            }
            if (create) onItemSelected(index);
        }
    }

    /**
     * Launch options come from Launcher.createLaunchOptions, using the tapped view and its
     * context.
     */
    @Override
    public Bundle getActivityOptions(View view) {
        return Launcher.createLaunchOptions(view, view.getContext());
    }

    @Override
    public boolean shouldStartActivity(@NonNull View v, @NonNull BaseSettingItem pref, int position) {
        if (getActivity() == null || getActivity().isFinishing() || launcherSettings == null) {
            return false;
        }
        BundleBuilder builder = BundleBuilder.create();
        builder.putString("changed_scene_type", "4");
        // Turning headlines on is applied and logged here, but turning it off waits for the
        // dialog, whose positive button posts its own event.
        if (headlinesPref != null && TextUtils.equals(pref.title, headlinesPref.title)) {
            boolean newValue = !headlinesPref.checked;
            builder.putString("changed_scene_name", "zero_screen");
            builder.putString("before", "" + headlinesPref.checked);
            builder.putString("after", "" + newValue);
            if (newValue) {
                onConfirmGlobalSearch(v, newValue);
                LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            } else {
                showZeroReminderDialog(getActivity(), v, newValue);
            }
            return true;
        } else if (pinIconsPref != null && TextUtils.equals(pref.title, pinIconsPref.title)) {
            boolean newValue = !pinIconsPref.checked;
            builder.putString("changed_scene_name", "pin_icon");
            builder.putString("before", "" + pinIconsPref.checked);
            builder.putString("after", "" + newValue);
            // Besides storing its own value, pin icons decides whether cover position and freezer
            // can be toggled, so both are refreshed here.
            pinIconsPref.setChecked(v, newValue);
            launcherSettings.pinIconsSwitch = newValue;
            LauncherUtils.saveBooleanPref(getActivity(), "settings_pin_icons_switch", newValue);
            if (coverPositionPref != null) coverPositionPref.setEnable(!newValue);
            removePreferences(pinIconsPref, coverPositionPref);

            if (freezerPref != null) {
                freezerPref.setEnable(!launcherSettings.pinIconsSwitch && !settingsFlags.iconSizeChanged);
                notifyPreferenceChanged(freezerPref);
            }
            // Forces the launcher model to reload after the pin icons setting has changed.
            LauncherAppState.getInstance().getModel().forceReload();
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        } else if (infiniteScrollPref != null && TextUtils.equals(pref.title, getString(R.string.setting_title_infinite_scroll))) {
            CheckableSetting checkableItem = (CheckableSetting) pref;
            boolean newValue = !checkableItem.checked;
            builder.putString("changed_scene_name", "infinite_scroll");
            builder.putString("before", "" + checkableItem.checked);
            builder.putString("after", "" + newValue);
            checkableItem.setChecked(v, newValue);
            // Infinite scroll is stored in the dockHidden field, which updatePreferenceItems also
            // reads for this switch.
            launcherSettings.dockHidden = newValue;
            LauncherUtils.saveBooleanPref(getActivity(), "settings_support_workspace_infinite_scroll", newValue);
            DynamicGridSettings.logDebug("onPreferenceClick infinite_scroll newValue=" + newValue);
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        } else if (coverPositionPref != null && TextUtils.equals(pref.title, coverPositionPref.title)) {
            boolean newValue = !coverPositionPref.checked;
            builder.putString("changed_scene_name", "cover_position");
            builder.putString("before", "" + coverPositionPref.checked);
            builder.putString("after", "" + newValue);
            launcherSettings.coverPositionSwitch = newValue;
            coverPositionPref.setChecked(v, newValue);
            LauncherUtils.saveBooleanPref(getActivity(), "settings_cover_position_switch", newValue);
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        } else if (freezerPref != null && TextUtils.equals(pref.title, freezerPref.title)) {
            boolean newValue = !freezerPref.checked;
            builder.putString("changed_scene_name", "freezer");
            builder.putString("before", "" + freezerPref.checked);
            builder.putString("after", "" + newValue);
            freezerPref.setChecked(v, newValue);
            LauncherUtils.saveBooleanPref(getActivity(), "define_freezer_enabled", newValue);
            // previewChanged is true only when the new value differs from
            // launcherSettings.freezerEnabled, which is not updated here; for example, with
            // freezerEnabled false, switching on gives true and switching back off gives false.
            settingsFlags.previewChanged = newValue != launcherSettings.freezerEnabled;
            DynamicGridSettings.logDebug("onPreferenceClick freezer newValue=" + newValue);
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        } else if (folderScrollPref != null && TextUtils.equals(pref.title, folderScrollPref.title)) {
            boolean newValue = !folderScrollPref.checked;
            builder.putString("changed_scene_name", "folder_scroll");
            builder.putString("before", "" + folderScrollPref.checked);
            builder.putString("after", "" + newValue);
            folderScrollPref.setChecked(v, newValue);
            LauncherUtils.saveBooleanPref(getActivity(), "setting_folder_scroll_switch", newValue);
            launcherSettings.folderScrollSwitch = newValue;
            // Runs after both the stored preference and the in-memory field hold the new folder
            // scroll value.
            LauncherCallbackHelper.notifyFolderScrolling();
            DynamicGridSettings.logDebug("onPreferenceClick folderCanScroll newValue=" + newValue);
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        } else if (recentDockPref != null && TextUtils.equals(pref.title, recentDockPref.title)) {
            boolean newValue = !recentDockPref.checked;
            builder.putString("changed_scene_name", "recent_dock");
            builder.putString("before", "" + recentDockPref.checked);
            builder.putString("after", "" + newValue);
            recentDockPref.setChecked(v, newValue);
            launcherSettings.recentDockAreaShown = newValue;
            LauncherUtils.saveBooleanPref(getActivity(), "settings_recent_dock_area_shown_switch", newValue);
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", builder.getBundle());
            return true;
        }
        return false;
    }

    /**
     * Asks for confirmation before global search is turned off. The positive button applies the
     * change and logs it, while the negative button, back or a touch outside puts the switch back
     * to !newValue.
     */
    private void showZeroReminderDialog(Activity context, View v, boolean newValue) {
        Logger.logDebug("OtherSettings#showZeroReminderDialog(Context context)");
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(context, 0);
        builder.setTitle(R.string.setting_other_zero_screen_dialog_title);
        builder.setMessage(R.string.setting_other_zero_screen_dialog_content);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            onConfirmGlobalSearch(v, newValue);

            BundleBuilder bundleBuilder = BundleBuilder.create();
            bundleBuilder.putString("changed_scene_type", "4");
            bundleBuilder.putString("changed_scene_name", "zero_screen");
            // The only caller passes false, so this logs before "1" and after "0".
            bundleBuilder.putString("before", newValue ? "0" : "1");
            bundleBuilder.putString("after", newValue ? "1" : "0");
            LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", bundleBuilder.getBundle());
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> headlinesPref.setChecked(v, !newValue));
        DialogInterface.OnCancelListener cancelListener = dialog -> headlinesPref.setChecked(v, !newValue);
        DialogParams params = builder.params;
        params.onCancelListener = cancelListener;
        params.cancelable = true;
        params.canceledOnTouchOutside = true;

        dialog = builder.create();
        // The dialog is registered with the application only when it is an XApplication.
        XApplication application = XApplication.asXApplication(getActivity().getApplication());
        if (application != null) application.setAnimatedDialog(dialog);

        dialog.show();
    }

    /**
     * Writes the choice to the in-memory settings, the switch and the preference key that
     * updatePreferenceItems reads, and leaves infinite scroll enabled only while global search is
     * off.
     */
    private void onConfirmGlobalSearch(View v, boolean newValue) {
        launcherSettings.globalSearchSwitch = newValue;
        headlinesPref.setChecked(v, newValue);
        LauncherUtils.saveBooleanPref(getActivity(), "settings_global_search_switch_0706", newValue);
        DynamicGridSettings.logDebug("onPreferenceClick headline newValue=" + newValue);
        if (infiniteScrollPref != null) {
            infiniteScrollPref.setEnable(!newValue);
            notifyPreferenceChanged(infiniteScrollPref);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LauncherAppState appState = LauncherAppState.getInstanceIfCreated();
        if(appState == null || getActivity() == null || getActivity().isFinishing()) {
            if (getActivity() != null) getActivity().finish();
            return;
        }
        settingsFlags = appState.getSettingsFlags();

        launcherSettings = LauncherAppState.getInstance().getSettingsPrefs();
        setShowIcons(true);

        BundleBuilder builder = BundleBuilder.create();
        builder.putString("pg_type", "4");
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_detail_exposure", builder.getBundle());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            updatePreferenceItems(false);
            paused = false;
        }
    }

    @Override
    protected void createPreferences() {
        updatePreferenceItems(true);
    }
}
