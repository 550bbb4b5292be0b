/*
 * Declares the callbacks a wallpaper detail screen implements to receive wallpaper lists, per-item
 * download state, and download success or failure for an item position.
 */
package com.transsion.theme.wallpaper.detail;

import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import java.util.ArrayList;

public interface WallpaperDetailView {
    void updateItemState(int pos, boolean downloaded);
    void showWallpapers(MessageEvent event);
    void showMoreList(ArrayList<OnlineWallpaper> list);
    void showExtraList(ArrayList<OnlineWallpaper> list);
    /**
     * Both download callbacks identify the item by its position rather than by a wallpaper object.
     */
    void onDownloadFailed(int position);
    void onDownloadSuccess(int position);
}
