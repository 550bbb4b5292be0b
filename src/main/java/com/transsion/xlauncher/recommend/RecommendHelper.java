package com.transsion.xlauncher.recommend;

/**
 * Told by the model around a theme change, so the recommended apps can reload their icons.
 */
public interface RecommendHelper {
    void onThemeChanging();

    void onThemeChanged();
}
