/*
 * Detects a downward, mostly vertical drag and reports it to an AllAppsScrollListener.
 * shouldIntercept must see the gesture first: it records the down point and, once the finger has
 * gone down farther than a dimension-resource minimum while the caller reports the top affordance
 * visible, sets the scrolling flag and fires the start callback once. handleTouch acts only while
 * that flag is set, which lasts until the next down.
 */
package com.transsion.xlauncher.zeroscroll;

import android.content.Context;
import android.view.MotionEvent;

import com.transsion.itel.launcher.R;

public class AllAppsTouchHandler {

    private boolean tracking = false;
    private boolean scrolling = false;
    private boolean scrollingDown = false;
    private int minMove;
    private float downY;
    private float lastY;
    private float downX;
    private AllAppsScrollListener listener;

    public AllAppsTouchHandler(Context context) {
        minMove = context.getResources().getDimensionPixelSize(R.dimen.myinstant_gesture_min_move);
    }

    public boolean shouldIntercept(MotionEvent motionEvent, boolean topAffordanceViewIsVisible) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolling = false;
                downY = motionEvent.getY();
                lastY = motionEvent.getY();
                downX = motionEvent.getX();
                tracking = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                tracking = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // If the affordance is reported hidden during a move, tracking stays off until the
                // next down, so no scroll can start in that gesture.
                if (!topAffordanceViewIsVisible && tracking) {
                    tracking = false;
                }

                float y = motionEvent.getY();
                float x = motionEvent.getX();
                float distance = y - downY;

                // Example: with minMove 20 px, a down at (50, 100) and a move to (60, 130) gives
                // 30 > 20 and 30 > 10, so scrolling starts; an upward drag has a negative distance
                // and never starts it.
                if (distance > minMove && Math.abs(y - downY) > Math.abs(x - downX) && tracking) {
                    if (!scrolling && tracking) {
                        scrolling = true;
                        if (listener != null) {
                            listener.onAllAppsScrollStart();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return scrolling;
    }

    public boolean handleTouch(MotionEvent motionEvent) {
        if (!scrolling) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                if (listener != null) {
                    listener.onAllAppsScrollEnd(scrollingDown);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = motionEvent.getY();
                if (y > lastY) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }

                // Positive when the finger moves up; the first handled move is measured from the
                // down point, since lastY is set only there and here.
                float dy = lastY - y;
                if (listener != null) {
                    listener.onAllAppsScrolling(dy);
                }

                lastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    public void setListener(AllAppsScrollListener listener) {
        this.listener = listener;
    }
}
