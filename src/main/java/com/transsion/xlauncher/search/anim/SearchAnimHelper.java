/*
 * Builds unstarted ValueAnimators for search views: two alpha fades that share one eased 150 ms
 * helper, and a scale pulse. Callers must start each animator themselves. Also prefixes search log
 * lines with a fixed tag.
 */
package com.transsion.xlauncher.search.anim;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.android.launcher3.LauncherAnimUtils;
import com.transsion.launcher.LauncherLog;

public class SearchAnimHelper {

    /**
     * Animates the view's alpha property through the given values. The cubic path (0.33, 0, 0.66,
     * 1) eases both ends, so the fade starts and stops slowly.
     */
    private static ValueAnimator animateAlpha(View target, float... values) {
        ValueAnimator animator = LauncherAnimUtils.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("alpha", values));
        animator.setDuration(150);
        animator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.66f, 1f));
        return animator;
    }

    /**
     * Fades from 0.7 rather than 1, so the target is assumed to sit at 0.7 alpha when shown.
     */
    public static ValueAnimator fadeOut(View target) {
        return animateAlpha(target, 0.7f, 0f);
    }

    public static ValueAnimator fadeIn(View target) {
        return animateAlpha(target, 0f, 0.7f);
    }

    /**
     * Grows both axes to 1.2 and back to 1 in 300 ms. A repeat count of 1 plays that twice, so one
     * pulse runs 600 ms and ends at normal size.
     */
    public static ValueAnimator pulse(View target) {
        ValueAnimator valueAnimator = LauncherAnimUtils.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.0f));
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(1);
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.00f, 0.1f, 1.00f));
        return valueAnimator;
    }

    public static void logInfo(String info) {
        LauncherLog.log("AppLocate --" + info);
    }
}
