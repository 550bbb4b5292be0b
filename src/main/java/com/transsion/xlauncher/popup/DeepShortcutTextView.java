/*
 * Text view for a deep-shortcut row that draws no icon and treats a strip at its trailing edge as
 * a handle area. onMeasure recomputes that strip after every measure, onTouchEvent records whether
 * a gesture began inside it, and performClick then shows a long-press hint toast instead of the
 * normal click action for such taps.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;

import app.systembar.ToastUtils;

public class DeepShortcutTextView extends BubbleTextView {

    private final int handleWidth;
    private final Rect handleBounds = new Rect();

    private boolean touchOnHandle = false;

    public DeepShortcutTextView(Context context) {
        this(context, null, 0);
    }

    public DeepShortcutTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepShortcutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isDeepShortcut = true;
        Resources res = getResources();
        // Handle width is the end padding plus the drag handle size plus half the drawable
        // padding; e.g. 16 + 24 + 8/2 gives 44 px.
        handleWidth = res.getDimensionPixelSize(R.dimen.deep_shortcut_padding_end) +
                res.getDimensionPixelSize(R.dimen.deep_shortcut_drag_handle_size) +
                res.getDimensionPixelSize(R.dimen.deep_shortcut_drawable_padding) / 2;
    }

    /**
     * Intentionally empty: the drawable is not applied to this view.
     */
    @Override
    protected void setIcon(Drawable icon, int iconSize) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The strip spans the full measured height; in left-to-right layouts it is moved to the
        // right edge, e.g. width 300 and handleWidth 44 give x 256..300, while in RTL it stays at
        // the left edge.
        handleBounds.set(0, 0, handleWidth, getMeasuredHeight());
        if (!Utilities.isRtl(getResources())) {
            handleBounds.offset(getMeasuredWidth() - handleBounds.width(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event decides, so a gesture that starts on the handle counts as a handle
        // tap even if it ends elsewhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnHandle = handleBounds.contains((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Consumes the click so the superclass click handling does not run.
        if (touchOnHandle) {
            showLongPressHint();
            return true;
        }
        return super.performClick();
    }

    private void showLongPressHint() {
        ToastUtils.showShortToastRes(getContext(),
                R.string.long_press_shortcut_to_add);
    }
}
