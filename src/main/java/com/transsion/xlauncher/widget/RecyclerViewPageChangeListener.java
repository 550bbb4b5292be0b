/*
 * Turns RecyclerView scroll state changes into page-selected callbacks, using the SnapHelper to
 * find the view treated as the current page.
 */
package com.transsion.xlauncher.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListener extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private RecyclerViewPageChangeListener.PageSelectionListener pageSelectionListener;
    private int lastPosition = -1;

    public RecyclerViewPageChangeListener(RecyclerViewPageChangeListener.PageSelectionListener listener) {
        this.pageSelectionListener = listener;
    }

    public void setSnapHelper(SnapHelper helper) {
        this.snapHelper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Nothing is reported until setSnapHelper() has been called.
        if (snapHelper == null) {
           return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(layoutManager);
        // If no snap view is found, page 0 is reported.
        int position = 0;
        if (snapView != null) {
            position = layoutManager.getPosition(snapView);
        }
        // Reports only changes; lastPosition starts at -1, so the first state change always
        // reports a page, and repeated changes on one page report it once.
        if (this.pageSelectionListener != null && lastPosition != position) {
            this.lastPosition = position;
            this.pageSelectionListener.onPageSelected(position);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    public interface PageSelectionListener {
        void onPageSelected(int page);
    }
}
