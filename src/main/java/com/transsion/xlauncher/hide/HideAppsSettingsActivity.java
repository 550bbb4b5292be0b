/*
 * Settings screen holding one switch for the pattern lock. The activity adds a
 * HideAppsSettingsFragment, which reads "key_hide_app_lock_switch" and the stored lock value on
 * each resume to set the switch. Tapping the switch clears both preferences when it is on, or
 * opens HideAppsLockPatternActivity when it is off.
 */
package com.transsion.xlauncher.hide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.bumptech.glide.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;

public class HideAppsSettingsActivity extends HideAppsBaseActivity {


    @Override
    public int getLayoutId() {
        return com.transsion.itel.launcher.R.layout.x_hide_setting_page;
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        // The fragment gets this activity before it is added, because shouldStartActivity needs it
        // to launch the pattern page.
        final HideAppsSettingsFragment f = new HideAppsSettingsFragment();
        f.setActivity(this);
        getFragmentManager().beginTransaction().add(R.id.content, f).commit();
        // Runs the pending add at once, so the fragment is attached before setUpViews returns.
        getFragmentManager().executePendingTransactions();
    }

    @Override
    protected boolean needCheckLock() {
        return false;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarTitle(getResources().getString(com.transsion.itel.launcher.R.string.hide_app_settings_title));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static class HideAppsSettingsFragment extends PreferenceFragmentCompat {
        private Context context;
        private CheckableSetting switchItem;
        private HideAppsSettingsActivity settingsActivity;

        /**
         * The context comes from LauncherAppState and is set only when that state exists.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            showDivider = false;
            setShowIcons(false);
            if (LauncherAppState.getInstanceNoCreate() == null) {
                return;
            }
            context = LauncherAppState.getAppContext();

        }


        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        /**
         * The switch shows on only when a lock value is stored and the switch preference is true.
         * Returning from the pattern page refreshes it here.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (switchItem != null) {
                if (HideAppsLockUtils.hasLockValue(context)) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean hideApps = sharedPref.getBoolean("key_hide_app_lock_switch", false);
                    if (hideApps) {
                        switchItem.setChecked(true);
                    } else {
                        switchItem.setChecked(false);
                    }
                } else {
                    switchItem.setChecked(false);
                }
                notifyPreferenceTitleChanged(switchItem.title);
            }

        }

        /**
         * Without launcher state, or with the host activity missing or finishing, no item is added
         * and the host is finished.
         */
        @Override
        public void createPreferences() {
            clearPreferences();
            if (LauncherAppState.getInstanceNoCreate() == null || getActivity() == null || getActivity().isFinishing()) {
                Logger.logError("HideAppsSettingsActivity updatePreferenceItems error.");
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }

            switchItem = BaseSettingItem.asHideAppItemSwitch(0,
                    getString(com.transsion.itel.launcher.R.string.hide_app_settings_patten), "");

            addPreference(switchItem);

        }

        @Override
        public Bundle getActivityOptions(View view) {
            return Launcher.getActivityLaunchOptions(view, view.getContext());
        }

        /**
         * Matches the tapped item by title. A checked switch is turned off along with both stored
         * values, while an unchecked one opens the pattern page and is left for onResume to
         * update. Returns false for every tap.
         */
        @Override
        public boolean shouldStartActivity(@NonNull View view, @NonNull BaseSettingItem item, int position) {
            if (switchItem != null && TextUtils.equals(item.title, switchItem.title)) {
                if (switchItem.checked) {
                    switchItem.setChecked(view, false);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("key_hide_app_lock_switch", false);
                    editor.apply();
                    SharedPreferences sharedPref1 = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor1 = sharedPref1.edit();
                    // Also clears the pattern hash that the confirm screen compares against.
                    editor1.putString("lock_value", "");
                    editor1.apply();
                } else {
                    if (settingsActivity != null) {
                        Intent toLockPage = new Intent(settingsActivity, HideAppsLockPatternActivity.class);
                        toLockPage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        HideAppsNavigator.startActivitySafe(settingsActivity, toLockPage);

                    }
                }
            }
            return false;
        }

        public void setActivity(HideAppsSettingsActivity settingsActivity) {
            this.settingsActivity = settingsActivity;
        }
    }

}
