/*
 * Extends RecyclerView with a factory for a height ValueAnimator. It keeps a reference to that
 * animator so a running animation can be stopped when the view leaves the window.
 */
package com.transsion.xlauncher.search.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that provides a height animator for expanding and collapsing.
 */
public class ExpandRecycleView extends RecyclerView {
    public static final Interpolator EXPAND_INTERPOLATOR = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    public static final Interpolator COLLAPSE_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.2f, 1f);
    private ValueAnimator animator;

    public ExpandRecycleView(Context context) {
        this(context, null);
    }

    public ExpandRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the animator unstarted, so the caller must start it. Each call replaces the stored
     * reference, so detach handling only reaches the latest animator.
     */
    public ValueAnimator animateToHeight(boolean anim, int startHeight, int endHeight) {
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        // true selects the expand curve and 250 ms; false selects the collapse curve and 200 ms.
        animator.setDuration(anim ? 250 : 200);
        animator.setInterpolator(anim ? EXPAND_INTERPOLATOR : COLLAPSE_INTERPOLATOR);
        animator.addUpdateListener(new ExpandHeightListener(this));
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            // Listeners are removed before cancel so that no end or cancel callbacks run for a
            // detached view.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
