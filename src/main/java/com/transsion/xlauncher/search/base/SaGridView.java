/*
 * Grid view that measures to the full height of all its rows instead of scrolling them, for use
 * inside another scrolling container.
 */
package com.transsion.xlauncher.search.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SaGridView extends GridView {
    public SaGridView(Context context) {
        super(context);
    }

    public SaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits.
        // With AT_MOST, the grid grows to its content, and the parent's width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
