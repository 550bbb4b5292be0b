/*
 * Drives a height animation for an ExpandRecycleView by copying each animated value into the
 * view's layout height and reapplying the params so it lays out again.
 */
package com.transsion.xlauncher.search.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import java.util.Objects;

/**
 * 功能：用于处理搜索结果列表的渐开动画效果
 */
public final class ExpandHeightListener implements ValueAnimator.AnimatorUpdateListener {
    public final ExpandRecycleView expandRecycleView;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup recycleView = expandRecycleView;
        Objects.requireNonNull(recycleView);
        try {
            ViewGroup.LayoutParams layoutParams = recycleView.getLayoutParams();
            // The animator must produce Integer values; any other type or missing layout params
            // throws, and the catch below skips that frame.
            layoutParams.height = (int) animation.getAnimatedValue();
            recycleView.setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }

    public ExpandHeightListener(ExpandRecycleView expandRecycleView) {
        this.expandRecycleView = expandRecycleView;
    }
}
