package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperInfo2;

import java.util.ArrayList;

/**
 * Screen-side callbacks; every int argument is an adapter position in the wallpaper list.
 */
public interface WallpaperDetailView {
    void updateItemState(int pos, boolean downloaded);
    void showWallpapers(MessageEvent event);
    void showMoreList(ArrayList<WallpaperInfo2> list);
    void showExtraList(ArrayList<WallpaperInfo2> list);
    void onDownloadFailed(int position);
    void onDownloadSuccess(int position);
}
