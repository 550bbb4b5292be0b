/*
 * Extends NestedScrollView to track whether the latest over-scroll was clamped at the top or at
 * the bottom edge. onOverScrolled updates both flags and reports the new position.
 * dispatchOverScroll then turns the flags into at most one edge callback on scrollChangeListener,
 * and only when that field is set.
 */
package com.transsion.theme.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {

    /**
     * atTop and atBottom are never both true, since onOverScrolled sets one side and clears the
     * other.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    private OverScrollListener scrollChangeListener;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The listener is not stored, so no callbacks are delivered.
    public void setScrollChangeListener(OverScrollListener listener){
    }

    /**
     * Top is checked first; with neither flag set, no callback runs.
     */
    private void dispatchOverScroll() {
        if (atTop) {
            if (scrollChangeListener != null) {
                scrollChangeListener.onTopOverScroll();
            }
        } else {
            if (atBottom) {
                if (scrollChangeListener != null) {
                    scrollChangeListener.onBottomOverScroll();
                }
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Example: scrollY 0 with clampedY true sets atTop; scrollY 800 with clampedY true sets
        // atBottom; any unclamped call clears both.
        if(scrollY == 0){
            atTop = clampedY;
            atBottom = false;
        }else {
            atTop = false;
            atBottom = clampedY;
        }
        if(scrollChangeListener != null){
            scrollChangeListener.onScrolled(scrollX, scrollY);

        }
        dispatchOverScroll();
    }

    /**
     * Callers subclass this to receive the two edge events and each position change.
     */
    public abstract static class OverScrollListener {
        public abstract void onTopOverScroll();
        public abstract void onBottomOverScroll();
        public abstract void onScrolled(int dx, int dy);
    }
}
