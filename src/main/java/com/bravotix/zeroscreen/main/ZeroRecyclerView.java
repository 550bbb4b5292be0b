/*
 * A list view built on SpringRecyclerView that declines to intercept a new touch-down while it is
 * still scrolling, so that touch reaches its children. All other touch handling is left to the
 * parent class.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.transsion.xlauncher.library.springview.SpringRecyclerView;

/**
 * xlauncher pull
 */

public class ZeroRecyclerView extends SpringRecyclerView {
    public ZeroRecyclerView(Context context) {
        super(context);
    }

    public ZeroRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZeroRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Let the recyclerView not intercept the event when in slide
        if (e.getAction() == MotionEvent.ACTION_DOWN
                && (getScrollState() != SCROLL_STATE_IDLE)) {
            return false;
        }
        // Touch-downs while idle, and every later action of a gesture, use the parent's
        // interception rules.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Adds nothing to the parent's touch handling.
        return super.onTouchEvent(e);
    }
}
