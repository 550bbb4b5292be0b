/*
 * Builds the launcher's search settings screen as a list of switch items, each tagged with an
 * integer extra value, and writes every toggle back to the shared LauncherPrefs model and to
 * SettingPreferences. onCreate fetches the prefs model from LauncherAppState, and
 * createPreferences reads it to set each switch's starting state. Some rows appear only when the
 * hot-apps source, the news config, the Branch search flag or theme visibility allow them. Taps
 * arrive through shouldStartActivity, which passes switch items to onSearchSwitchChanged, where
 * the extra value picks a model field and a storage key. If the app state or activity is
 * unavailable, setup finishes the activity instead of building rows.
 */
package com.transsion.xlauncher.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;
import com.transsion.xlauncher.library.settingbase.PreferenceItem;
import com.transsion.xlauncher.library.settingbase.SwitchPreferenceItem;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.search.model.NewsCache;

import io.branch.search.BranchNavigatorClient;
import io.branch.search.Linkable;

public class SearchSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Set only in onCreate and left null when LauncherAppState has no instance; createPreferences
     * and shouldStartActivity both bail out on null, so no switch handler runs without it.
     */
    private LauncherPrefs settingsModel;

    /**
     * Maps the switch's extra value, given when the item was built in createPreferences, to one
     * model field and one stored key. For example, value 5 sets contactsSearchEnabled and stores
     * "contacts_search". A value with no case, such as 9, leaves key null, so nothing is
     * persisted.
     */
    private void onSearchSwitchChanged(SwitchPreferenceItem preference, View v) {
        // The new state is the inverse of the item's current checked flag.
        boolean newValue = !preference.checked;

        String key = null;

        int value = preference.getExtraValue();

        // Runs before the switch, so the view is updated even when case 15 returns early or the
        // value has no case.
        preference.setCheckedInView(v, newValue);

        switch (value) {
            case 1:
                settingsModel.recentAppCardEnabled = newValue;
                key = "recent_app_card";
                break;
            case 2:
                settingsModel.instantAppCardEnabled = newValue;
                key = "instant_app_card";
                break;
            case 3:
                settingsModel.unusedFlag = newValue;
                key = "news_flows_card";
                break;
            case 4:
                settingsModel.appSearchEnabled = newValue;
                key = "app_search";
                break;
            case 5:
                settingsModel.contactsSearchEnabled = newValue;
                key = "contacts_search";
                break;
            case 6:
                settingsModel.audioSearchEnabled = newValue;
                key = "audio_search";
                break;
            case 7:
                settingsModel.documentSearchEnabled = newValue;
                key = "document_search";
                break;
            case 8:
                settingsModel.settingSearchEnabled = newValue;
                key = "setting_search";
                break;
            case 10:
                settingsModel.instantAppSearchEnabled = newValue;
                key = "instantapp_search";
                break;
            case 11:
                settingsModel.themeSearchEnabled = newValue;
                key = "theme_search";
                break;
            case 12:
                settingsModel.searchHistoryCardEnabled = newValue;
                key = "search_history_card";
                break;
            case 13:
                settingsModel.hotAppsCardEnabled = newValue;
                key = "hot_apps_card";
                break;
            case 14:
                settingsModel.hotNewsCardEnabled = newValue;
                key = "hot_news_card";
                break;
            case 15:
                // Only this case acts on something beyond the model and stored flag; when getSdkInstance()
                // returns null, nothing is written.
                Linkable branchNavigatorClient = BranchNavigatorClient.getSdkInstance();
                // Without an SDK instance the method returns before touching the model or storage,
                // so the settings_branch flag keeps its old value.
                if (branchNavigatorClient == null) {
                    return;
                }
                settingsModel.settingsBranchEnabled = newValue;
                // Enabling starts a Branch session; disabling ends it and also resets the guide
                // show time through BranchHelper.
                if (newValue) {
                    branchNavigatorClient.startSession();
                } else {
                    branchNavigatorClient.endSession();
                    BranchHelper.resetGuideShowTime();
                }
                key = "settings_branch";
                break;
            case 16:
                settingsModel.appStoreSearchEnabled = newValue;
                key = "settings_app_store_search";
                break;
            default:
                break;
        }

        // The key is empty only when no case matched, so only recognised values reach persistent
        // storage.
        if (!TextUtils.isEmpty(key)) {
            SettingPreferences.putBoolean(getActivity(), key, newValue);
        }
    }

    /**
     * Rebuilds the item list from settingsModel. Each switch's extra value must match the case
     * used in onSearchSwitchChanged, or toggling it would update the wrong field or none at all.
     */
    @Override
    protected void createPreferences() {
        // The same guard as onCreate, repeated because onCreate may have returned without setting
        // settingsModel.
        if (settingsModel == null || getActivity() == null
                || getActivity().isFinishing()) {
            LauncherLog.d("SearchSettingsFragmentupdatePreferenceItems error.");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        addPreference(PreferenceItem.createCategory(
                getString(R.string.settings_search_page_category).toUpperCase()));

        SwitchPreferenceItem preference;

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.search_setting_search_history),
                "", 12, true);
        preference.setChecked(settingsModel.searchHistoryCardEnabled);
        addPreference(preference);

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.launcher_search_title_grid_apps),
                "", 1, true);
        preference.setChecked(settingsModel.recentAppCardEnabled);
        addPreference(preference);

        // The hot apps row is offered only for source values 1, 3 or 4; a source of 2, for
        // example, hides it.
        int hotAppsOpenValue = settingsModel.hotAppsSource;
        if (hotAppsOpenValue == 1 || hotAppsOpenValue == 3 || hotAppsOpenValue == 4) {
            preference = PreferenceItem.createCheckItemWithValue(0,
                    getString(R.string.xads_icon_ad_title_promotion),
                    "", 13, true);
            preference.setChecked(settingsModel.hotAppsCardEnabled);
            addPreference(preference);
        }
        // Hot news needs both the news config and the push-side hot news flag; if either is off,
        // the row is not added.
        if (NewsCache.isNewsConfigEnabled() && PushHelper.getInstance(getContext()).isHotNewsEnabled()) {
            preference = PreferenceItem.createCheckItemWithValue(0, getString(R.string.zs_hot_news),
                    "", 14, true);
            preference.setChecked(settingsModel.hotNewsCardEnabled);
            addPreference(preference);
        }

        addPreference(PreferenceItem.createHeadCategory(
                getString(R.string.setting_searchable_items).toUpperCase()));

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.launcher_search_title_app),
                "", 4, true);
        preference.setChecked(settingsModel.appSearchEnabled);
        addPreference(preference);

        // The same Branch check also gates the privacy section below, so the app store row (value
        // 16) and the personalization row (value 15) appear together or not at all.
        if (BranchHelper.isSearchBranchOpen()) {
            preference = PreferenceItem.createCheckItemWithValue(0,
                    getString(R.string.google_play),
                    "", 16, true);
            preference.setChecked(settingsModel.appStoreSearchEnabled);
            addPreference(preference);
        }

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.launcher_search_title_contact),
                "", 5, true);
        preference.setChecked(settingsModel.contactsSearchEnabled);
        addPreference(preference);

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.zs_search_title_audio),
                "", 6, true);
        preference.setChecked(settingsModel.audioSearchEnabled);
        addPreference(preference);

        preference = PreferenceItem.createCheckItemWithValue(0,
                getString(R.string.settings_button_text),
                "", 8, true);
        preference.setChecked(settingsModel.settingSearchEnabled);
        addPreference(preference);

        // The theme row (value 11) is skipped when ThemeActivityInfo says themes should be hidden
        // for this activity.
        if (!ThemeActivityInfo.needHideTheme(getActivity())) {
            preference = PreferenceItem.createCheckItemWithValue(0,
                    getString(R.string.activity_tab_theme),
                    "", 11, true);
            preference.setChecked(settingsModel.themeSearchEnabled);
            addPreference(preference);
        }
        if (BranchHelper.isSearchBranchOpen()) {
            addPreference(PreferenceItem.createHeadCategory(getString(R.string.privacy_setting)));
            preference = PreferenceItem.createCheckItemWithValue(0,
                    getString(R.string.personalization),
                    getString(R.string.personalization_content),
                    15, true);
            preference.setChecked(settingsModel.settingsBranchEnabled);
            addPreference(preference);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInstanceOrNull checks for an existing app state; getInstance is called only after
        // that check passes.
        LauncherAppState app = LauncherAppState.getInstanceOrNull();
        if (app == null || getActivity() == null
                || getActivity().isFinishing()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        settingsModel = LauncherAppState.getInstance().getLauncherPrefs();
    }

    @Override
    public Bundle getActivityOptions(View v) {
        return Launcher.getLaunchOptions(v, v.getContext());
    }

    @Override
    public boolean shouldStartActivity(View preference, BaseSettingItem item, int position) {
        if (getActivity() == null || getActivity().isFinishing() || settingsModel == null) {
            return false;
        }

        if (item instanceof SwitchPreferenceItem) {
            onSearchSwitchChanged((SwitchPreferenceItem) item, preference);
            return true;
        }

        return super.shouldStartActivity(preference, item, position);
    }
}
