/*
 * Runs blur and alpha changes for a pair of layouts and their icons from one ValueAnimator: on
 * each frame the blur radius shrinks toward zero while the four views take the animator's value as
 * their alpha. The three drawables arrive through one-element arrays, so whoever builds the
 * listener can fill the slots after it is created.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.transsion.itel.launcher.R;

class BlurFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final  SplitShortcutAdapter owner;
    final  BackgroundBlurDrawable[] taskBlurs;
    final  BackgroundBlurDrawable[] thumbBlurs;
    final  BackgroundBlurDrawable[] floorBlurs;
    final  LinearLayout container;
    final  RelativeLayout taskLayout;
    final  ImageView taskIcon;
    final  RelativeLayout thumbLayout;
    final  ImageView thumbIcon;


    BlurFadeUpdateListener(SplitShortcutAdapter adapter,BackgroundBlurDrawable[] taskBlurs,BackgroundBlurDrawable[] thumbBlurs,BackgroundBlurDrawable[] floorBlurs,
            LinearLayout container, RelativeLayout tl, RelativeLayout relativeLayout,ImageView taskIcon,
            ImageView thumbIcon) {
        this.owner = adapter;
        this.taskBlurs = taskBlurs;
        this.thumbBlurs = thumbBlurs;
        this.floorBlurs = floorBlurs;
        this.container = container;
        this.taskLayout = tl;
        this.thumbLayout = relativeLayout;
        this.taskIcon = taskIcon;
        this.thumbIcon = thumbIcon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Nothing happens until all three array slots hold a drawable; a frame with any slot still
        // null is skipped entirely, views included.
        if (taskBlurs[0] == null || thumbBlurs[0] == null ||floorBlurs[0] == null) {
            return;
        }
        // The radius falls linearly with the interpolated fraction from 100 to 0; for example,
        // fraction 0.25 gives 75, and fraction 0.334 gives 66.6, which the int cast below
        // truncates to 66.
        float blurRadius = (1.0f - animation.getAnimatedFraction()) * 100f;
        // The tint is read from resources and reapplied on every frame, and only the container's
        // drawable gets it.
        final int selectColor = owner.context.getResources().getColor(R.color.recent_to_display_floor_background_color);
        taskBlurs[0].setColor(selectColor);
        taskBlurs[0].setBlurRadius((int)(blurRadius));
        thumbBlurs[0].setBlurRadius((int)(blurRadius));
        floorBlurs[0].setBlurRadius((int)(blurRadius));

        // Backgrounds are set again on each frame: the container gets the task drawable, the task
        // layout the thumb drawable, and the thumb layout the floor drawable.
        container.setBackground(taskBlurs[0]);
        taskLayout.setBackground(thumbBlurs[0]);
        thumbLayout.setBackground(floorBlurs[0]);

        // The animated value is cast to float, so the animator must produce Float values or these
        // casts throw.
        taskLayout.setAlpha((float)animation.getAnimatedValue());
        thumbLayout.setAlpha((float)animation.getAnimatedValue());
        taskIcon.setAlpha((float)animation.getAnimatedValue());
        thumbIcon.setAlpha((float)animation.getAnimatedValue());
    }
}
