/*
 * Builds short alpha animators for the app-locate view through one shared helper: fadeOut runs
 * alpha from 0.7 to 0 and fadeIn from 0 to 0.7. It also forwards app-locate log lines with a fixed
 * prefix.
 */
package com.transsion.xlauncher.search.applocate;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.android.launcher3.AnimatorFactory;
import app.util.CommonUtils;

public class AppLocateAnimations {
    public static ValueAnimator fadeOut(View view) {
        return createFadeAnimator(view, 0.7f, 0.0f);
    }

    public static ValueAnimator fadeIn(View view) {
        return createFadeAnimator(view, 0.0f, 0.7f);
    }

    private static ValueAnimator createFadeAnimator(View target, float... values) {
        ObjectAnimator fadeAnim = AnimatorFactory.create(target, PropertyValuesHolder.ofFloat("alpha", values));
        // Each fade lasts 150 ms, eased by a cubic curve with control points (0.33, 0) and (0.66,
        // 1).
        fadeAnim.setDuration(150L);
        fadeAnim.setInterpolator(androidx.core.view.animation.PathInterpolatorCompat.create(0.33f, 0.0f, 0.66f, 1.0f));
        return fadeAnim;
    }

    public static void logAppLocate(String msg) {
        CommonUtils.logConcat("AppLocate --", msg);
    }
}
