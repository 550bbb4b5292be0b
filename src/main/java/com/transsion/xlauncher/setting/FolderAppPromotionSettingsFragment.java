/*
 * Settings screen with a single switch that turns the folder promotion bar on or off. onCreate
 * takes the LauncherPrefs object from LauncherAppState, createPreferences builds the switch from
 * its folderPromotionBarEnabled value, and shouldStartActivity handles taps on that switch. When
 * launcher state is missing or the host activity is finishing, the fragment closes the activity
 * instead of showing anything.
 */
package com.transsion.xlauncher.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;

public class FolderAppPromotionSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Stays null when LauncherAppState has no instance at onCreate, which is why every method
     * checks it before use.
     */
    private LauncherPrefs promotionState;

    private CheckableSetting promotionPreference;

    @Override
    protected void createPreferences() {
        // Without prefs there is no value for the switch, so the host activity is closed instead
        // of showing an empty screen.
        if (promotionState == null || getActivity() == null || getActivity().isFinishing()) {
            LauncherLog.d("OtherSettingsFragment updatePreferenceItems error.");
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        promotionPreference = BaseSettingItem.asItemSwitch(0,
                getString(R.string.xads_icon_ad_title_promotion), "");
        // The switch starts from the in-memory prefs value, not from a fresh read of stored
        // settings.
        promotionPreference.setChecked(promotionState.folderPromotionBarEnabled);
        addPreference(promotionPreference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState launcher = LauncherAppState.getInstanceOrNull();
        if(launcher == null || getActivity() == null || getActivity().isFinishing()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        promotionState = launcher.getLauncherPrefs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean shouldStartActivity(View view, BaseSettingItem preference, int position) {
        if(getActivity() == null || getActivity().isFinishing() || promotionState == null) {
            return false;
        }
        // Taps are matched by key, so only the switch created in createPreferences is handled
        // here.
        if (promotionPreference != null && TextUtils.equals(preference.key, promotionPreference.key)) {
            // The new value is the inverse of the switch's current state: a checked switch writes
            // false.
            boolean isChecked = !promotionPreference.checked;
            promotionPreference.setChecked(view, isChecked);
            // The value is saved under this settings key and then copied into the shared
            // LauncherPrefs object, so the stored and in-memory values match.
            SettingPreferences.putBoolean(getActivity(), "settings_folder_app_promotion_bar", isChecked);
            promotionState.folderPromotionBarEnabled = isChecked;
            LauncherLog.d("onPreferenceClick app promotion newValue=" + isChecked);
            // Returning true marks the tap handled; taps on other items go to the base class.
            return true;
        }
        return super.shouldStartActivity(view, preference, position);
    }
}
