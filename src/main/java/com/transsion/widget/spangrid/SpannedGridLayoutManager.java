package com.transsion.widget.spangrid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid of spanCount columns where each item takes the spans its SpanLookup gives. Items
 * are placed in adapter order by SpanPositionCache: side by side while they fit in the row, else
 * on the next row. All items are laid out; the grid scrolls vertically.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    private final SpanLookup spanLookup;
    private final int spanCount;
    private SpanPositionCache positionCache;
    private int scrollOffset;
    private int contentHeight;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    public SpannedGridLayoutManager(Context context, SpanLookup spanLookup, int spanCount) {
        this.spanLookup = spanLookup;
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A list sized to its content measures to the rows its items fill. */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        positionCache = new SpanPositionCache(this, 1);
        int spanPixels = positionCache.getSpanCount();
        int itemCount = state.getItemCount();
        Rect insets = new Rect();
        contentHeight = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanSize size = spanLookup.lookupSpan(position);
            if (size == null) {
                size = new SpanSize(spanCount, 2, -1);
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            int width = Math.min(size.span, spanCount) * spanPixels;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, width - insets.left - insets.right), View.MeasureSpec.EXACTLY);
            int heightSpec = size.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            int height = view.getMeasuredHeight() + insets.top + insets.bottom;
            positionCache.placeItem(size, position, width, height);
            contentHeight = Math.max(contentHeight, positionCache.getItemBottom(position));
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingScrollPosition < itemCount ? positionCache.getItemRow(pendingScrollPosition) : 0;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Rect rect = positionCache.getItemRect(getPosition(view));
            int left = getPaddingLeft() + rect.left;
            int top = getPaddingTop() + rect.top - scrollOffset;
            layoutDecorated(view, left, top, left + rect.width(), top + rect.height());
        }
    }

    private int maxScroll() {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentHeight - visible);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
