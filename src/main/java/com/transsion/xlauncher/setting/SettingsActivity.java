/*
 * Runs the launcher settings screen. On first creation the activity adds one preference fragment,
 * sets the toolbar title, posts an exposure analytics event with an entry type, and resets view
 * margins on foldable screens when the configuration changes. The nested fragment builds its menu
 * labels from resource arrays in onCreate. createPreferences then lays out prompt, general,
 * function and about groups, and SettingItemHelper flags decide which items appear. Menu choices
 * come back through onValueSelected and onColorChanged, which save preferences, set change flags
 * held by LauncherAppState and notify the launcher through LauncherCallbackHelper. Taps are routed
 * by item title in shouldStartActivity, and onResume removes prompts whose condition has since
 * been met.
 */
package com.transsion.xlauncher.setting;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.rating.EmojiRatingHelper;
import com.transsion.launcher.Logger;
import app.defaultlauncher.DefaultLauncherUtils;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.library.colorpicker.OnColorChangedListener;
import com.transsion.xlauncher.library.colorpicker.ColorPickerDialog;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.MenuPreference;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.palette.PaletteUtils;
import com.transsion.xlauncher.popup.NotificationListener;
import com.transsion.xlauncher.update.UpdateLevel;
import com.transsion.xlauncher.update.UpdateManager;

import analytics.BundleBuilder;
import app.launcher.common.LauncherUtils;
import i.g.x.notify.BinderDataHelper;
import app.systembar.DeviceUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.defaultlauncher.DefaultLauncherUtils;
import app.analytics2.LauncherPreAnalytics;

import java.text.NumberFormat;
import java.util.Objects;

/**
 * The two view fields are looked up in setUpViews and only used for the foldable margin update in
 * onConfigurationChanged; setViewMargins skips them if they are null.
 */
