package com.transsion.widgetslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose content can be pulled past the top or bottom edge once over-bound
 * scrolling is enabled. The pull moves the content by half the finger's distance and springs back
 * when the finger lifts.
 */
public class OverBoundNestedScrollView extends NestedScrollView {

    private static final float DRAG_RATIO = 0.5f;
    private static final long BOUNCE_BACK_MS = 300;

    private boolean overBoundEnabled;
    private float lastY;

    public OverBoundNestedScrollView(Context context) {
        super(context);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableOverScroll() {
        overBoundEnabled = true;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void enableOverBound() {
        enableOverScroll();
    }

    public void setupOverBound() {
        enableOverScroll();
    }

    public void initOverBound() {
        enableOverScroll();
    }

    public void initScroll() {
        enableOverScroll();
    }

    public void init() {
        enableOverScroll();
    }

    /** Puts the content back in place, for example after it changed. */
    public void refreshOverBound() {
        enableOverScroll();
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (!overBoundEnabled || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                content.animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float offset = content.getTranslationY();
                boolean pullTop = !canScrollVertically(-1) && (dy > 0 || offset > 0);
                boolean pullBottom = !canScrollVertically(1) && (dy < 0 || offset < 0);
                if (pullTop || pullBottom) {
                    float next = offset + dy * DRAG_RATIO;
                    // The content comes back to rest at 0 and never jumps to the other edge.
                    if ((offset > 0 && next < 0) || (offset < 0 && next > 0)) {
                        next = 0;
                    }
                    content.setTranslationY(next);
                    if (next != 0) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content.getTranslationY() != 0) {
                    content.animate().translationY(0).setDuration(BOUNCE_BACK_MS).start();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
