/*
 * Scales two layouts and their icons together from one ValueAnimator, applying the animated value
 * to both X and Y of all four views on every frame.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final  RelativeLayout taskLayout;
    final  ImageView taskIcon;
    final  RelativeLayout thumbLayout;
    final  ImageView thumbIcon;

    ScaleUpdateListener(SplitShortcutAdapter adapter, RelativeLayout tl, ImageView ti,
            RelativeLayout relativeLayout, ImageView thumbIcon) {

        this.taskLayout = tl;
        this.taskIcon = ti;
        this.thumbLayout = relativeLayout;
        this.thumbIcon = thumbIcon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value must be a Float or the cast throws; for example, 0.9 draws every view at 90%
        // of its size around its pivot.
        taskLayout.setScaleX((float)animation.getAnimatedValue());
        taskLayout.setScaleY((float)animation.getAnimatedValue());
        taskIcon.setScaleX((float)animation.getAnimatedValue());
        taskIcon.setScaleY((float)animation.getAnimatedValue());

        thumbLayout.setScaleX((float)animation.getAnimatedValue());
        thumbLayout.setScaleY((float)animation.getAnimatedValue());
        thumbIcon.setScaleX((float)animation.getAnimatedValue());
        thumbIcon.setScaleY((float)animation.getAnimatedValue());
    }
}
