/*
 * Reads column and display counts for the theme, wallpaper, video, search and DIY lists from
 * integer resources of the application context. Each getter does a fresh lookup through
 * resources() and nothing is cached. The values therefore follow whatever resource qualifiers
 * apply to the current configuration; for example, another screen size can resolve to a different
 * column count.
 */
package com.transsion.theme.common.util;

import android.content.res.Resources;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;

public class ColumnConfig {
    public static int getWallpaperAllFragmentColumn() {
        return resources().getInteger(R.integer.wallpaper_all_fragment_column);
    }

    public static int getWallpaperTopicListColumn() {
        return resources().getInteger(R.integer.wallpaper_topic_list_column);
    }

    public static int getVideoShowListColumn() {
        return resources().getInteger(R.integer.video_show_list_column);
    }

    public static int getThemeTopicListColumn() {
        return resources().getInteger(R.integer.theme_topic_list_column);
    }

    public static int getThemeTopicRecommendColumn() {
        return resources().getInteger(R.integer.theme_topic_recommend_column);
    }

    public static int getThemeListItemColumn() {
        return resources().getInteger(R.integer.theme_list_item_column);
    }

    public static int getThemeAllFragmentDisplayNumber() {
        return resources().getInteger(R.integer.theme_all_fragment_display_number);
    }

    public static int getThemeAllFragmentColumn() {
        return resources().getInteger(R.integer.theme_all_fragment_column);
    }

    public static int getSearchThemeListColumn() {
        return resources().getInteger(R.integer.search_theme_list_column);
    }

    public static int getThemeLocalListColumn() {
        return resources().getInteger(R.integer.theme_local_list_column);
    }

    public static int getDiyThemeListColumn() {
        return resources().getInteger(R.integer.diy_theme_list_column);
    }

    /**
     * Called by every getter on every use; the result is whatever the app context's current
     * Resources resolve.
     */
    private static Resources resources() {
        return ThemeManager.getAppContext().getResources();
    }
}
