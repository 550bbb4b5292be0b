/*
 * A row or column of small dot views that marks one selected position, for page indicators. init()
 * reads size, drawables, animators, orientation and gravity from XML attributes or defaults;
 * setIndicatorCount() builds or trims the dots and sets their states instantly; selectIndex() then
 * moves the selection with animation. Both methods share currentIndex and the four animators, so a
 * running animation is finished before another starts.
 */
package com.transsion.xlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import app.launcher.res.Styleables;

class BaseCircleIndicator extends LinearLayout {

    /**
     * The three size fields start at -1, meaning "not set"; init() replaces each negative value
     * with a 5dp default.
     */
    protected int indicatorMargin = -1;
    protected int indicatorWidth = -1;
    protected int indicatorHeight = -1;

    /**
     * Each animator object is retargeted to whichever dot changes, so one selected and one
     * unselected animation can run at a time.
     */
    protected Animator selectedAnimator;
    protected Animator unselectedAnimator;
    protected Animator selectedInstantAnimator;
    protected Animator unselectedInstantAnimator;

    protected int selectedDrawableRes;
    protected int unselectedDrawableRes;

    /**
     * -1 means no dot has been selected yet, so the first selectIndex() has nothing to unselect.
     */
    protected int currentIndex = -1;

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only the drawable resource is applied to the dot; the color argument has no effect in this
     * method.
     */
    private void setIndicatorBackground(View indicator, @DrawableRes int selectedDrawableId, @Nullable ColorStateList indicatorBackgroundColor) {
        indicator.setBackgroundResource(selectedDrawableId);
    }

    private void init(Context context, AttributeSet attrs) {

        int orientation = -1;
        int gravity = -1;
        int indicatorBackgroundResId;
        int indicatorUnselectedBackgroundResId;
        int animatorId;
        int animatorReverseId;

        if (attrs == null) {
            animatorId = R.animator.scale_with_alpha;
            animatorReverseId = 0;
            indicatorBackgroundResId = R.drawable.black_radius;
            indicatorUnselectedBackgroundResId = 0;
        } else {
            // Attributes are read by position in the circleIndicator styleable; a missing size
            // stays -1 and is defaulted below.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.circleIndicator);
            indicatorWidth = typedArray.getDimensionPixelSize(8, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(5, -1);
            indicatorMargin = typedArray.getDimensionPixelSize(6, -1);

            animatorId = typedArray.getResourceId(0, R.animator.scale_with_alpha);

            animatorReverseId = typedArray.getResourceId(1, 0);
            indicatorBackgroundResId = typedArray.getResourceId(2, R.drawable.black_radius);
            indicatorUnselectedBackgroundResId = typedArray.getResourceId(3, R.drawable.gray_radius);
            orientation = typedArray.getInt(7, -1);
            gravity = typedArray.getInt(4, -1);

            typedArray.recycle();
        }

        // 5dp rounded to pixels: at density 2.0 it is 10.5 truncated to 10; at 2.75 it is 14.25
        // truncated to 14.
        int defaultSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 ,getResources().getDisplayMetrics()) + 0.5f);

        indicatorWidth = indicatorWidth < 0 ? defaultSize : indicatorWidth;
        indicatorHeight = indicatorHeight < 0 ? defaultSize : indicatorHeight;
        indicatorMargin = indicatorMargin < 0 ? defaultSize : indicatorMargin;

        selectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorId);

        selectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorId);
        // Zero-duration copies let setIndicatorCount() snap a dot straight to its final selected
        // or unselected state.
        selectedInstantAnimator.setDuration(0);

        // With no separate reverse animator, the unselected animation reuses the selected one run
        // backwards through ReverseInterpolator.
        if (animatorReverseId == 0) {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorId);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(getContext(), animatorReverseId);
        }

        if (animatorReverseId == 0) {
            unselectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorId);
            unselectedInstantAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedInstantAnimator = AnimatorInflater.loadAnimator(getContext(), animatorReverseId);
        }
        unselectedInstantAnimator.setDuration(0);

        selectedDrawableRes = indicatorBackgroundResId != 0 ? indicatorBackgroundResId : R.drawable.black_radius;
        unselectedDrawableRes = indicatorUnselectedBackgroundResId != 0 ? indicatorUnselectedBackgroundResId : R.drawable.gray_radius;

        // Any value other than VERTICAL, including the -1 default, gives a horizontal row.
        orientation = orientation == VERTICAL ? VERTICAL : HORIZONTAL;
        setOrientation(orientation);

        gravity = gravity >= 0 ? gravity : Gravity.CENTER;
        setGravity(gravity);

        // The layout preview shows three dots with the second one selected.
        if (isInEditMode()) {
            setIndicatorCount(3, 1);
        }
    }

    public void selectIndex(int index) {

        if (currentIndex == index) {
            return;
        }

        // end() jumps the running animation to its final values before cancel(), so the previously
        // animated dot is left in a finished state before the animator is retargeted.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
            unselectedAnimator.cancel();
        }

        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
            selectedAnimator.cancel();
        }

        // getChildAt() returns null for an index outside the children, so stale or out-of-range
        // indexes skip the animation, but currentIndex is still updated.
        if (currentIndex >= 0) {
            View unselectedIndicator = getChildAt(currentIndex);
            if (unselectedIndicator != null) {
                setIndicatorBackground(unselectedIndicator, unselectedDrawableRes, null);
                unselectedAnimator.setTarget(unselectedIndicator);
                unselectedAnimator.start();
            }
        }

        View selectedIndicator = getChildAt(index);
        if (selectedIndicator != null) {
            setIndicatorBackground(selectedIndicator, selectedDrawableRes, null);
            selectedAnimator.setTarget(selectedIndicator);
            selectedAnimator.start();
        }
        currentIndex = index;
    }

    /**
     * Reuses existing dots: extra ones are removed from the end and missing ones appended with the
     * current size and margins. Every dot then gets its final state without animation. Example:
     * from 5 dots to 3 removes the last two; a selectPosition outside 0..count-1 leaves all dots
     * unselected.
     */
    public void setIndicatorCount(int count, int selectPosition) {

        if (selectedInstantAnimator.isRunning()) {
            selectedInstantAnimator.end();
            selectedInstantAnimator.cancel();
        }

        if (unselectedInstantAnimator.isRunning()) {
            unselectedInstantAnimator.end();
            unselectedInstantAnimator.cancel();
        }

        int currentCount = getChildCount();

        if (count < currentCount) {
            removeViews(count, currentCount - count);
        } else if (count > currentCount) {
            int addCount = count - currentCount;
            int orientation = getOrientation();
            for (int i = 0; i < addCount; i++) {
                View indicator = new View(getContext());
                LayoutParams params = generateDefaultLayoutParams();
                params.width = indicatorWidth;
                params.height = indicatorHeight;

                // Horizontal rows space dots with start and end margins; vertical columns use top
                // and bottom margins, so each gap between dots is twice indicatorMargin.
                if (orientation == HORIZONTAL) {
                    params.setMarginStart(indicatorMargin);
                    params.setMarginEnd(indicatorMargin);
                } else {
                    params.topMargin = params.bottomMargin = indicatorMargin;
                }
                addView(indicator, params);
            }
        }

        for (int i = 0; i < count; i++) {
            View indicator = getChildAt(i);
            if (selectPosition == i) {
                setIndicatorBackground(indicator, selectedDrawableRes, null);
                selectedInstantAnimator.setTarget(indicator);
                // start() followed at once by end() applies the animation's end values in one
                // step, since the duration is 0.
                selectedInstantAnimator.start();
                selectedInstantAnimator.end();
            } else {
                setIndicatorBackground(indicator, unselectedDrawableRes, null);
                unselectedInstantAnimator.setTarget(indicator);
                unselectedInstantAnimator.start();
                unselectedInstantAnimator.end();
            }
        }

        currentIndex = selectPosition;
    }

    /**
     * Maps 0 to 1, 0.25 to 0.75 and 1 to 0, so the animation plays backwards from its end state.
     */
    protected static class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }
}
