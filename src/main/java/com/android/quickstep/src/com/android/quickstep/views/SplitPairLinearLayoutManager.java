/*
 * Extends LinearLayoutManager so that an IndexOutOfBoundsException during child layout is logged
 * instead of thrown, and so that smooth scrolling runs at a speed chosen by the caller.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.launcher.Logger;

public class SplitPairLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per inch of scroll; the constructor always replaces the default of 25.
     */
    private float scrollSpeed = 25;

    public SplitPairLinearLayoutManager(Context context, float scrollSpeed) {
        super(context);
        this.scrollSpeed = scrollSpeed;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When the exception occurs, it is logged and the rest of that layout pass is dropped.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logErrorWithThrowable("SplitPairLinearLayoutManager >>>onLayoutChildren.", e);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Dividing milliseconds per inch by pixels per inch gives milliseconds per
                        // pixel: 25 at 420 dpi is about 0.06 ms per pixel, so a larger scrollSpeed
                        // scrolls more slowly.
                        return scrollSpeed / displayMetrics.densityDpi;
                    }
                };
        // 设置滚动的位置
        linearSmoothScroller.setTargetPosition(position);
        // 开始滚动
        startSmoothScroll(linearSmoothScroller);
    }
}
