/*
 * Builds the appearance settings list and applies the user's choices to shared launcher state.
 * onCreate prepares label tables keyed by setting value, registers for preference changes and
 * posts an exposure event. createPreferences, and onResume after a pause, call
 * updatePreferenceItems, which either creates each item or refreshes its selection in place;
 * whether an item is shown depends on a SettingItemHelper flag. Menu choices arrive in
 * onValueSelected, which saves the value, updates the cached profile, settings or palette, sets
 * change flags, notifies the launcher and posts an analytics event with before and after values. A
 * custom text color goes through ColorPickerDialog and returns in onColorChanged, and icon scale
 * edits arrive through onSharedPreferenceChanged.
 */
package com.transsion.xlauncher.setting;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.DeviceProfileHolder;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.library.colorpicker.ColorPickerDialog;
import com.transsion.xlauncher.library.colorpicker.OnColorChangedListener;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.MenuPreference;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.palette.PaletteUtils;

import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.text.NumberFormat;

/**
 * Settings page for the launcher's appearance options.
 */
public class AppearanceSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, MenuPreference.OnValueSelectedListener,
        OnColorChangedListener {
    /**
     * Launcher-wide settings object taken from LauncherAppState; it stays null when onCreate
     * closes the activity early, and updatePreferenceItems checks for that.
     */
    private SettingsPrefs settingsState;

    /**
     * Shared change flags: previewChanged disables the grid size item, and folderChanged is set
     * when the folder column count changes.
     */
    DynamicGridSettings.ChangeFlags changeState;
    /**
     * Cached device profile; onValueSelected swaps it for the app's current instance before
     * writing gridSizeId or folderColumns into it.
     */
    InvariantDeviceProfile deviceProfile;
    private SettingItemHelper settingItemHelper;

    BaseSettingItem iconSizeItem;
    /**
     * Icon scale labels and raw values share indexes, and lookupLabel maps a value string to the
     * label at the same position.
     */
    String[] iconScaleLabels;
    String[] iconScaleValues;

    BaseSettingItem screenEffectItem;
    /**
     * Screen effect label per type value; built only when the screen effect item is shown.
     */
    SparseArray<String> screenEffectNames;

    BaseSettingItem gridSizeItem;
    /**
     * Grid size id to display label; ids 7 and 8 are dropped when large grids are unsupported.
     */
    SparseArray<String> gridSizeNames;

    BaseSettingItem folderColumnItem;
    /**
     * Folder column value to label; it is rebuilt after an icon scale change so the labels follow
     * the folder grid's row count.
     */
    SparseArray<String> folderColumnNames;


    BaseSettingItem allAppsTypeItem;
    /**
     * Key 1 is the vertical and key 2 the horizontal all apps layout, matching the values of
     * settingsState.allAppsViewType.
     */
    SparseArray<String> allAppsTypeNames;

    SparseArray<String> folderThumbnailNames;

    MenuPreference textColorItem;
    /**
     * Created on the first custom color choice and reused after that; onConfigurationChanged
     * refreshes it while it is showing.
     */
    ColorPickerDialog colorPickerDialog;
    /**
     * Working copy of the palette singleton. It is taken again on every item build or refresh and
     * kept in step with the singleton when the text color changes.
     */
    PaletteControls paletteControls;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        // Without the app state or its settings the page cannot work, so the activity is closed
        // and every field below stays null.
        if (app == null || app.getSettingsPrefs() == null) {
            getActivity().finish();
            return;
        }
        changeState = LauncherAppState.getInstance().getChangeFlags();
        settingsState = app.getSettingsPrefs();
        deviceProfile = app.getInvariantDeviceProfile();
        settingItemHelper = new SettingItemHelper(getActivity());

        Resources res = getResources();
        // Each entry must be two integers joined by x; foldable screens use their own pair of
        // arrays.
        String[] entries = res.getStringArray(FoldableScreenUtils.isFoldableScreen ? R.array.setting_grid_entries_foldingscreen : R.array.setting_grid_entries);

        String[] entries2 = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] cols = entries[i].split("x");
            // The two numbers are swapped for display, so entry "4x5" becomes label "5×4". A part
            // that is not an integer makes parseInt throw.
            entries2[i] = String.format("%d×%d", Integer.parseInt(cols[1]), Integer.parseInt(cols[0]));
        }
        int[] values = res.getIntArray(FoldableScreenUtils.isFoldableScreen ? R.array.setting_grid_values_foldingscreen : R.array.setting_grid_values);

        gridSizeNames =  new SparseArray<>(values.length);
        for (int i = 0; i < values.length; i++) {
            // Entries and ids are paired by index, so the values array must be at least as long as
            // the entries.
            gridSizeNames.put(values[i], entries2[i]);
        }

        if (LauncherAppState.getInstanceNoCreate() != null && LauncherAppState.getContext() != null) {
            try {
                // When large grids are unsupported, ids 7 and 8 are withheld from the menu. Any
                // exception is only logged and leaves every id in the table.
                if (!Utilities.supportsLargeGrids(LauncherAppState.getContext())) {
                    gridSizeNames.remove(7);
                    gridSizeNames.remove(8);
                }
            } catch (Exception e) {
                CommonUtils.logErrorException("AppearanceSettings error:", e);
            }
        }

        // Icon size
        String[] skus = res.getStringArray(R.array.setting_icon_scale_entries);
        iconScaleLabels = new String[skus.length];
        NumberFormat percentFormat = ItelUtils.getLocalePercentFormat();
        for (int i = 0; i < skus.length; i++) {
            // Entries are whole percentages: "90" becomes 0.9 and is then formatted with the
            // locale's percent format, giving a label such as 90%.
            iconScaleLabels[i] = percentFormat.format(Integer.parseInt(skus[i]) / 100.0);
        }

        // The folder labels depend on the folder grid's current row count, read inside the helper.
        buildFolderColumnNames();

        res = getResources();
        skus = res.getStringArray(R.array.setting_folder_thunmnail_entries);
        for (int i = 0; i < skus.length; i++) {
            String[] cols = skus[i].split("x");
            // Unlike the grid labels, thumbnail entries keep their order: "2x3" stays "2×3".
            skus[i] = String.format("%d×%d", Integer.parseInt(cols[0]), Integer.parseInt(cols[1]));
        }
        values = res.getIntArray(R.array.setting_folder_thunmnail_values);
        folderThumbnailNames = new SparseArray<>(values.length);
        // The loop runs over the entries, so the values array needs at least as many items.
        for (int i = 0; i < skus.length; i++) {
            folderThumbnailNames.put(values[i], skus[i]);
        }

        res = getResources();
        iconScaleValues = res.getStringArray(R.array.setting_icon_scale_values);

        // All apps type
        allAppsTypeNames = new SparseArray<String>(2);
        allAppsTypeNames.put(1, res
                .getString(R.string.setting_title_all_apps_vertical));
        allAppsTypeNames.put(2, res
                .getString(R.string.setting_title_all_apps_horizontal));


        //screen effcet type
        if (settingItemHelper.showEmailItem) {
            Resources resources = getResources();
            int[] screenEffectTypeValues = resources.getIntArray(R.array.screen_effcet_values);
            String[] screenEffectNameSources = resources.getStringArray(R.array.scrren_effect_entries);

            screenEffectNames = new SparseArray<>(screenEffectTypeValues.length);
            for (int i = 0; i < screenEffectNameSources.length; i++) {
                screenEffectNames.put(screenEffectTypeValues[i], screenEffectNameSources[i]);
            }
        }

        // Paired with the unregister in onDestroy. Icon scale changes written to these preferences
        // then refresh the icon size summary.
        LauncherUtils.getXlauncherPrefs(getActivity())
                .registerOnSharedPreferenceChangeListener(this);

        BundleBuilder athenaBundle = BundleBuilder.create();
        athenaBundle.putString("pg_type", "1");
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_detail_exposure", athenaBundle.getBundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LauncherUtils.getXlauncherPrefs(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are refreshed in place, not rebuilt, and only after a pause; clearing the flag
        // makes a later resume without a pause skip this.
        if (paused) {
            updatePreferenceItems(false);
            paused = false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        DynamicGridSettings.logDebug("onSharedPreferenceChanged new profile key=" + key);

        final LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            Logger.logError("onSharedPreferenceChanged appState is null");
            return;
        }
        // Changes that arrive while the activity is gone or finishing are dropped, because the
        // code below needs the activity for resources and preferences.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.logError("onSharedPreferenceChanged getActivity is null.");
            return;
        }
        final InvariantDeviceProfile inv = app.getInvariantDeviceProfile();
        // Icon size
        if (!"ui_dynamic_grid_size".equals(key)) {
            if (iconSizeItem != null && "ui_dynamic_icon_size_scale".equals(key)) {
                final BundleBuilder b = BundleBuilder.create();
                b.putString("changed_scene_type", "1");
                b.putString("changed_scene_name", "icon_size");
                // The old summary is captured before it is replaced, so the analytics event
                // carries both values.
                b.putString("before", "" + iconSizeItem.summary);

                float scale = DynamicGridSettings.getIconSizeScale(getActivity());
                // The float is turned back into a string to find its label, so it must match an
                // icon scale value exactly: 0.9f gives "0.9" and 1f gives "1.0". With no match the
                // summary becomes null.
                iconSizeItem.summary = lookupLabel(iconScaleLabels, iconScaleValues, String.valueOf(scale));
                b.putString("after", "" + iconSizeItem.summary);
                notifyPreferenceChanged(iconSizeItem);

                if (folderColumnItem != null) {
                    // The folder icon size is the base size in pixels times the scale, truncated:
                    // 48dp at density 2 is 96px, and at scale 0.9 that gives 86.
                    DeviceProfileHolder.getInstance().folderGrid.updateIconSize(getActivity(),
                            (int) (Utilities.pxFromDp(inv.iconSize, getActivity().getResources().getDisplayMetrics()) * scale));
                    // The labels are rebuilt after the resize so they read the folder grid's rows
                    // as they now stand, and are then pushed into the menu item.
                    buildFolderColumnNames();
                    ((MenuPreference) folderColumnItem).setValues(folderColumnNames);
                    notifyPreferenceChanged(folderColumnItem);
                }
                LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", b.getBundle());
            }
        }
    }

    @Override
    protected void createPreferences() {
        updatePreferenceItems(true);
    }

    /**
     * Creates the items, or refreshes the ones that already exist.
     */
    private void updatePreferenceItems(final boolean selectedItem) {
        // A null settings object means onCreate gave up early, so the page is closed instead of
        // showing items.
        if (settingsState == null) {
            Logger.logError("updatePreferenceItems mSettingsState is null.");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        final LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app == null) {
            DynamicGridSettings.logError("DeviceProfileSettingsFragment updatePreferenceItems error, app not initail");
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.logError("updatePreferenceItems getActivity is null.");
            return;
        }

        // A full build starts from an empty list; a refresh keeps the existing items and only
        // updates their state.
        if (selectedItem) {
            clearPreferences();
        }
        // The count is taken after any clearing and before this method adds items; a full build
        // hands it to onItemSelected at the end.
        final int selectedKey = getPreferenceCount();
        final InvariantDeviceProfile inv = app.getInvariantDeviceProfile();
        final int folderCells = FolderUtils.maxFolderCells;

        // Icon size
        if (settingItemHelper.showPolicyItem) {
            // Large screens get no icon size item.
            if (!Utilities.isLargeScreen(getResources())) {
                // The summary comes from the profile's current scale, using the same exact string
                // match as in onSharedPreferenceChanged.
                String scaleSummary = lookupLabel(iconScaleLabels, iconScaleValues, String.valueOf(inv.iconScale));
                if (iconSizeItem != null) {
                    iconSizeItem.summary = scaleSummary;
                    notifyPreferenceChanged(iconSizeItem);
                } else {
                    iconSizeItem = BaseSettingItem.asItemWithEndSummary(R.drawable.ic_menu_icon_size,
                            getString(
                                    R.string.setting_title_icon_size),
                            scaleSummary, null);
                    addPreference(iconSizeItem);
                }
            }
        }

        String[] availGrids = Utilities.EMPTY_STRING_ARRAY;
        // screen effect type
        if (settingItemHelper.showEmailItem) {
            // Each block below follows one pattern. An existing item gets its selection from the
            // current state and the list is told it changed. Otherwise the item is created with
            // that selection and this fragment as listener, then added.
            if (screenEffectItem != null) {
                ((MenuPreference) screenEffectItem).setSelectedKey(settingsState.screenEffectType);
                notifyPreferenceChanged(screenEffectItem);
            } else {
                screenEffectItem = BaseSettingItem.asItemMenus(R.drawable.ic_menu_switch, getString(R.string.settings_appearance_switch_effect), screenEffectNames, settingsState.screenEffectType, this);
                addPreference(screenEffectItem);
            }
        }

        //Grid Size
        if (settingItemHelper.showRatingItem) {
            if (gridSizeItem != null) {
                ((MenuPreference) gridSizeItem).setSelectedKey(inv.gridSizeId);
                // The grid size cannot be changed while icons are pinned or while
                // changeState.previewChanged is set.
                gridSizeItem.setEnable(!settingsState.pinIconsSwitch && !changeState.previewChanged);
                notifyPreferenceChanged(gridSizeItem);
            } else {
                gridSizeItem = BaseSettingItem.asItemMenus(R.drawable.ic_menu_desktop_gird,
                        getString(R.string.setting_title_grid_size), gridSizeNames,
                        inv.gridSizeId, this);
                gridSizeItem.setEnable(!settingsState.pinIconsSwitch && !changeState.previewChanged);
                addPreference(gridSizeItem);
            }
        }

        //folder column
        if (settingItemHelper.showSystemItem) {
            if (folderColumnItem != null) {
                ((MenuPreference) folderColumnItem).setSelectedKey(inv.folderColumns);
                // Folder columns are locked only by the pinned icons switch.
                folderColumnItem.setEnable(!settingsState.pinIconsSwitch);
                notifyPreferenceChanged(folderColumnItem);
            } else {
                folderColumnItem = BaseSettingItem.asItemMenus(R.drawable.ic_menu_folder_column,
                        getString(R.string.setting_folder_column), folderColumnNames, inv.folderColumns, this);
                folderColumnItem.setEnable(!settingsState.pinIconsSwitch);
                addPreference(folderColumnItem);
            }
        }
        //text color
        if (settingItemHelper.showUpdateItem) {
            final PaletteControls controls = PaletteControls.getInstance(getActivity());
            // Any earlier working copy is replaced by a fresh copy of the singleton.
            paletteControls = controls.copy();
            if (textColorItem != null) {
                textColorItem.setSelectedKey(controls.textColorMode);
                notifyPreferenceChanged(textColorItem);
            } else {
                // Choice 3 in this menu opens the color picker in onValueSelected instead of
                // saving a mode.
                textColorItem = BaseSettingItem.asItemMenus(R.drawable.ic_menu_text_color,
                        getString(R.string.setting_title_text_color), getResources()
                                .getStringArray(R.array.setting_text_color_primary),
                        controls.textColorMode, this);
                addPreference(textColorItem);
            }
        }

        //all apps type
        if (settingItemHelper.showIconSizeItem) {
            if (allAppsTypeItem != null) {
                ((MenuPreference) allAppsTypeItem).setSelectedKey(settingsState.allAppsViewType);
                notifyPreferenceChanged(allAppsTypeItem);
            } else {
                allAppsTypeItem = BaseSettingItem.asItemMenus(R.drawable.ic_menu_all_apps_type,
                        getString(R.string.setting_title_all_apps_type), allAppsTypeNames,
                        settingsState.allAppsViewType, this);
                addPreference(allAppsTypeItem);
            }
        }

        // Only a full build selects an item, using the count taken before the items were added.
        if (selectedItem) {
            onItemSelected(selectedKey);
        }
    }

    @Override
    public boolean onValueSelected(final MenuPreference item, final int which) {
        // Does nothing and returns false when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger.logError("onMenuItemSelected getActivity is null or isFinishing");
            return false;
        }
        try {
            // Refresh the cached device profile
            LauncherAppState app = LauncherAppState.getInstance();
            // The app's profile instance may have been replaced since onCreate, and the writes
            // below must reach the current one. On failure the error is logged and the old
            // reference is kept.
            if (deviceProfile != app.getInvariantDeviceProfile()) {
                deviceProfile = app.getInvariantDeviceProfile();
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("SettingsActivity update mInv fail:", e);
        }

        // True for every choice except the custom color, which is completed later in
        // onColorChanged.
        boolean handled = true;
        final BundleBuilder b = BundleBuilder.create();
        b.putString("changed_scene_type", "1");

        PaletteUtils.logDebug(item.title + " onMenuItemSelected newValue = " + which);

        if (textColorItem != null && textColorItem == item) {
            b.putString("changed_scene_name", "text_color");
            b.putString("before", "" + textColorItem.getSelectedKey());

            final PaletteControls controls = PaletteControls.getInstance(getActivity());
            // The copy is still null if the text color item was never built.
            if (paletteControls == null) {
                paletteControls = controls.copy();
            }
            // The picker opens on the working copy's primary color; nothing is saved until
            // onColorChanged.
            if (3 == which) {
                // Custom color: let the user pick it in a dialog
                handled = false;
                if (colorPickerDialog == null) {
                    colorPickerDialog = new ColorPickerDialog();
                }
                colorPickerDialog.show(getActivity(), paletteControls.primaryColor, this);
                XApplication applicationContext = XApplication.asXApplication(getActivity().getApplication());
                // A dialog that did show is registered with the application as its animated
                // dialog.
                if (applicationContext != null && colorPickerDialog.isShowing()) {
                    applicationContext.setAnimatedDialog(colorPickerDialog.getDialog());
                }
            } else {
                // themeChanged is set when the stored mode differs from the choice, and cleared
                // when the same mode is picked again.
                LauncherAppState.getInstance().getChangeFlags().themeChanged = controls.textColorMode != which;

                //save 'ui_dynamic_text_color_primary_mode'
                LauncherUtils.saveIntPref(getActivity(), "ui_dynamic_text_color_primary_mode", which);
                // The working copy and the singleton both take the new mode and recompute their
                // primary color, so the two stay in step.
                paletteControls.textColorMode = which;
                paletteControls.updateColorPrimary(getActivity());

                controls.textColorMode = which;
                controls.updateColorPrimary(getActivity());

                // The whole list is refreshed, then the launcher is told the primary color
                // changed.
                notifyDataChanged();
                LauncherCallbackHelper.notifyPrimaryColorChanged();
            }
            b.putString("after", "" + which);
        } else {
            //Grid Size
            if (gridSizeItem == item) {
                // The baseline is the stored id, not the menu's selection. Picking the current id
                // saves nothing, but before and after are still recorded.
                final int gridSizeId = DynamicGridSettings.getGridSizeId(getActivity());
                b.putString("changed_scene_name", "grid_size");
                b.putString("before", "" + gridSizeId);
                if (which != gridSizeId) {
                    DynamicGridSettings.saveGridSizeId(getActivity(), which);
                    // For example, stored id 5 and choice 6: 6 is saved and written into the
                    // profile, and iconSizeChanged becomes true when the profile held another id.
                    boolean isGridSize = deviceProfile.gridSizeId != which;
                    deviceProfile.gridSizeId = which;
                    if (isGridSize) {
                        DynamicGridSettings.logDebug("onMenuItemSelected new profile gridSizeId=" + which);
                    }

                    final LauncherAppState appState = LauncherAppState.getInstance();
                    appState.getChangeFlags().iconSizeChanged = isGridSize;
                    // The global profile-changed flag is derived from all change flags together,
                    // not only the one just set.
                    DynamicGridSettings.setProfileChanged(appState.getChangeFlags().hasAnyChange());
                    notifyPreferenceChanged(gridSizeItem);
                    LauncherCallbackHelper.notifyLauncherReload();
                }
                b.putString("after", "" + which);
                //all apps type
            } else if (allAppsTypeItem != null && allAppsTypeItem == item) {
                b.putString("changed_scene_name", "allapp_viewtype");
                b.putString("before", "" + settingsState.allAppsViewType);
                // The value is saved under settings_all_apps_view_type only when it differs, after
                // which the launcher is told its apps view changed.
                if (settingsState.allAppsViewType != which) {
                    settingsState.allAppsViewType = which;

                    LauncherUtils.saveIntPref(getActivity(), "settings_all_apps_view_type",
                            settingsState.allAppsViewType);
                    notifyPreferenceChanged(allAppsTypeItem);
                    LauncherCallbackHelper.notifyAppsViewChanged();
                }
                b.putString("after", "" + which);
                // screen effect type
            } else if (screenEffectItem != null && screenEffectItem == item) {
                b.putString("changed_scene_name", "screen_effecttype");
                b.putString("before", "" + settingsState.screenEffectType);
                // The screen effect is saved and its item refreshed, but no launcher callback is
                // sent.
                if (settingsState.screenEffectType != which) {
                    settingsState.screenEffectType = which;
                    LauncherUtils.saveIntPref(getActivity(), "settings_screen_effect_type",
                            settingsState.screenEffectType);

                    notifyPreferenceChanged(screenEffectItem);
                }
                b.putString("after", "" + which);
                // folder column
            } else if (folderColumnItem != null && folderColumnItem == item) {
                // The baseline is the stored column count. A new value is saved, written into the
                // cached profile and flagged in folderChanged, and the launcher is reloaded.
                final int folderColumnId = DynamicGridSettings.getFolderColumns(getActivity());
                b.putString("changed_scene_name", "folder_colum");
                b.putString("before", "" + folderColumnId);

                if (which != folderColumnId) {
                    LauncherUtils.saveIntPref(getActivity(), "ui_dynamic_folder_columns", which);

                    boolean folderChanged = deviceProfile.folderColumns != which;
                    deviceProfile.folderColumns = which;
                    changeState.folderChanged = folderChanged;
                    notifyPreferenceChanged(folderColumnItem);
                    LauncherCallbackHelper.notifyLauncherReload();
                }
                b.putString("after", "" + which);
            }
        }

        // Sent for every call that reaches this point, including unchanged choices and the custom
        // color before it is picked. An item that matches no branch sends only the scene type.
        LauncherPreAnalytics.postAthenaEvent("launcher_setting_change_set", b.getBundle());
        return handled;
    }

    @Override
    public void onColorChanged(int color) {
        PaletteUtils.logDebug("onColorChanged color = " + Integer.toHexString(color));
        // Needs textColorItem, which exists whenever the picker was opened from it. The list is
        // notified only when the item moves to choice 3 from another mode.
        if (textColorItem.getSelectedKey() != 3) {
            notifyPreferenceChanged(textColorItem);
        }
        textColorItem.setSelectedKey(3);

        boolean textColorModeChanged;
        boolean isSameThemeColor;

        final LauncherAppState app = LauncherAppState.getInstance();
        final PaletteControls controls = PaletteControls.getInstance(getActivity());
        // themeChanged becomes true if the mode was not yet custom or if the color differs from
        // the stored theme color.
        textColorModeChanged = controls.textColorMode != 3;
        isSameThemeColor = controls.themeColor != color;
        controls.textColorMode = 3;
        controls.themeColor = color;

        app.getChangeFlags().themeChanged = (textColorModeChanged || isSameThemeColor);
        // Each value is saved only when it changed, so picking a second custom color saves the
        // color but not the mode again.
        if (textColorModeChanged) {
            LauncherUtils.saveIntPref(getActivity(), "ui_dynamic_text_color_primary_mode", 3);
        }
        if (isSameThemeColor) {
            LauncherUtils.setTextColorPrimaryUser(getActivity(), color);
        }

        // The working copy takes the color as both theme and primary color, so the next picker
        // opens on it.
        if (paletteControls != null) {
            paletteControls.textColorMode = 3;
            paletteControls.themeColor = color;
            paletteControls.primaryColor = paletteControls.themeColor;
        }
        LauncherCallbackHelper.notifyPrimaryColorChanged();
    }

    @Override
    public boolean shouldStartActivity(@NonNull final View view, @NonNull final BaseSettingItem preference, final int which) {
        // Only the icon size item has an action, matched by title and handed to SettingItemHelper;
        // the method returns false for every item.
        if (getActivity() != null && !getActivity().isFinishing() && settingsState != null) {
            if (iconSizeItem != null && TextUtils.equals(preference.title, iconSizeItem.title)) {
                settingItemHelper.clickIconSizeItem();
            }
        }

        return false;
    }

    @Override
    public Bundle getActivityOptions(final View view) {
        return Launcher.getActivityLaunchOptions(view, view.getContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open picker is refreshed for the new configuration.
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.getDialog().refresh();
        }
    }

    /**
     * Searches the shorter of the two arrays for an exact string match and returns the label at
     * the same index; null inputs or no match give null. With values {"0.9","1.0"} and labels
     * {"90%","100%"}, "1.0" returns "100%".
     */
    public String lookupLabel(final String[] array, final String[] values, final String value) {
        if (array == null || value == null || values == null) {
            return null;
        }
        int length = Math.min(array.length, values.length);
        for (int i = 0; i < length; i++) {
            if (TextUtils.equals(values[i], value)) {
                return array[i];
            }
        }
        return null;
    }

    /**
     * Each label pairs the entry's second number with the folder grid's current rows: entry "3x4"
     * with 5 rows becomes "4×5", and the first number is not shown. Values are paired by index, so
     * they need at least as many items. Each call replaces the previous table.
     */
    private void buildFolderColumnNames() {
        final Resources res = getResources();
        final String[] skus = res.getStringArray(R.array.setting_folder_column_entries);
        int length = skus.length;
        final String[] entries = new String[length];
        final int cells = LauncherAppState.cellCount;
        final int rows = DeviceProfileHolder.getInstance().folderGrid.rows;
        for (int i = 0; i < skus.length; i++) {
            String[] cols = skus[i].split("x");
            entries[i] = String.format("%d×%d", Integer.parseInt(cols[1]), rows);
        }

        int[] values = res.getIntArray(R.array.setting_folder_column_values);
        folderColumnNames = new SparseArray<>(values.length);
        for (int i = 0; i < length; i++) {
            folderColumnNames.put(values[i], entries[i]);
        }
    }

}
