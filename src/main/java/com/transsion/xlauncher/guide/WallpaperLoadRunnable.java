/*
 * Applies posted wallpaper results on the guide's UI thread. It marks the guide loaded, enables
 * the welcome page's next button if that page's entrance has ended, and replaces the wallpaper
 * page's list.
 */
package com.transsion.xlauncher.guide;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

final class WallpaperLoadRunnable implements Runnable {
    final Guide guide;
    final ArrayList list;
    final Drawable drawable;

    WallpaperLoadRunnable(Guide guide, ArrayList list, Drawable drawable) {
        this.guide = guide;
        this.list = list;
        this.drawable =drawable;
    }

    @Override
    public void run() {
        guide.wallpaperLoaded = true;
        if (guide.welcomePage instanceof Guide.WelcomePage) {
            Guide.WelcomePage welcomePage = (Guide.WelcomePage) guide.welcomePage;
            Button nextButton = welcomePage.nextButton;
            if (nextButton != null) {
                // If the entrance animation has not ended yet, WelcomePage's own end listener
                // enables the button instead.
                nextButton.setEnabled(welcomePage.nextEnabled);
                if(welcomePage.nextEnabled){
                    // set the next button text start
                    welcomePage.nextButton.setText(R.string.guide_next_start);
                }
            }
        }
        // Expects the wallpaper page to exist; clearing before addAll replaces any earlier list
        // rather than appending to it.
        Guide.WallpaperPage wallpagePage = guide.wallpaperPage;
        ArrayList infos = list;
        Drawable wallpaperDrawable = drawable;
        wallpagePage.wallpapers.clear();
        wallpagePage.wallpapers.addAll(infos);
        wallpagePage.pendingDrawable = wallpaperDrawable;
        wallpagePage.wallpaperLoaded = true;
    }
}
