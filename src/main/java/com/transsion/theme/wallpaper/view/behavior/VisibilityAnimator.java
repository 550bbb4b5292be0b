/*
 * Slides a view down out of sight by its measured height, and back to its rest position, with
 * ViewPropertyAnimator; the hide takes 175 ms and the show 225 ms. The animator and the visibility
 * state are static, so every view driven through this class shares one state. hide and show return
 * false and do nothing when that state already matches.
 */
package com.transsion.theme.wallpaper.view.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import e.l.a.a.c_2;

// 通过Y方向平移隐藏和显示View
public class VisibilityAnimator {
    /**
     * Set while a slide runs and cleared when it ends, so a slide in the other direction can
     * cancel it first.
     */
    private static ViewPropertyAnimator animator;
    // 1：已隐藏，2：已显示
    private static int state = 2;

    /**
     * The listener nulls the shared animator once this animation finishes.
     */
    private static void animateTranslationY(View view, int translationY, long duration, TimeInterpolator interpolator) {
        animator = view.animate().translationY(translationY).setInterpolator(interpolator)
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator = null;
                    }
                });
    }

    public static boolean hide(View view) {
        if (state != 1) {
            if (animator != null) {
                animator.cancel();
                view.clearAnimation();
            }
            // The state flips at once, so a quick hide followed by show reverses from the view's
            // current offset.
            state = 1;
            // An unmeasured view has height 0, so it would not move.
            animateTranslationY(view, view.getMeasuredHeight(), 175, new e.l.a.a.a_2());
            return true;
        }
        return false;
    }

    public static boolean show(View view) {
        if (state != 2) {
            if (animator != null) {
                animator.cancel();
                view.clearAnimation();
            }
            state = 2;
            animateTranslationY(view, 0, 225, new c_2());
            return true;
        }
        return false;
    }
}
