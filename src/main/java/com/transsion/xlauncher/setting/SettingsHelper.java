package com.transsion.xlauncher.setting;

/**
 * Called by the theme model while it loads the theme in use. The settings it reads come from
 * SettingPreferences when they are asked for, so there is nothing to load ahead.
 */
public final class SettingsHelper {

    private SettingsHelper() {
    }

    public static void prepare() {
    }
}
