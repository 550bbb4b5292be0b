/*
 * Forwards each animated angle, 0 to 360 degrees, to the drawable's setRotation, which stores it
 * and invalidates so the next draw turns the icon.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.animation.ValueAnimator;

class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RotatingWallpaperDrawable owner;

    RotateUpdateListener(RotatingWallpaperDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        owner.setRotation(v);
    }
}
