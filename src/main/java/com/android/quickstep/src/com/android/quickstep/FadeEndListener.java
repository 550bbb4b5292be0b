package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.SurfaceControl;

import java.util.List;

/**
 * At the end of the fade the surfaces are left at its end: the wallpaper fully shown, the faded
 * out surfaces hidden.
 */
class FadeEndListener extends AnimatorListenerAdapter {
    final boolean fadeWallpaper;
    final List<SurfaceControl> surfaces;
    final SurfaceControl.Transaction transaction;

    FadeEndListener(boolean fadeWallpaper, List<SurfaceControl> surfaces,
            SurfaceControl.Transaction transaction) {
        this.fadeWallpaper = fadeWallpaper;
        this.surfaces = surfaces;
        this.transaction = transaction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (SurfaceControl surface : surfaces) {
            if (surface.isValid()) {
                if (fadeWallpaper) {
                    transaction.setAlpha(surface, 1f);
                } else {
                    transaction.setVisibility(surface, false);
                }
            }
        }
        transaction.apply();
    }
}
