/*
 * Connects the rotation animator's lifecycle to the drawable and its widget. Starting records the
 * time that finishIfElapsed measures against. Ending or cancelling clears the widget's enabled
 * flag through the owner's RotateOwner, which is cast to WallpaperRotateOwner.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RotateAnimatorListener extends AnimatorListenerAdapter {
    final RotatingWallpaperDrawable owner;

    RotateAnimatorListener(RotatingWallpaperDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // listener stays null until startRotation has run, so nothing is cleared before then.
        if (owner.listener != null) {
            ((SwitchWallpaperWidget.WallpaperRotateOwner) owner.listener).widget.enabled = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        if (owner.listener != null) {
            ((SwitchWallpaperWidget.WallpaperRotateOwner) owner.listener).widget.enabled = false;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        owner.startTime = System.currentTimeMillis();
    }
}
