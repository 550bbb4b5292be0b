/*
 * Forwards every shared preference change, whatever the key, to IslSettingsManager.notifyCallbacks
 * for the manager given at construction.
 */
package com.transsion.xlauncher.library.widget;

import android.content.SharedPreferences;

class SharedPreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final IslSettingsManager settings;

    SharedPreferencesListener(IslSettingsManager settingsManager) {
        this.settings = settingsManager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        IslSettingsManager.notifyCallbacks(settings);
    }
}
