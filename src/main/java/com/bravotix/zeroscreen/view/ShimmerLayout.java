package com.bravotix.zeroscreen.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The placeholder shown while a page loads: its content pulses until the page is there.
 */
public class ShimmerLayout extends FrameLayout {
    private ObjectAnimator shimmer;

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgressView() {
        setVisibility(VISIBLE);
        if (shimmer == null) {
            shimmer = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0.4f);
            shimmer.setDuration(800);
            shimmer.setRepeatMode(ValueAnimator.REVERSE);
            shimmer.setRepeatCount(ValueAnimator.INFINITE);
        }
        shimmer.start();
    }

    public void hideProgressView() {
        if (shimmer != null) {
            shimmer.cancel();
        }
        setAlpha(1f);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (shimmer != null) {
            shimmer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
