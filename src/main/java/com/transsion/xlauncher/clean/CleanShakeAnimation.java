/*
 * Shakes the shortcuts and widgets of a CellLayout with one endlessly reversing ValueAnimator per
 * child, each offsetting the child in X and Y. startShake creates the animators and stores them in
 * a list. stopShake cancels them, which resets each child's translation through the cancel
 * listener, and then drops the list. A new startShake call replaces the stored list, so stopShake
 * reaches only the animators from the latest call.
 */
package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

import com.android.launcher3.CellLayout;
import com.transsion.launcher.Logger;

import java.util.ArrayList;

public class CleanShakeAnimation {

    private ArrayList<ValueAnimator> animators;

    public void startShake(CellLayout cellLayout, View view, boolean postFix) {
        if (cellLayout == null) {
            Logger.logError("CleanShakeAnimation layout is null");
            return;
        }
        int childCount = cellLayout.getShortcutsAndWidgetsChildCount();
        animators = new ArrayList<ValueAnimator>(childCount);
        // DURATION and DELAY are read with the same index, so each child gets a matched pair; the
        // index always stays in 0..11 through % 12.
        int[] DURATION = {370, 500, 400, 600, 450, 320, 510, 360,
                480, 380, 610, 520};
        int[] DELAY = {50, 140, 240, 270, 270, -150, -120, 10,
                110, 200, 150, 260};

        ViewGroup layout = cellLayout.getShortcutsAndWidgets();
        ShakeInterpolator interpolator = new ShakeInterpolator(1.5f);
        for (int i = 0; i < childCount; i++) {
            final View child = layout.getChildAt(i);
            // The clicked view and null children get no animator, so the list can hold fewer
            // entries than childCount.
            if (child == null || child == view) continue;
            ValueAnimator animator = ValueAnimator.ofFloat(-2, 2);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            int index;
            // With postFix, child 0 uses slot 1. Without it, for 5 children, child 0 uses slot 5
            // and child 4 uses slot 1; for 12 children, child 0 uses slot 0.
            if (postFix) {
                index = (i + 1) % 12;
            } else {
                index = (childCount - i) % 12;
            }
            animator.setDuration(DURATION[index]);
            animator.setStartDelay(DELAY[index]);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    child.setTranslationX(value);
                    // Y is the absolute value of X, so a value of -2 puts the child at (-2, 2) and
                    // a value of 2 at (2, 2).
                    if (value < 0) {
                        child.setTranslationY(-value);
                    } else {
                        child.setTranslationY(value);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Both cancel and end put the child back at zero translation, so stopping
                    // leaves no cell displaced.
                    super.onAnimationCancel(animation);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                }
            });
            animator.start();
            animators.add(animator);
        }
    }

    public void stopShake(CellLayout cellLayout) {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null) animator.cancel();
            }
            cellLayout.clearAnimation();
            animators.clear();
            animators = null;
        }
    }

    /**
     * Returns sin(input · π · cycles). With 1.5 cycles, input 1/3 gives 1 and input 1 gives -1, so
     * one pass ends on the opposite side from its peak.
     */
    static class ShakeInterpolator extends CycleInterpolator {

        private float amplitude;

        public ShakeInterpolator(float cycles) {
            super(cycles);
            amplitude = cycles;
        }

        @Override
        public float getInterpolation(float input) {
            return (float) Math.sin(input * Math.PI * amplitude);
        }
    }
}