public class SettingsActivity extends BaseCompatActivity implements HideAppsNavigator.HideAppsCallback {
    private View currentVersionView;
    private View contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    /** Back from hidden apps opened here: the rating dialog shows when its rules allow. */
    @Override
    public void showRatingDialog() {
        EmojiRatingHelper.showRatingDialogImmediately(this);
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one under the same tag and adding again would stack a
        // second copy. executePendingTransactions runs the commit at once, so the fragment exists
        // before setup continues and before onRestart looks it up by tag.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(com.bumptech.glide.R.id.content, new DeviceProfileSettingsFragment(),
                            DeviceProfileSettingsFragment.class.getSimpleName()).commit();
            getFragmentManager().executePendingTransactions();
        }

        setToolbarTitle(getResources().getString(R.string.menu_button_text));
        applyToolbarStyle();
        currentVersionView = findViewById(R.id.current_version);
        contentView = findViewById(com.bumptech.glide.R.id.content);
        // The entry type defaults to "2" when the launching intent has no analytics_from extra or
        // has an empty one. For example, analytics_from "5" reports "5", while analytics_from ""
        // still reports "2".
        String referrer = "2";
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("analytics_from")) {
            String tmpentr = intent.getStringExtra("analytics_from");
            if (tmpentr != null && !"".equals(tmpentr)) {
                referrer = tmpentr;
            }
        }

        // The exposure event is posted on every call, including when savedInstanceState is not
        // null and no fragment is added.
        BundleBuilder builder = BundleBuilder.create();
        builder.putString("entr_type", referrer);
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_exposure", builder.getBundle());
    }

    @Override
    public void setUpData() {

    }

    @Override
    protected boolean shouldInterceptCreate() {
        return Utilities.shouldInterceptCreate();
    }

    /**
     * This empty override replaces the base class's status bar setup, so no status bar work is
     * done for this screen.
     */
    @Override
    protected void initStatusBar() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the left and right margins in pixels.
     */
    private void setViewMargins(View view, int mLeft, int mRight)
    {
        // Null views are skipped. The layout params are cast to MarginLayoutParams, so the parent
        // must supply that type or a ClassCastException is thrown. setLayoutParams is called again
        // so the view requests a new layout with the changed margins.
        if(view != null)
        {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.leftMargin = mLeft;
            lp.rightMargin = mRight;
            view.setLayoutParams(lp);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientation();

        // When orientation has changed, the application object is asked to dismiss a dialog.
        // asXApplication can return null, and then nothing is dismissed.
        if (orientationChanged) {
            XApplication xApp = XApplication.asXApplication(getApplication());
            if (xApp != null) {
                xApp.dismissDialogIfAllowed(true);
            }
        }

        // Only foldable screens get the margin update, and the same dimension is used for both
        // sides. getDimensionPixelOffset truncates it to whole pixels; for example, 16.5px becomes
        // 16px.
        if(FoldableScreenUtils.isFoldableScreen) {
            //update contents view paddings for folding screen
            int margins = getResources().getDimensionPixelOffset(R.dimen.launcher_content_margin_start_end);

            setViewMargins(currentVersionView, margins, margins);

            View allAppsOrientationView = null;
            setViewMargins(allAppsOrientationView, margins, margins);

            View springLoadEffectView = null;
            setViewMargins(springLoadEffectView, margins, margins);

            //app content
            setViewMargins(contentView, margins, margins);
        }
        // The foldable state is reset on every configuration change, after any margins have been
        // applied.
        resetFoldingScreenState();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        DynamicGridSettings.logDebug("SettingsActivity onCreate...");
        ItelUtils.applyWindowInsetsForRotation(this);
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DynamicGridSettings.logDebug("SettingsActivity onDestroy...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DynamicGridSettings.logDebug("SettingsActivity onPause...");
        // Each pause asks the application object to dismiss its active dialog. onValueSelected
        // registers the color picker's dialog with the same application object.
        if (XApplication.asXApplication(getApplication()) != null) {
            XApplication.asXApplication(getApplication()).dismissActiveDialog();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The lookup uses the same simple-name tag that setUpViews added the fragment under.
        // requireNonNull throws NullPointerException on restart if no fragment is found under that
        // tag.
        FragmentManager fm = getFragmentManager();
        DeviceProfileSettingsFragment deviceProfileSettingsFragment =
                (DeviceProfileSettingsFragment) fm.findFragmentByTag(DeviceProfileSettingsFragment.class.getSimpleName());
        Objects.requireNonNull(deviceProfileSettingsFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending default-launcher guides are cancelled each time this screen comes to the front.
        DefaultLauncherUtils.cancelPendingGuides();
    }

    /**
     * Preference list of the launcher settings screen.
     */
    public static class DeviceProfileSettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener, MenuPreference.OnValueSelectedListener, OnColorChangedListener{

        /**
         * Grid profile used for comparisons. onValueSelected refreshes it from LauncherAppState
         * before comparing grid ids, because the app state may now hold a different instance.
         */
        InvariantDeviceProfile deviceProfile;

        /**
         * References to the items createPreferences added. shouldStartActivity matches taps
         * against their titles, and onResume removes or updates them. Each stays null when its
         * gating flag kept the item out of the list.
         */
        BaseSettingItem gridSizePref, defaultLauncherPref, screenEffectPref, dividerPref, notificationPref,
                hideAppsPref, gesturePref, searchSettingsPref,
                otherSettingsPref, appearancePref, updatePref;
        MenuPreference textColorPref;
        private SettingItemHelper mItemHelper;
        private UpdateManager updateChecker;

        /**
         * True after the user picks a grid id that differs from deviceProfile's. Together with the
         * change flags, it disables the hide-apps item.
         */
        private boolean gridChanged;

        /**
         * Each SparseArray maps a stored option id, taken from an int resource array, to its
         * display label. Ids and labels are paired by index.
         */
        SparseArray<String> gridSizeLabels;
        SparseArray<String> folderColumnLabels;
        SparseArray<String> folderThumbnailLabels;
        SparseArray<String> allAppsOrientationLabels;
        String[] iconScaleLabels;
        String[] iconScaleValues;

        /**
         * Builds folder column labels from entries of the form "AxB". Only the part after "x" is
         * kept, and the home grid's column count is added as the second number. Entries without
         * "x" throw ArrayIndexOutOfBoundsException, and non-numeric parts throw
         * NumberFormatException.
         */
        private void initFolderColumns() {
            Resources res = getResources();
            String[] entries = res.getStringArray(R.array.setting_folder_column_entries);
            String[] format = new String[entries.length];
            int maxSS = LauncherAppState.sMaxScreenSize;
            int gridSizeColumns = LauncherAppState.getInstance().getInvariantDeviceProfile().numColumns;
            for (int i = 0; i < entries.length; i++) {
                // Example: entry "3x4" with numColumns 5 becomes "4×5", using the multiplication
                // sign instead of the letter x.
                format[i] = String.format("%d×%d", Integer.parseInt(entries[i].split("x")[1]), gridSizeColumns);
            }
            final int[] values = res.getIntArray(R.array.setting_folder_column_values);
            folderColumnLabels = new SparseArray<>(values.length);
            // The loop runs over the labels and reads values[i], so the values array must be at
            // least as long as the entries array.
            for (int i = 0; i < format.length; i++) {
                folderColumnLabels.put(values[i], format[i]);
            }
        }

        /**
         * Created the first time the custom text color mode is chosen, then reused for later
         * openings.
         */
        ColorPickerDialog colorPicker;

        /**
         * A working copy of the PaletteControls singleton, taken on first use. Menu choices and
         * picked colors update this copy, and the singleton is read to tell whether anything
         * changed.
         */
        PaletteControls paletteControls;

        /**
         * Change flags taken from LauncherAppState in onCreate. updateHideAppsState and onResume
         * read them to decide which items stay enabled.
         */
        DynamicGridSettings.ChangeFlags profileState;

        /**
         * Settings held by the app state. The screen effect menu reads and writes screenEffectType
         * here, and onResume reads pinIconsSwitch.
         */
        SettingsPrefs prefs;


        /**
         * Built only when mItemHelper.showEmailItem is true. The screen effect menu is added under
         * the same flag, so the menu always gets a built map.
         */
        SparseArray<String> screenEffectLabels;
        /**
         * Disables hide-apps while an icon size change, grid change or preview change is pending.
         * Example: with the profile at grid 4 and 4 stored, picking 5 sets gridChanged and
         * disables the item. Picking 4 again then clears gridChanged and re-enables it, provided
         * the flags are also clear.
         */
        private void updateHideAppsState() {
            if (hideAppsPref == null) {
                return;
            }

            DynamicGridSettings.ChangeFlags changeFlags = profileState;
            hideAppsPref.setEnable(!changeFlags.iconSizeChanged && !gridChanged && !changeFlags.previewChanged);
            notifyPreferenceChanged(hideAppsPref);
        }

        @Override
        public boolean onValueSelected(MenuPreference preference, int newValue) {
            Activity activity = getActivity();
            if (activity == null || getActivity().isFinishing()) {
                Logger.logError("onMenuItemSelected getActivity is null or isFinishing");
                return false;
            }
            boolean result = true;

            // Refreshes deviceProfile before the grid comparison below. Any exception is logged
            // and the old profile is kept.
            try {
                LauncherAppState appState = LauncherAppState.getInstance();
                if (deviceProfile != appState.getInvariantDeviceProfile()) {
                    deviceProfile = appState.getInvariantDeviceProfile();
                }
            } catch (Exception e) {
                Logger.logError("SettingsActivity update mInv fail:" + e);
            }

            PaletteUtils.logDebug("onMenuItemSelected newValue = " + newValue);
            // The null check comes first because textColorPref exists only when createPreferences
            // added it.
            if (textColorPref != null && textColorPref == preference) {
                PaletteControls controls = PaletteControls.getInstance(getActivity());
                // The copy is taken only once, so later choices keep changing the same copy.
                if (paletteControls == null) {
                    paletteControls = controls.copy();
                }

                // 3 is the user-picked text color mode
                if (3 == newValue) {
                    if (colorPicker == null) {
                        colorPicker = new ColorPickerDialog();
                    }
                    // The picker starts at the copy's primaryColor, which onColorChanged sets to
                    // the last picked color.
                    final int defaultColor = paletteControls.primaryColor;
                    colorPicker.show(getActivity(),
                            defaultColor,
                            this);

                    // The dialog is registered with the application object as its animated dialog
                    // only if show actually displayed it.
                    XApplication xApp = XApplication.asXApplication(getActivity().getApplication());
                    if (xApp != null && colorPicker.isShowing()) {
                        xApp.setAnimatedDialog(colorPicker.getDialog());
                    }
                    result = false;
                } else {
                    LauncherAppState appState = LauncherAppState.getInstance();
                    DynamicGridSettings.ChangeFlags changeFlags = appState.getChangeFlags();
                    // isChg is true when the chosen mode equals the singleton's current mode, so
                    // themeChanged is set only for a real change. Example: current mode 1 and new
                    // value 2 give isChg false, so themeChanged is true.
                    boolean isChg = controls.textColorMode == newValue;
                    changeFlags.themeChanged = (!isChg);
                    LauncherUtils.saveIntPref(getActivity(), "ui_dynamic_text_color_primary_mode", newValue);
                    paletteControls.textColorMode = newValue;
                    //update mode and color
                    paletteControls.updateColorPrimary(getActivity());
                    notifyDataChanged();
                    LauncherCallbackHelper.notifyPrimaryColorChanged();
                }
            } else if (gridSizePref == preference) {
                // The choice is compared first with the stored id, so re-picking the stored grid
                // does nothing. It is then compared with the running profile to set the change
                // flags. Example: profile 4, stored 4, pick 5 saves 5 with changed true; picking 4
                // afterwards saves 4 with changed false, which clears gridChanged.
                if (newValue != DynamicGridSettings.getGridSizeId(getActivity())) {
                    DynamicGridSettings.saveGridSizeId(getActivity(), newValue);
                    boolean changed = (deviceProfile.gridSizeId != newValue);
                    if (changed) {
                        DynamicGridSettings.logDebug("onMenuItemSelected new profile gridSizeId=" + newValue);
                    }

                    LauncherAppState appState = LauncherAppState.getInstance();
                    appState.getChangeFlags().iconSizeChanged = changed;
                    gridChanged = changed;
                    // The profile-changed state is recomputed from all flags, so another pending
                    // change, such as a theme change, keeps it set even after the grid returns to
                    // its original value.
                    DynamicGridSettings.setProfileChanged(appState.getChangeFlags().hasAnyChange());
                    //update other items as there are changed
                    updateHideAppsState();

                    notifyPreferenceChanged(gridSizePref);
                    // The launcher is asked to reload after each saved grid change.
                    LauncherCallbackHelper.notifyLauncherReload();
                }
            } else if (null != screenEffectPref && screenEffectPref == preference) {
                // The screen effect is saved only when it differs. The in-memory prefs are updated
                // before the value is persisted, so later reads agree.
                if (prefs.screenEffectType != newValue) {
                    prefs.screenEffectType = newValue;
                    LauncherUtils.saveIntPref(getActivity(), "settings_screen_effect_type",
                            prefs.screenEffectType);
                    notifyPreferenceChanged(screenEffectPref);
                }
            }
            return result;
        }

        @Override
        public void onColorChanged(int newColor) {
            PaletteUtils.logDebug("onColorChanged color = " + Integer.toHexString(newColor));

            DynamicGridSettings.ChangeFlags changeFlags;
            if (textColorPref.getSelectedKey() != 3) {
                notifyPreferenceChanged(textColorPref);
            }

            textColorPref.setSelectedKey(3);
            LauncherAppState appState = LauncherAppState.getInstance();
            PaletteControls controls = PaletteControls.getInstance(getActivity());
            // Both checks compare against the singleton, not the copy. Example: if the mode is
            // already 3 and the color is the same, themeChanged becomes false and nothing is
            // saved, but the copy is still updated and the launcher is still notified.
            final boolean textModeChanged = controls.textColorMode != 3;
            final boolean colorChanged = controls.themeColor != newColor;

            changeFlags = appState.getChangeFlags();
            changeFlags.themeChanged = textModeChanged || colorChanged;

            if (textModeChanged) {
                LauncherUtils.saveIntPref(getActivity(), "ui_dynamic_text_color_primary_mode", 3);
            }

            if (colorChanged) {
                // Both themeColor and primaryColor of the copy are set below, so the picker opens
                // at this color next time.
                LauncherUtils.setTextColorPrimaryUser(getActivity(), newColor);
            }
            if (null != paletteControls) {
                paletteControls.textColorMode = 3;
                paletteControls.themeColor = newColor;
                paletteControls.primaryColor = newColor;
            }

            LauncherCallbackHelper.notifyPrimaryColorChanged();
        }

        @Override
        public Bundle getActivityOptions(View view) {
            // Launch options for activities started from an item are built from the tapped view
            // and its context.
            return Launcher.getActivityLaunchOptions(view, view.getContext());
        }

        @Override
        public boolean shouldStartActivity(@NonNull View view, @NonNull BaseSettingItem item, int action) {
            if (getActivity() == null || getActivity().isFinishing()) {
                Logger.logError("onPreferenceClick getActivity is null.");
                return false;
            }
            DynamicGridSettings.logDebug("onPreferenceClick item=" + item.title);

            if (TextUtils.equals(item.title, getString(R.string.setting_title_facebook))) {
                mItemHelper.clickFacebookItem(view);
                return true;
            } else if (TextUtils.equals(item.title, getString(R.string.setting_title_rating))) {
                mItemHelper.clickRatingItem();
            } else if (TextUtils.equals(item.title, getString(R.string.e_mail))) {
                mItemHelper.clickEmailItem();
            } else if (TextUtils.equals(item.title, getString(R.string.setting_title_policy))) {
                mItemHelper.clickPolicyItem();
            } else if (TextUtils.equals(item.title, getString(R.string.setting_title_system_setting))) {
                mItemHelper.clickSystemItem();
            } else if (null != defaultLauncherPref && TextUtils.equals(item.title, defaultLauncherPref.title)) {
                // Opens the system home-app settings in a new task. If no activity handles that
                // intent, the ActivityNotFoundException is caught and nothing opens.
                final Context context = getContext();
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_HOME_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    context.startActivity(settingsIntent);
                } catch (ActivityNotFoundException ex) {
                }
            } else if (null != notificationPref && TextUtils.equals(item.title, notificationPref.title)) {
                SettingItemHelper.openNotificationSettings(getActivity());
            }  else if (null != hideAppsPref && TextUtils.equals(item.title, hideAppsPref.title)) {
                mItemHelper.clickHideItem();
            } else if (null != gesturePref && TextUtils.equals(item.title, gesturePref.title)) {
                // These four branches differ only in the name string passed to
                // ChildSettingsActivity.startSelf.
                ChildSettingsActivity.startSelf(getActivity(), "GestureSettings");
            } else if (null != searchSettingsPref && TextUtils.equals(item.title, searchSettingsPref.title)) {
                ChildSettingsActivity.startSelf(getActivity(), "SearchSettingsFragment");
            } else if (null != otherSettingsPref && TextUtils.equals(item.title, otherSettingsPref.title)) {
                ChildSettingsActivity.startSelf(getActivity(), "OtherSettings");
            } else if (null != appearancePref && TextUtils.equals(item.title, appearancePref.title)) {
                ChildSettingsActivity.startSelf(getActivity(), "AppearanceSettings");
            } else if (updatePref != null && TextUtils.equals(item.title, updatePref.title) && updateChecker != null) {
                mItemHelper.clickUpdateItem();
                return true;
            }
            return false;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // If the app state has not been created, the method returns before mItemHelper is set.
            // createPreferences and onSharedPreferenceChanged then log and return because of their
            // null checks.
            super.onCreate(savedInstanceState);
            showDivider = false;
            setShowIcons(true);

            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (appState == null) {
                DynamicGridSettings.logError("DeviceProfileSettingsFragment onCreate error, app not initail");
                return;
            }
            mItemHelper = new SettingItemHelper(getActivity());
            updateChecker = mItemHelper.getUpdateManager();

            Resources res = getResources();
            String[] format;
            // Foldable screens use their own entry and value arrays, and both must come from the
            // same variant. Each "RxC" entry is shown with its parts swapped; for example, "5x4"
            // becomes "4×5".
            format = res.getStringArray(FoldableScreenUtils.isFoldableScreen ? R.array.setting_grid_entries_foldingscreen : R.array.setting_grid_entries);
            String[] entries = new String[format.length];
            for (int i = 0; i < format.length; i++) {
                String[] s = format[i].split("x");
                entries[i] = String.format("%d×%d",Integer.parseInt(s[1]),Integer.parseInt(s[0]));
            }
            // The pairing loop runs over values and reads entries[i], so the entries array must be
            // at least as long as the values array.
            final int[] values = res.getIntArray(FoldableScreenUtils.isFoldableScreen ? R.array.setting_grid_values_foldingscreen : R.array.setting_grid_values);
            gridSizeLabels = new SparseArray<>(values.length);
            for (int i = 0; i < values.length; i++) {
                gridSizeLabels.put(values[i], entries[i]);
            }
            // Option ids 7 and 8 are removed from the grid menu when Utilities.supportsLargeGrids
            // returns false. Removing a key that is absent does nothing. On an exception the error
            // is logged and every id is kept.
            if (LauncherAppState.getInstanceNoCreate() != null && LauncherAppState.getContext() != null) {
                try {
                    if (!Utilities.supportsLargeGrids(LauncherAppState.getContext())) {
                        gridSizeLabels.remove(7);
                        gridSizeLabels.remove(8);
                    }
                }catch (Exception e) {
                    Logger.logError("SettingsActivity error:" + e);
                }
            }

            // Icon scale entries are whole percents, divided by 100 and formatted for the locale.
            // For example, "90" becomes 0.9, which an English locale shows as "90%".
            String[] entries6 = res.getStringArray(R.array.setting_icon_scale_entries);
            iconScaleLabels = new String[entries6.length];
            NumberFormat percentFormat = ItelUtils.getLocalePercentFormat();
            for (int i = 0; i < entries6.length; i++) {
                iconScaleLabels[i] = percentFormat.format(Integer.parseInt(entries6[i]) / 100.0);
            }

            initFolderColumns();

            res = getResources();
            // Thumbnail entries keep their order and are rewritten in place. For example, "3x3"
            // becomes "3×3" with the multiplication sign.
            String[] folderFormat = res.getStringArray(R.array.setting_folder_thunmnail_entries);
            for (int i = 0; i < folderFormat.length; i++) {
                String[] s = folderFormat[i].split("x");
                folderFormat[i] = String.format("%d×%d", Integer.parseInt(s[0]), Integer.parseInt(s[1]));
            }
            final int[] folderValues = res.getIntArray(R.array.setting_folder_thunmnail_values);
            folderThumbnailLabels = new SparseArray<>(folderValues.length);
            // The loop runs over the labels and reads folderValues[i], so the values array must be
            // at least as long as the labels array.
            for (int i = 0; i < folderFormat.length; i++) {
                folderThumbnailLabels.put(folderValues[i], folderFormat[i]);
            }

            res = getResources();
            iconScaleValues = res.getStringArray(R.array.setting_icon_scale_values);

            // Orientation label ids are fixed: 1 maps to the vertical title and 2 to the
            // horizontal title.
            allAppsOrientationLabels = new SparseArray<>(2);
            allAppsOrientationLabels.put(1,
                    res.getString(R.string.setting_title_all_apps_vertical));
            allAppsOrientationLabels.put(2,
                    res.getString(R.string.setting_title_all_apps_horizontal));

            //init screen effect labels
            if (mItemHelper.showEmailItem) {
                res = getResources();
                final int[] effectValues = res.getIntArray(R.array.screen_effcet_values);
                final String[] effectLabels = res.getStringArray(R.array.scrren_effect_entries);
                screenEffectLabels = new SparseArray<>(effectValues.length);
                // The loop runs over the labels and reads effectValues[i], so the values array
                // must be at least as long as the labels array.
                for (int i = 0; i < effectLabels.length; i++) {
                    screenEffectLabels.put(effectValues[i], effectLabels[i]);
                }
            }

            this.deviceProfile = appState.getInvariantDeviceProfile();

            // The listener is registered only after the early return above, and onDestroy
            // unregisters it.
            LauncherUtils.getXlauncherPrefs(getActivity()).registerOnSharedPreferenceChangeListener(this);

            // The change flags and prefs are taken last, so an early return leaves both null.
            // onResume reads prefs only once gridSizePref exists, which requires a full
            // createPreferences run.
            profileState = LauncherAppState.getInstance().getChangeFlags();
            prefs = LauncherAppState.getInstance().getSettingsPrefs();
        }

        @Override
        public void onDestroy() {
            LauncherUtils.getXlauncherPrefs(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
            if (updateChecker != null) {
                updateChecker.dismissDialog();
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            if (null != defaultLauncherPref && DefaultLauncherUtils.isDefaultLauncher()) {
                if(removePreference(defaultLauncherPref)) {
                    defaultLauncherPref = null;
                }
            }

            //update notification listener enable status
            BinderDataHelper.updateListenerState(getActivity(), NotificationListener.listenerComponent);

            if (notificationPref != null && SettingItemHelper.isNotificationAccessGranted(getActivity())) {
                if (removePreference(notificationPref)) {
                    notificationPref = null;
                }
            }

            if (defaultLauncherPref == null && notificationPref == null && removePreference(dividerPref)) {
                dividerPref = null; }

            if (notificationPref == null && defaultLauncherPref != null) {
                defaultLauncherPref.bottomLine = false;
                notifyPreferenceChanged(defaultLauncherPref);
            }


            // The grid menu is disabled while the pin-icons switch is on or a preview change is
            // pending. This is re-checked on every resume.
            if (null != gridSizePref) {
                gridSizePref.setEnable(!prefs.pinIconsSwitch && !profileState.previewChanged);
                notifyPreferenceChanged(gridSizePref);
            }

            updateHideAppsState();

            onPostUpdate();
        }

        private void onPostUpdate() {
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every changed key is logged. The method returns early when the app state, the
            // activity or the item helper is missing.
            DynamicGridSettings.logDebug("onSharedPreferenceChanged new profile key=" + key);
            if (LauncherAppState.getInstanceNoCreate() == null) {
                Logger.logError("onSharedPreferenceChanged appState is null");
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                Logger.logError("onSharedPreferenceChanged getActivity is null.");
                return;
            }
            if (mItemHelper == null) {
                Logger.logError("onSharedPreferenceChanged mItemHelper is null");
                return;
            }

            if ("ui_dynamic_grid_size".equals(key)) {
                //ignore this, grid size changes are handled in onValueSelected.
            }
        }

        @Override
        public void createPreferences() {
            clearPreferences();
            LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
            if (appState == null) {
                DynamicGridSettings.logError("DeviceProfileSettingsFragment updatePreferenceItems error, app not initail");
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                Logger.logError("updatePreferenceItems getActivity is null.");
                return;
            }
            if (mItemHelper == null) {
                Logger.logError("updatePreferenceItems mItemHelper is null.");
                return;
            }

            InvariantDeviceProfile profile = appState.getInvariantDeviceProfile();
            // startPos records where a group begins, and onItemSelected receives it after that
            // group is added. Example: with both prompts shown, the prompts start at 0 and occupy
            // positions 0 and 1.
            int startPos = getPreferenceCount();

            // The default-launcher prompt appears only while another app is the default. The last
            // prompt shown has its bottom line turned off.
            boolean setDefault = !DefaultLauncherUtils.isDefaultLauncher();
            if (setDefault){
                defaultLauncherPref = BaseSettingItem.asItem(0, getString(R.string.setting_set_default_launcher_tip), null, null);
                defaultLauncherPref.widgetResId = R.layout.preference_item_widget_red_point;
                addPreference(defaultLauncherPref);
            }
            if (mItemHelper.showNotificationItem) {
                notificationPref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.setting_get_notification_permission), "", null);
                notificationPref.widgetResId = R.layout.preference_item_widget_red_point;
                addPreference(notificationPref);
                notificationPref.bottomLine = false;
            }
            else if (null != defaultLauncherPref) {
                defaultLauncherPref.bottomLine = false;
            }
            // The divider is added only when at least one prompt was, which lets onResume remove
            // it once both prompts are gone.
            if (null != defaultLauncherPref || null != notificationPref) {
                onItemSelected(startPos);
                dividerPref = BaseSettingItem.asDividerCategory();
                addPreference(dividerPref);
            }

            addPreference(BaseSettingItem.asCategory(getString(R.string.settings_general_category)));
            startPos = getPreferenceCount();

            // "General" category
            if (mItemHelper.showAboutItem) {
                //Appearance Settings
                appearancePref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.xos_new_setting_appearance_setting), "", null);
                addPreference(appearancePref);
            }

            if (mItemHelper.showLanguageItem){
                //Gesture pref
                gesturePref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.setting_title_gesture), "", null);
                addPreference(gesturePref);
            }

            if (mItemHelper.showFaqItem) {
                otherSettingsPref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.setting_list_others), "", null);
                addPreference(otherSettingsPref);
            }

            // The screen effect menu is gated on the same showEmailItem flag that built
            // screenEffectLabels in onCreate.
            if (!mItemHelper.showAboutItem && mItemHelper.showEmailItem) {
                //Describe "Screen Effect" with screenEffectPref
                screenEffectPref = BaseSettingItem.asItemMenus(0,
                        getString(R.string.settings_appearance_switch_effect),
                        screenEffectLabels,
                        prefs.screenEffectType,
                        this);
                addPreference(screenEffectPref);
            }
            // The grid menu opens with the running profile's grid id selected.
            if (!mItemHelper.showAboutItem && mItemHelper.showRatingItem) {
                //Describe "Grid Size" with gridSizePref
                gridSizePref = BaseSettingItem.asItemMenus(0, getString(R.string.setting_title_grid_size), gridSizeLabels, profile.gridSizeId, this);
                addPreference(gridSizePref);
            }

            // The text color menu opens with the singleton's mode selected. The working copy is
            // taken here if onValueSelected has not already taken it.
            if (!mItemHelper.showAboutItem && mItemHelper.showUpdateItem) {
                // Text color
                PaletteControls controls = PaletteControls.getInstance(getActivity());
                if (paletteControls == null) {
                    paletteControls = controls.copy();
                }

                int mode = controls.textColorMode;
                String[] title = getResources().getStringArray(R.array.setting_text_color_primary);
                textColorPref = BaseSettingItem.asItemMenus(0, getString(R.string.setting_title_text_color), title, mode, this);
                addPreference(textColorPref);
            }

            addPreference(BaseSettingItem.asDividerCategory());
            addPreference(BaseSettingItem.asCategory(getString(R.string.settings_function_category)));

            //"Function" category items
            if (mItemHelper.showFeedbackItem) {
                //Search Setting
                searchSettingsPref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.setting_title_search), "", null);
                addPreference(searchSettingsPref);
            }

            // updateHideAppsState runs right after the item is added, so the item starts out
            // disabled if a change is already pending.
            if (mItemHelper.hideEnabled) {
                //AppHide pref
                hideAppsPref = BaseSettingItem.asItemWithEndSummary(0, getString(R.string.hide_apps_title), "", null);
                addPreference(hideAppsPref);
                updateHideAppsState();
            }

            onItemSelected(startPos);

            addPreference(BaseSettingItem.asDividerCategory());
            startPos = getPreferenceCount();

            if (mItemHelper.showPolicyItem) {
                //policy
                addPreference(BaseSettingItem.asItemWithEndSummary(0,
                        getString(R.string.setting_title_policy), "", null));
            }

            // The summary is "v" followed by the app's version name; for example, version name
            // "1.2.3" shows as "v1.2.3".
            if (mItemHelper.showUpdateItem) {
                //Check update
                String checkUpdate = "v" + DeviceUtils.getVersionName(getContext());
                String desksetting_update = getString(R.string.desksetting_update);
                updatePref = BaseSettingItem.asItemWithRightDirectionArrow(0, desksetting_update, checkUpdate, null);
                addPreference(updatePref);
            }

            // A red-point widget is added to the update item when the update manager reports an
            // update at the SETTING_PROMPT level.
            if (updatePref != null) {
                if (updateChecker != null && updateChecker.hasUpdateForLevel(UpdateLevel.SETTING_PROMPT)) {
                    updatePref.widgetResId = R.layout.preference_item_widget_red_point;
                }
            }

            onItemSelected(startPos);
        }
    }

}
