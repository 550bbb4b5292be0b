/*
 * A RecyclerView that, on each touch event, tells its parent whether it may intercept, judging
 * from the drag direction and whether the list can still scroll each way horizontally. Mostly
 * vertical drags go to the parent, horizontal drags stay with the list unless it already sits at
 * the edge the swipe pushes toward, and a list that cannot scroll at all yields to the parent. It
 * also keeps the isZsViewTouch flag, set on press from the scroll state and cleared on release or
 * cancel, which other code reads or overrides through IZsViewTouchCallBack.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.callback.IZsViewTouchCallBack;

public class AppPromotionView extends RecyclerView implements IZsViewTouchCallBack {


    private static final String TAG = AppPromotionView.class.getSimpleName();
    /**
     * Pixel threshold, since MotionEvent coordinates are in pixels: with dx 20 and dy 60, dy
     * exceeds both 50 and dx, so the parent may intercept; with dx 70 and dy 60 the horizontal
     * branch decides.
     */
    protected static final float FLIP_DISTANCE = 50;
    private boolean isZsViewTouch;
    private int startX;
    private int startY;

    public AppPromotionView(Context context) {
        this(context, null);
    }

    public AppPromotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // 请求不拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                // Record whether this view can still scroll to the left on its own
                if (!canScrollHorizontally(-1) && canScrollHorizontally(1)) {
                    // At the start edge only, the flag is false; it becomes true at the end edge
                    // or in the middle, and is left as it was when the list cannot scroll either
                    // way.
                    isZsViewTouch = false;
                }else if (!canScrollHorizontally(1) && canScrollHorizontally(-1)) {
                    isZsViewTouch = true;
                }else if (canScrollHorizontally(-1) && canScrollHorizontally(1)) {
                    isZsViewTouch = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else if (!canScrollHorizontally(-1) && !canScrollHorizontally(1)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                if (disY > FLIP_DISTANCE && disY > disX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (canScrollHorizontally(-1) || canScrollHorizontally(1)) {
                        // Let the parent take the gesture only when this list is at an edge in the swipe direction
                        if (!canScrollHorizontally(-1) && (endX - startX) > 0) {
                            // At the start edge with the finger moving right, the list has nothing
                            // left to show that way, so the parent gets the swipe; moving left
                            // from there scrolls the list.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if (!canScrollHorizontally(-1) && (endX - startX) < 0) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else if ((endX - startX) < 0 && !canScrollHorizontally(1)) {
                            // The mirror case at the end edge: a leftward drag goes to the parent,
                            // while a rightward one scrolls the list back.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else if ((endX - startX) > 0 && !canScrollHorizontally(1)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                isZsViewTouch = false;
                break;
            case MotionEvent.ACTION_UP:
                isZsViewTouch = false;
                break;

            default:
                break;
        }
        // The flag and the parent requests only steer interception; RecyclerView still receives
        // every event and does its own scrolling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isZsViewTouch() {
        return isZsViewTouch;
    }

    @Override
    public void setZsViewTouch(boolean isZsViewTouch) {
        this.isZsViewTouch = isZsViewTouch;
    }

}
