/*
 * Provides a FrameLayout whose height is set by code rather than by measurement. setEndHeight
 * stores a target in pixels. createHeightAnimator builds an integer animator that runs from the
 * current height to that target and writes each frame's value into the layout params through
 * setViewHeight. Set the target before creating the animator, since both ends are fixed at
 * creation, and the caller has to start the animator itself.
 */
package com.transsion.xlauncher.themewidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This layout is used to change height dynamically.
 */
public class ExpandLayout extends FrameLayout {
    /**
     * Target height in pixels; 0 until setEndHeight is called.
     */
    private int endHeight;

    public ExpandLayout(@NonNull Context context) {
        this(context, null);
    }

    public ValueAnimator createHeightAnimator(long duration, Interpolator interpolator) {
        // The start value is getHeight() at the moment of creation; for example, a current height
        // of 120 and an end height of 480 animate from 120 to 480 px.
        ValueAnimator va = ValueAnimator.ofInt(getHeight(), endHeight);
        va.setDuration(duration);
        va.setInterpolator(interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                setViewHeight(val);
            }
        });
        return va;
    }

    public int getEndHeight() {
        return endHeight;
    }

    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    public void setViewHeight(int height) {
        // Needs existing layout params, so the view must already be attached to a parent before
        // this is called.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    public ExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
