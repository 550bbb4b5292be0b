/*
 * Vertical layout manager for the search lists. It logs and drops IndexOutOfBoundsException from
 * child layout instead of letting it escape the layout pass. It also scrolls more slowly than the
 * library default. smoothScrollToPosition builds a one-off scroller aimed at the requested adapter
 * position and hands it to startSmoothScroll.
 */
package com.transsion.xlauncher.search.newsflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.launcher.LauncherLog;

public class SearchLinearLayoutManager extends LinearLayoutManager {
    public SearchLinearLayoutManager(Context context) {
        super(context);
    }

    public SearchLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try{
            // When an index error is caught, the layout for this pass is left as far as it got.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LauncherLog.e("SearchLinearLayoutManager >>>onLayoutChildren.", e);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel. At 480 dpi this is 100 / 480 ≈ 0.21 ms, four
                        // times the library default of 25 / densityDpi, so a 1000-pixel scroll
                        // takes about 208 ms.
                        return 100f / displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
