/*
 * Runnable that opens the local wallpaper settings screen in this app's own package, using the
 * wallpaper adapter's context, and logs any failure instead of throwing it.
 */
package com.transsion.xlauncher.themewidget;

import android.content.Context;
import android.content.Intent;

import com.android.launcher3.Utilities;
import com.transsion.theme.local.view.WallpaperSettingActivity;

import app.util.CommonUtils;

class WallpaperSettingsLauncher implements Runnable {
    final WallpaperAdapter adapter;

    WallpaperSettingsLauncher(WallpaperAdapter wallpaperAdapter) {
        adapter = wallpaperAdapter;
    }

    @Override
    public void run() {
        Context context = adapter.context;
        String[] localWallpaper = Utilities.EMPTY_STRING_ARRAY;
        try {
            Intent intent = new Intent(context, WallpaperSettingActivity.class);
            intent.setPackage(context.getPackageName());
            intent.putExtra("internal_jump", true);
            // NEW_TASK lets the start work from a non-activity context; CLEAR_TOP brings an
            // existing instance forward by finishing the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent, null);
        } catch (Throwable t) {
            CommonUtils.logThrowable("jumpThemeLocalWallpaper error:", t);
        }
    }
}
