/*
 * Links page events to a TopicCarouselView. It records the selected page, and for more than one
 * item it updates the indicator, posts message 2 when dragging starts and restarts auto scroll
 * when scrolling stops.
 */
package com.transsion.theme.common;

import androidx.recyclerview.widget.RecyclerView;

class TopicCarouselScrollListener implements SnapPageScrollListener.PageChangeListener {
    final TopicCarouselView carousel;

    TopicCarouselScrollListener(TopicCarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public void onPageScrollState(RecyclerView recyclerView, int pageState) {
        if (carousel.mAdapter.getItemCount() > 1) {
            if (pageState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // A pending message 2 is removed before sending, so at most one is queued.
                if (carousel.mHandler.hasMessages(2)) {
                    carousel.mHandler.removeMessages(2);
                }
                carousel.mHandler.sendEmptyMessage(2);
            } else if (pageState == RecyclerView.SCROLL_STATE_IDLE) {
                carousel.startAutoScroll();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        carousel.mCurrentPage = position;
        if (carousel.mAdapter.getItemCount() > 1) {
            carousel.updatePageIndicator(position);

        }
    }

}
