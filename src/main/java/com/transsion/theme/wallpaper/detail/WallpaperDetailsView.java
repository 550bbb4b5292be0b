/*
 * Callbacks the detail presenter drives: show one wallpaper, show a recommendation list, and
 * report download and load results by wallpaper id.
 */
package com.transsion.theme.wallpaper.detail;

import androidx.annotation.MainThread;

import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import java.util.ArrayList;

public interface WallpaperDetailsView {
    void showWallpaper(MessageEvent msg);

    void showWallpaperList(ArrayList<WallpaperItem> list);

    void onDownloadResult(int wallpaperId, boolean success);

    @MainThread
    void onLoadFinished(int wallpaperId);

    void onLoadFailed(int wallpaperId);
}
