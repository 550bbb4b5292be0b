package com.android.launcher3.util;

import android.content.SharedPreferences;

import com.android.launcher3.Launcher;

/**
 * Remembers, in the launcher's shared preferences, which onboarding steps the user has already
 * gone through.
 */
public class OnboardingPrefs<T extends Launcher> {

    protected final T mLauncher;
    protected final SharedPreferences mSharedPrefs;

    public OnboardingPrefs(T launcher, SharedPreferences sharedPrefs) {
        mLauncher = launcher;
        mSharedPrefs = sharedPrefs;
    }

    /** Records the step once; later calls leave the preferences untouched. */
    public void markSeen(String key) {
        if (!mSharedPrefs.getBoolean(key, false)) {
            mSharedPrefs.edit().putBoolean(key, true).apply();
        }
    }
}
