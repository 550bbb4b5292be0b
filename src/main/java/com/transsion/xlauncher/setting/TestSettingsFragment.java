package com.transsion.xlauncher.setting;

import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;

/**
 * Switches of the test modes that LauncherPrefs reads at its next load, one per stored key.
 */
public class TestSettingsFragment extends PreferenceFragmentCompat {
    private static final String[] KEYS = {"settings_all_test", "settings_log_on", "settings_zs_test",
            "settings_label_test", "settings_retrofit_test", "settings_flashapp_test",
            "settings_diapic_test", "settings_firebase_test", "settings_theme_test",
            "settings_push_test", "settings_import_db"};

    @Override
    protected void createPreferences() {
        for (String key : KEYS) {
            CheckableSetting item = BaseSettingItem.asItemSwitch(0, key, null);
            item.key = key;
            item.setChecked(SettingPreferences.getBoolean(getActivity(), key, false));
            addPreference(item);
        }
    }

    @Override
    public boolean shouldStartActivity(@NonNull View view, @NonNull BaseSettingItem item, int position) {
        if (item instanceof CheckableSetting && item.key != null && getActivity() != null) {
            CheckableSetting setting = (CheckableSetting) item;
            setting.setChecked(view, !setting.checked);
            SettingPreferences.putBoolean(getActivity(), item.key, setting.checked);
            return true;
        }
        return super.shouldStartActivity(view, item, position);
    }
}
