/*
 * Looks up the launch intent of one fixed package and fetches its icon from the launcher icon
 * cache, then hands the bitmap to a PreviewIconRunnable on the UI executor, which shows it in the
 * SaPalmSearchView preview.
 */
package com.transsion.xlauncher.search.view;

import android.content.Intent;
import android.graphics.Bitmap;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.BackgroundExecutor;

import java.util.Objects;

/**
 * 功能：用以异步获取安装包图标
 */
public final class LoadAppIconRunnable implements Runnable {
    public final SaPalmSearchView saPalmSearchView;

    @Override
    public final void run() {
        SaPalmSearchView saPalmSearchView = this.saPalmSearchView;
        Objects.requireNonNull(saPalmSearchView);
        try {
            Intent launchIntentForPackage = saPalmSearchView.getContext().getApplicationContext().
                    getPackageManager().getLaunchIntentForPackage("com.galviza.store");

            Bitmap icon = null;
            if (launchIntentForPackage != null) {
                // getInstanceNoCreate returns null when the launcher state does not exist yet, and
                // the icon then stays null.
                LauncherAppState instance = LauncherAppState.getInstanceNoCreate();
                if (instance != null) {
                    LauncherIconCache iconProvider2 = instance.getIconProvider();
                    if (iconProvider2 != null) {
                        icon = iconProvider2.getIcon(launchIntentForPackage, UserHandleCompat.myUserHandle());
                    }
                }
            }
            // Posted even with a null icon (package not installed, no app state or no icon
            // provider); PreviewIconRunnable skips a null bitmap, so the preview keeps its image.
            BackgroundExecutor.uiExecutor.execute(new PreviewIconRunnable(saPalmSearchView, icon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadAppIconRunnable(SaPalmSearchView saPalmSearchView) {
        this.saPalmSearchView = saPalmSearchView;
    }
}
