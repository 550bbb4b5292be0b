/*
 * Drives the blur-in of the split-shortcut overlay from a float ValueAnimator. On each frame it
 * scales the blur radius of a main blur drawable and two side blur drawables, and fades the
 * container, the two side layouts and their icons. The drawables arrive through one-element arrays
 * that are filled by other code, and frames that arrive before all three exist are skipped.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.transsion.itel.launcher.R;

class RecentsBlurAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {
    final SplitShortcutAdapter owner;
    /**
     * One-element holders passed in by the adapter; slot 0 stays null until a drawable is stored
     * there.
     */
    final BackgroundBlurDrawable[] mainBlur;
    final BackgroundBlurDrawable[] leftBlur;
    final BackgroundBlurDrawable[] rightBlur;
    final LinearLayout container;
    final RelativeLayout leftLayout;
    final RelativeLayout rightLayout;
    final ImageView leftIcon;
    final ImageView rightIcon;

    RecentsBlurAnimatorUpdate(
            SplitShortcutAdapter adapter,
            BackgroundBlurDrawable[] mainBlur,
            BackgroundBlurDrawable[] leftBlur,
            BackgroundBlurDrawable[] rightBlur,
            LinearLayout container,
            RelativeLayout leftLayout,
            RelativeLayout rightLayout,
            ImageView leftIcon,
            ImageView rightIcon) {
        owner = adapter;
        this.mainBlur = mainBlur;
        this.leftBlur = leftBlur;
        this.rightBlur = rightBlur;
        this.container = container;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // A frame that arrives before all three drawables exist changes nothing, not even alpha.
        if (mainBlur[0] == null || leftBlur[0] == null || rightBlur[0] == null) {
            return;
        }
        // The animated value must be a Float. Container alpha maps 0..1 to 0.4..0.9, so a value of
        // 0.5 gives 0.65.
        container.setAlpha((float) ((float) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 0.5) + 0.4));
        // Radius follows the animation's fraction, not its value: at fraction 0.5 this is 60,
        // giving the main blur a radius of 160 and each side a radius of 60.
        float animatedFraction = valueAnimator.getAnimatedFraction() * 120.0f;
        mainBlur[0].setBlurRadius(((int) animatedFraction) + 100);
        container.setBackground(mainBlur[0]);
        // The side colors are re-read from resources, and the drawables are set again as
        // backgrounds, on every frame.
        leftBlur[0].setColor(owner.context.getResources().getColor(R.color.recent_to_display_left_background_color));
        leftBlur[0].setBlurRadius((int) animatedFraction);
        leftLayout.setBackground(leftBlur[0]);
        leftLayout.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
        rightBlur[0].setColor(owner.context.getResources().getColor(R.color.recent_to_display_right_background_color));
        rightBlur[0].setBlurRadius((int) animatedFraction);
        rightLayout.setBackground(rightBlur[0]);
        rightLayout.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        leftIcon.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
        rightIcon.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
