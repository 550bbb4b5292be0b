/*
 * Positive-button handler for the download reminder dialog: it captures the activity, wallpaper
 * and list position when the dialog is built, and on click asks the activity's presenter to
 * restart that download.
 */
package com.transsion.theme.wallpaper.detail;

import android.content.DialogInterface;

import com.transsion.theme.wallpaper.model.WallpaperBean;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final WallpaperDetailsActivity activity;
    final WallpaperBean wallpaper;
    final int position;

    DownloadConfirmListener(WallpaperDetailsActivity activity, WallpaperBean wallpaper, int position) {
        this.activity = activity;
        this.wallpaper = wallpaper;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((WallpaperDetailPresenter) activity.presenter).restartDownload(wallpaper, position);
    }
}
