/*
 * A LinearLayout that, when told how many items it holds, caps its own measured width at one
 * item's share. That share is the available width minus an R.dimen.dp_14 gap between each pair of
 * items, divided by the item count.
 */
package com.transsion.telrinex.cardtemplate.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.telrinex.cardtemplate.R;

public class CustomLinearLayout extends LinearLayout {

    /**
     * 里面的控件个数
     */
    public int containItemCount = 0;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The share is passed as AT_MOST, so the layout may be narrower than one item's share but
        // not wider; the height spec passes through untouched.
        super.onMeasure(MeasureSpec.makeMeasureSpec(calculateItemWidth(w), MeasureSpec.AT_MOST), heightMeasureSpec);
    }

    public final int calculateItemWidth(int w) {
        int itemWidth = w;
        // With 0 or fewer items the width passes through. Otherwise the gaps are subtracted, the
        // result truncated, then divided: w 720, 3 items and dp_14 resolving to 28px give (720 -
        // 56) / 3 = 221.
        if (containItemCount > 0) {
            int count = containItemCount - 1;
            itemWidth = ((int) (itemWidth - getResources().getDimension(R.dimen.dp_14) * count)) / containItemCount;
        }
        return itemWidth;
    }

    /**
     * Takes effect on the next measure; no relayout is requested here.
     */
    public void setContainItemCount(int containItemCount) {
        this.containItemCount = containItemCount;
    }
}
