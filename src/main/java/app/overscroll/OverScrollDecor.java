package app.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import overscroll.decor.ICardService;

/**
 * Lets a list be pulled past its ends: the list follows the finger at a third of its travel and
 * springs back when let go.
 */
public class OverScrollDecor implements ICardService, View.OnTouchListener {
    private static final float DRAG_RATIO = 3f;
    private final View view;
    private final boolean vertical;
    private boolean enabled = true;
    private float startPosition;
    private boolean dragging;
    /** Whether the list is in a nested scroll (its parent scrolls with it). */
    public boolean nestedScrollEnabled;

    @SuppressLint("ClickableViewAccessibility")
    protected OverScrollDecor(View view, int orientation) {
        this.view = view;
        this.vertical = orientation == ListViewHelper.ORIENTATION_VERTICAL;
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    @Override
    public void enableOverScroll() {
        enabled = true;
    }

    @Override
    public void disableOverScroll() {
        enabled = false;
        release();
    }

    private float position(MotionEvent event) {
        return vertical ? event.getRawY() : event.getRawX();
    }

    private boolean canScroll(int direction) {
        return vertical ? view.canScrollVertically(direction) : view.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startPosition = position(event);
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float delta = position(event) - startPosition;
                if (dragging || (delta > 0 && !canScroll(-1)) || (delta < 0 && !canScroll(1))) {
                    dragging = true;
                    float offset = delta / DRAG_RATIO;
                    if (vertical) {
                        view.setTranslationY(offset);
                    } else {
                        view.setTranslationX(offset);
                    }
                    return true;
                }
                startPosition = position(event);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                release();
                return wasDragging;
            default:
                return false;
        }
    }

    private void release() {
        dragging = false;
        view.animate().translationX(0).translationY(0).setDuration(200).start();
    }
}
