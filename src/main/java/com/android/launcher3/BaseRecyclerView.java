package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A launcher list (the all-apps list): it keeps its padding for clipping, can turn its over-scroll
 * off while another gesture owns the touch, and hears its own touches.
 */
public abstract class BaseRecyclerView extends RecyclerView implements RecyclerView.OnItemTouchListener {

    /** The list's padding, which its children are clipped to. */
    protected final Rect padding = new Rect();

    /**
     * Where the list stands: the row of the first visible item and that item's top.
     */
    public static class ScrollState {
        public int rowIndex;
        public int top;
    }

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        padding.set(left, top, right, bottom);
    }

    /** The width the scroll bar takes at the list's end edge. */
    public int getMaxScrollbarWidth() {
        return getVerticalScrollbarWidth();
    }

    /**
     * Turns the over-scroll glow on or off; it stays off where the list doesn't support it.
     */
    public void enableOverScroll(boolean enabled) {
        setOverScrollMode(enabled && supportOverScrollDecor() ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    protected boolean supportOverScrollDecor() {
        return true;
    }

    /** Stops any scroll and goes back to the top. */
    public void reset() {
        stopScroll();
        scrollToPosition(0);
    }

    /** The letters let go of the list. */
    public void onFastScrollFinished() {
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent ev) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
