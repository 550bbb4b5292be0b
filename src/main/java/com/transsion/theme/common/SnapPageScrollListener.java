/*
 * Turns RecyclerView scroll events into page events for a pager built with a SnapHelper. Once a
 * SnapHelper is set, each scroll state change is forwarded. When scrolling stops, the adapter
 * position of the snapped view is reported as the selected page if it differs from the last page
 * reported.
 */
package com.transsion.theme.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class SnapPageScrollListener extends RecyclerView.OnScrollListener {

    private PageChangeListener listener;
    /**
     * Starts at -1 so that the first idle state always reports a page, including page 0.
     */
    private int lastPosition = -1;

    private SnapHelper snapHelper;

    public SnapPageScrollListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setSnapHelper(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Without a snap helper nothing is forwarded, not even the scroll state, so setSnapHelper
        // must be called first.
        if (snapHelper == null) {
            return;
        }
        if (null != listener) {
            listener.onPageScrollState(recyclerView, newState);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Stays 0 when no snap view is found, for example in an empty list, so page 0 may be
            // reported then.
            int position = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            View view = snapHelper.findSnapView(layoutManager);
            if (view != null) {
                position = layoutManager.getPosition(view);
            }
            if (null != listener && lastPosition != position) {
                lastPosition = position;
                listener.onPageSelected(position);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    public interface PageChangeListener {
        /**
         * Called when the scroll state of the pager changes.
         */
        void onPageScrollState(RecyclerView recyclerView, int pageState);

        void onPageSelected(int position);

    }
}
