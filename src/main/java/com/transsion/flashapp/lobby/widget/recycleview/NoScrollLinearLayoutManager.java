package com.transsion.flashapp.lobby.widget.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager whose scrolling can be switched off in each direction, for a list that
 * sits inside another scrolling view.
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean canScrollHorizontally = true;
    private boolean canScrollVertically = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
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
