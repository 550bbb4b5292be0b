package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.view.SurfaceControl;

import java.util.List;

/**
 * Fades the surfaces with the animation: out, or in when they are the wallpaper that shows
 * again.
 */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final List<SurfaceControl> surfaces;
    final SurfaceControl.Transaction transaction;
    final boolean fadeWallpaper;

    FadeUpdateListener(List<SurfaceControl> surfaces, SurfaceControl.Transaction transaction,
            boolean fadeWallpaper) {
        this.surfaces = surfaces;
        this.transaction = transaction;
        this.fadeWallpaper = fadeWallpaper;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        float alpha = fadeWallpaper ? value : 1 - value;
        for (SurfaceControl surface : surfaces) {
            if (surface.isValid()) {
                transaction.setAlpha(surface, alpha);
            }
        }
        transaction.apply();
    }
}
