/*
 * LinearLayout whose measured height can be driven by a ValueAnimator between two heights.
 * animateToHeight prepares the animator and records the start height, and the caller starts it.
 * Each frame stores the animated value and requests layout, and onMeasure substitutes that value
 * for the content height. With setStayInitialHeight(true), the layout keeps the start height once
 * the animation is no longer running.
 */
package com.transsion.xlauncher.search.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

public class SaExpandView extends LinearLayout {
    private float animatedHeight = -1;
    public static final Interpolator EXPAND_INTERPOLATOR = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    public static final Interpolator COLLAPSE_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.2f, 1f);
    ValueAnimator animator = null;
    private int targetHeight = -1;
    private boolean stayInitialHeight = false;

    public boolean animateToHeight(boolean anim, int startHeight, int endHeight) {
        if (animator != null && animator.isRunning()) {
            return false;
        }
        // Rejects negative heights and a zero-distance animation by returning false. A true return
        // means the caller still has to start the animator.
        if (startHeight < 0 || endHeight < 0 || startHeight == endHeight) {
            return false;
        }
        // For example, animateToHeight(true, 100, 300) stores 100 here, and the frames then move
        // the height from 100 to 300 over 250 ms.
        targetHeight = startHeight;
        animator = ValueAnimator.ofInt(startHeight, endHeight);

        animator.setInterpolator(anim ? EXPAND_INTERPOLATOR : COLLAPSE_INTERPOLATOR);
        animator.setDuration(anim ? 250 : 200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                animatedHeight = value.intValue();
                requestLayout();
            }
        });
        return true;
    }

    public SaExpandView(Context context) {
        this(context, null, 0);
    }

    public SaExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against a very large AT_MOST bound, so the measured height is the
        // full content height before any animated override.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        // A frame value of 0 is not used; measurement falls through to the next branch or keeps
        // the content height.
        if (animator != null && animator.isRunning() && animatedHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) animatedHeight);
        }else if (animator != null && stayInitialHeight && targetHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), targetHeight);
        }
    }


    public void setStayInitialHeight(boolean stayInitialHeight) {
        this.stayInitialHeight = stayInitialHeight;
    }
}
