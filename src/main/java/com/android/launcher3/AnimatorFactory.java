package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.FloatProperty;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * The animator calls of {@link LauncherAnimUtils}, under the name the blur, guide and recents
 * code use; it adds the image fade of the blurred wallpaper.
 */
public class AnimatorFactory {

    public static final Interpolator DEFAULT_INTERPOLATOR = LauncherAnimUtils.DEFAULT_INTERPOLATOR;
    public static final Interpolator ENTER_INTERPOLATOR = LauncherAnimUtils.ENTER_INTERPOLATOR;
    public static final FloatProperty<View> VIEW_ALPHA = LauncherAnimUtils.VIEW_ALPHA;
    public static final FloatProperty<View> VIEW_TRANSLATE_X = LauncherAnimUtils.VIEW_TRANSLATE_X;
    public static final FloatProperty<View> VIEW_TRANSLATE_Y = LauncherAnimUtils.VIEW_TRANSLATE_Y;

    private static ObjectAnimator sVisibilityAnim;

    public static AnimatorSet createAnimatorSet() {
        return LauncherAnimUtils.createAnimatorSet();
    }

    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        return LauncherAnimUtils.ofPropertyValuesHolder(target, values);
    }

    public static ValueAnimator createAnimator(View target, PropertyValuesHolder... values) {
        return LauncherAnimUtils.ofPropertyValuesHolder(target, values);
    }

    public static ObjectAnimator create(View target, PropertyValuesHolder... values) {
        return LauncherAnimUtils.ofPropertyValuesHolder(target, values);
    }

    public static Animator.AnimatorListener forEndCallback(Runnable callback) {
        return LauncherAnimUtils.forEndCallback(callback);
    }

    public static boolean isAnimationRunning() {
        return LauncherAnimUtils.isAnimationRunning();
    }

    public static boolean isDockMenuAnimRunning() {
        return LauncherAnimUtils.isDockMenuAnimRunning();
    }

    public static void cancelVisibilityAnimation() {
        if (sVisibilityAnim != null) {
            sVisibilityAnim.cancel();
            sVisibilityAnim = null;
        }
    }

    /**
     * Fades the image in or out over the duration.
     */
    public static void animateVisibility(ImageView view, boolean visible, boolean animate,
            Interpolator interpolator, int duration) {
        cancelVisibilityAnimation();
        view.setVisibility(View.VISIBLE);
        if (!animate) {
            view.setAlpha(visible ? 1f : 0f);
            return;
        }
        sVisibilityAnim = ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.ALPHA, visible ? 1f : 0f));
        sVisibilityAnim.setDuration(duration);
        if (interpolator != null) {
            sVisibilityAnim.setInterpolator(interpolator);
        }
        sVisibilityAnim.start();
    }

    /**
     * Fades the image and runs the end action; with hide, the image is gone afterwards.
     */
    public static void animateVisibilityWithEndAction(ImageView view, boolean visible, boolean animate,
            Runnable endAction, boolean hide) {
        cancelVisibilityAnimation();
        LauncherAnimUtils.animateViewVisibility(view, visible, animate, endAction, false);
        if (!visible && hide && !animate) {
            view.setVisibility(View.GONE);
        }
    }
}
