/*
 * Lays a RecyclerView's items out as horizontal pages, each a grid of rows by columns, and scrolls
 * between them sideways. A full layout pass measures every item once, caches its rectangle in page
 * coordinates in childRects, then releases the views. After that, only items whose cached
 * rectangle meets the visible window are attached, shifted left by scrollOffset. Scrolling clamps
 * scrollOffset to between zero and maxScrollOffset and rebuilds the visible set from the same
 * cache, so onLayoutChildren must run before scrolling has rectangles to use.
 */
package com.transsion.xlauncher.admedia.util;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PageLayoutManager extends RecyclerView.LayoutManager {

    private int pageCount;

    private int rows;
    private int columns;
    private int itemsPerPage;
    private int horizontalSpacing;
    private int verticalSpacing;
    private SparseArray<Rect> childRects = new SparseArray<>();
    private int scrollOffset;
    private int maxScrollOffset;

    public PageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.itemsPerPage = rows * columns;
    }

    /**
     * Rounds up: 10 items in a 2 by 4 grid give 1 full page plus a remainder of 2, so pageCount is
     * 2. Zero items give 0 pages.
     */
    private void updatePageCount(RecyclerView.State state) {
        int fullPages = state.getItemCount() / itemsPerPage;
        int remainder = state.getItemCount() % itemsPerPage;
        pageCount = (remainder == 0) ? fullPages : (fullPages + 1);
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    private void recycleAndLayoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;

        // The window is the padded content area moved right by scrollOffset, in the same page
        // coordinates as the cached rectangles.
        Rect vibleRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset,
                getHeight() - getPaddingTop() - getPaddingBottom());

        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(vibleRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }

        // Any item whose cached rectangle meets the window is fetched and placed at its cached
        // position minus scrollOffset.
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(vibleRect, childRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, horizontalSpacing, verticalSpacing);
                Rect rect = childRects.get(i);
                layoutDecorated(scrap,
                        rect.left - scrollOffset,
                        rect.top,
                        rect.right - scrollOffset,
                        rect.bottom);
            }
        }
    }


    /**
     * Extent, offset and range in pixels drive the scrollbar: one view width is visible out of
     * pageCount widths.
     */
    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        return pageCount * getWidth();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Resets scrolling so a reattached view starts on the first page again.
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) return;
        int cellWidth = getContentWidth() / columns;
        int cellHeight = getContentHeight() / rows;
        // Passed as the used width and height when measuring, this leaves each child about one
        // cell: content width 400 with 4 columns gives cells of 100 and 300 used.
        horizontalSpacing = (columns - 1) * cellWidth;
        verticalSpacing = (rows - 1) * cellHeight;

        updatePageCount(state);
        // The last page starts one width per page further on, so 2 pages allow scrolling up to one
        // view width.
        maxScrollOffset = (pageCount - 1) * getWidth();

        // All attached views go to scrap so that every item is measured and laid out afresh.
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < columns; k++) {
                    // Items fill a page row by row; with 2 rows of 4, position 9 is page 1, row 0,
                    // column 1.
                    int postion = i * itemsPerPage + j * columns + k;
                    // every item has been placed: leave all loops
                    if (postion == itemCount) {
                        // Pushing both outer counters past their limits makes the break end the
                        // whole walk after the current page's cleanup.
                        j = rows;
                        i = pageCount;
                        break;
                    }
                    View view = recycler.getViewForPosition(postion);
                    addView(view);
                    measureChildWithMargins(view, horizontalSpacing, verticalSpacing);

                    int w = getDecoratedMeasuredWidth(view);
                    int h = getDecoratedMeasuredHeight(view);
                    Rect rect = childRects.get(postion);
                    if (null == rect) {
                        rect = new Rect();
                    }
                    // Each page starts one content width to the right of the one before it.
                    int left = k * cellWidth + getContentWidth() * i;
                    int top = j * cellHeight;
                    rect.set(left, top, left + w, top + h);
                    childRects.put(postion, rect);
                }
            }

            // Views were added only to measure them; releasing them keeps the attached set to what
            // recycleAndLayoutItems adds back.
            removeAndRecycleAllViews(recycler);
        }

        recycleAndLayoutItems(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Clamps the requested move so the offset stays in range: at offset 0 a move of -30
        // becomes 0.
        int temOffset = scrollOffset + dx;
        if (temOffset > maxScrollOffset) {
            dx = maxScrollOffset - scrollOffset;
        } else if (temOffset < 0) {
            dx = 0 - scrollOffset;
        }
        scrollOffset += dx;

        offsetChildrenHorizontal(-dx);

        recycleAndLayoutItems(recycler, state);
        // Returning the clamped distance tells RecyclerView how much of the scroll was consumed.
        return dx;
    }


    @Override
    public boolean canScrollHorizontally() {
        return true;
    }
}
