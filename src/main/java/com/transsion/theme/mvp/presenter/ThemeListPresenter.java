/*
 * Presenter contract for themes: paged lists, sections, groups, search, name and sort lookups,
 * details, flags, topics, deletion, preview groups, applying, reordering, counting and cache
 * clearing.
 */
package com.transsion.theme.mvp.presenter;

import com.transsion.theme.theme.model.OnlineTheme;

import java.util.ArrayList;

public interface ThemeListPresenter {
    void release();

    void loadThemeList(int page, String sortId);

    void loadThemeSection(int type, String sortId, boolean isHome);
    void loadThemeGroup(int type, String sortId, boolean isHome,
                            boolean isSuggest);

    void loadThemeByName(String name);

    void loadThemeBySort(int sortId);

    void loadThemeDetail(int type, String id);

    void loadWallpaperDetail(int type, String id);

    void loadSearchResult(String keyWords);

    void loadThemeFlags(int total, boolean isLocal, boolean isHome, boolean isDesktopOld);

    void loadTopicThemes(int id);

    void deleteTheme(String id);

    void loadPreviewGroup(int type, String name, boolean loadTop, boolean isLoaded);

    void applyTheme(String id, OnlineTheme theme, ArrayList<String> flag, int diy,
                 int font);

    void saveThemeOrder(String target, ArrayList<String> pkgNames);

    void loadThemeCount(int total);

    void clearCache();
}
