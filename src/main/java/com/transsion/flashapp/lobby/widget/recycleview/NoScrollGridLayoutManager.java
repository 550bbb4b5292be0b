package com.transsion.flashapp.lobby.widget.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager whose scrolling can be switched off in each direction, for a grid that
 * sits inside another scrolling view.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {
    private boolean canScrollHorizontally = true;
    private boolean canScrollVertically = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setCanScrollHorizontally(boolean canScroll) {
        canScrollHorizontally = canScroll;
    }

    public void setCanScrollVertically(boolean canScroll) {
        canScrollVertically = canScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontally && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertically && super.canScrollVertically();
    }
}
