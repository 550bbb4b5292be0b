package com.android.launcher3;

/**
 * Hears a change of the launcher's look (the theme's colours).
 */
public interface OnConfigListener {

    void onThemeChanged();
}
