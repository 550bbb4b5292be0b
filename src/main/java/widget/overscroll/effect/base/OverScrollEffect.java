package widget.overscroll.effect.base;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import app.overscroll.OverScrollDecor;

/**
 * The edge bounce of a horizontal pager, with the state it is in: idle, pulled past an edge, or
 * springing back (for the time the spring takes).
 */
public class OverScrollEffect extends OverScrollDecor {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAG = 1;
    public static final int STATE_BOUNCE_BACK = 2;
    private static final long BOUNCE_BACK_MS = 200;

    public final int idleState = STATE_IDLE;
    public int currentState = STATE_IDLE;

    public OverScrollEffect(View view) {
        // any orientation but vertical is horizontal
        super(view, 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = super.onTouch(v, event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && handled) {
            currentState = STATE_DRAG;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && currentState == STATE_DRAG) {
            currentState = STATE_BOUNCE_BACK;
            v.postDelayed(() -> {
                if (currentState == STATE_BOUNCE_BACK) {
                    currentState = STATE_IDLE;
                }
            }, BOUNCE_BACK_MS);
        }
        return handled;
    }
}
