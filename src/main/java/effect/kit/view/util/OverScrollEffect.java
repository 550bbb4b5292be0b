package effect.kit.view.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Lets a scroll view be pulled past its top or bottom: the content follows the finger at a third
 * of its travel and springs back when let go.
 */
public final class OverScrollEffect implements View.OnTouchListener {
    private static final float DRAG_RATIO = 3f;
    private final ScrollView view;
    private float startY;
    private boolean dragging;

    private OverScrollEffect(ScrollView view) {
        this.view = view;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void install(ScrollView view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new OverScrollEffect(view));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View content = view.getChildCount() > 0 ? view.getChildAt(0) : null;
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getRawY() - startY;
                // Pulling down at the top or up at the bottom moves the content itself.
                if ((delta > 0 && !view.canScrollVertically(-1)) || (delta < 0 && !view.canScrollVertically(1))) {
                    dragging = true;
                    content.setTranslationY(delta / DRAG_RATIO);
                    return true;
                }
                if (dragging) {
                    release(content);
                }
                startY = event.getRawY();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(content);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void release(View content) {
        dragging = false;
        content.animate().translationY(0f).setDuration(250).start();
    }
}
