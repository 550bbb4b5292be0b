package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The card list above the feeds: no taller than its maximum height less the status bar, and
 * bouncing at its ends only while over-scroll is enabled. A maximum of 0 sets no limit.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;
    private int statusBarHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    public void setStatusBarHeight(int statusBarHeight) {
        if (this.statusBarHeight != statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
            requestLayout();
        }
    }

    public void enableOverScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int limit = maxHeight - statusBarHeight;
        if (maxHeight > 0 && limit > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
