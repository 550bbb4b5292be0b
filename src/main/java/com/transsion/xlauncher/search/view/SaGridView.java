/*
 * Grid view that measures to the full height of all its rows instead of a scrolling window, so it
 * can sit inside a scrolling parent.
 */
package com.transsion.xlauncher.search.view;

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

    public SaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height with a very large bound lets GridView add up every row's height,
        // ignoring the height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
