/*
 * Lays out the search lists like a plain LinearLayoutManager, but smooth scrolls at a slower fixed
 * speed and logs instead of throwing when a layout pass hits an index out of range.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.launcher.Logger;

/**
 * 减缓平滑滚动的速度
 */
public class SearchLinearLayoutManager extends LinearLayoutManager {

    public SearchLinearLayoutManager(Context context, AttributeSet attrs,
                                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException here is logged and the rest of that layout pass is
            // dropped.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logErrorWithThrowable("SearchLinearLayoutManager >>>onLayoutChildren.", e);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, i.e. 100 ms per inch: at 480 dpi a 960 px scroll is two
                // inches and takes about 200 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

}
