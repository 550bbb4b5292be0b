/*
 * Stores and reads palette-related values through SettingPreferences: each getter and setter pair
 * uses the same string key, so a setter writes the value its matching getter returns. Each getter
 * passes a default for SettingPreferences to use; these are 2 for lightness, 0 for text color mode
 * and -1 for user color.
 */
package com.transsion.xlauncher.palette;

import android.content.Context;

import com.transsion.xlauncher.setting.SettingPreferences;

public class PaletteSettings {

    public static int getWallpaperLightness(Context context) {
        // The default 2 goes to SettingPreferences with this key, which setWallpaperLightness also
        // writes.
        return SettingPreferences.getInt(context, "wallpaper_lightness_value", 2);
    }

    public static String getLiveWallpaperComponent(Context context) {
        return SettingPreferences.getString(context, "live_wallpaper_component", "");
    }

    public static int getTextColorMode(Context context) {
        return SettingPreferences.getInt(context, "ui_dynamic_text_color_primary_mode", 0);
    }

    public static int getUserColor(Context context) {
        // A stored -1 returns the same result as the default -1, so this getter cannot tell them
        // apart.
        return SettingPreferences.getInt(context, "ui_dynamic_color_primary_user", -1);
    }

    public static String getWallpaperHash(Context context) {
        return SettingPreferences.getString(context, "wallpaper_hash_value", "");
    }

    public static void setWallpaperLightness(Context context, int value) {
        SettingPreferences.putInt(context, "wallpaper_lightness_value", value);
    }

    public static void setLiveWallpaperComponent(Context context, String value) {
        SettingPreferences.putString(context, "live_wallpaper_component", value);
    }

    public static void setTextColorMode(Context context, int value) {
        SettingPreferences.putInt(context, "ui_dynamic_text_color_primary_mode", value);
    }

    public static void setUserColor(Context context, int value) {
        SettingPreferences.putInt(context, "ui_dynamic_color_primary_user", value);
    }

    public static void setWallpaperHash(Context context, String value) {
        // Writes the key read by getWallpaperHash; the value is passed on unchecked.
        SettingPreferences.putString(context, "wallpaper_hash_value", value);
    }
}
