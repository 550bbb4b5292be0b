/*
 * Dialog click listener that retries a wallpaper download: it keeps the activity, the bean and its
 * list position, and on click hands them to the activity's presenter.
 */
package com.transsion.theme.wallpaper.detail;

import android.content.DialogInterface;

import com.transsion.theme.wallpaper.model.WallpaperBean;

class RestartDownloadClickListener implements DialogInterface.OnClickListener {
    final WallpaperScrollDetailActivity activity;
    final WallpaperBean bean;
    final int position;

    RestartDownloadClickListener(WallpaperScrollDetailActivity activity, WallpaperBean bean, int position) {
        this.activity = activity;
        this.bean = bean;
        this.position = position;
    }

    /**
     * The button index in which is ignored, so any button wired to this listener restarts the
     * download. The activity's presenter must be a WallpaperDetailPresenter, or the cast throws.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((WallpaperDetailPresenter) activity.presenter).restartDownload(bean, position);
    }
}
