/*
 * Click handler that asks the wallpaper setting activity to show its popup window, anchored at the
 * clicked view.
 */
package com.transsion.theme.local.view;

import android.view.View;

class WallpaperSettingClickListener implements View.OnClickListener {
    final WallpaperSettingActivity activity;

    WallpaperSettingClickListener(WallpaperSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WallpaperSettingActivity.showPopupWindow(activity, view);
    }
}
