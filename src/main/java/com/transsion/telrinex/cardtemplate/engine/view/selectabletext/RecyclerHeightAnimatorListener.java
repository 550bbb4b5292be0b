/*
 * Drives a RecyclerView's height from an integer ValueAnimator. On each frame it copies the stored
 * animator's current value into the view's layout-params height, in pixels, and requests a layout.
 * The value is cast to Integer, so the animator must be built with ofInt.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

import android.animation.ValueAnimator;

public final class RecyclerHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SelectableTextListViewGroup listViewGroup;
    public final ValueAnimator animator;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        SelectableTextListViewGroup viewGroup = this.listViewGroup;
        ValueAnimator heightAnimator = this.animator;
        viewGroup.mRecyclerView.getLayoutParams().height = (Integer) heightAnimator.getAnimatedValue();
        viewGroup.mRecyclerView.requestLayout();
    }

    public RecyclerHeightAnimatorListener(SelectableTextListViewGroup listViewGroup, ValueAnimator animator) {
        this.listViewGroup = listViewGroup;
        this.animator = animator;
    }
}
