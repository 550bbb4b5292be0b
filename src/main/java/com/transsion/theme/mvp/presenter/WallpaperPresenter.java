/*
 * Presenter contract for wallpapers: list, group, item, sort and keyword loading; applying and
 * saving by id, target name and file path; deletion by path; reporting by id and user id.
 */
package com.transsion.theme.mvp.presenter;

public interface WallpaperPresenter {
    void release();

    void loadWallpaperList(int type, String sort);

    void loadWallpaperGroup(int sort, String name);

    void loadWallpaperItem(int sort, String name);

    void loadWallpaperBySort(int sortId);

    void loadWallpaperSearch(String keyWords);

    void applyWallpaper(int themeId, String targetName, String filePath);
    void saveWallpaper(int themeId, String targetName, String filePath);

    void deleteWallpaper(String wallpaperPath);

    void reportWallpaper(String id, String userId);
}
