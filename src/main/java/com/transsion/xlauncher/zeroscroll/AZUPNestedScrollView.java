/*
 * Keeps a drag that has moved sideways from its down point by more than the system touch slop away
 * from this scroll view, so horizontally scrolling children keep it, and otherwise leaves
 * interception to the base class. Positions are raw screen coordinates, so the check does not
 * depend on where the view sits on screen.
 */
package com.transsion.xlauncher.zeroscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that stops intercepting touch events once a drag has moved
 * horizontally by more than the touch slop.
 */

public class AZUPNestedScrollView extends NestedScrollView {
    private int downX;
    private int moveX;
    private int touchSlop;

    /**
     * Each constructor reads the touch slop for the context's display density.
     */
    public AZUPNestedScrollView(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    public AZUPNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    public AZUPNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                ev.getRawY();
                moveX = (int) ev.getRawX();
                // Example: with a 16 px slop, a down at x=100 and a move to x=120 gives 20 > 16,
                // so false is returned without calling the base class; a later move back within
                // the slop reaches the base class again.
                if (Math.abs(moveX - downX) > touchSlop) {
                    // horizontal drag: leave the event to the children
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
