package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.util.TouchController;

/**
 * A view that floats above the launcher in the drag layer (a popup, a menu, a guide) and closes
 * on a touch outside it. Each kind has a type bit; calls take a mask of the kinds they mean.
 */
public abstract class AbstractFloatingView extends LinearLayout implements TouchController {

    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ACTION_POPUP = 1 << 1;
    public static final int TYPE_WIDGETS_BOTTOM_SHEET = 1 << 2;
    public static final int TYPE_GUIDE = 1 << 3;
    public static final int TYPE_ON_BOARD_POPUP = 1 << 5;
    public static final int TYPE_DISCOVERY_BOUNCE = 1 << 6;
    public static final int TYPE_TASK_MENU = 1 << 8;
    public static final int TYPE_ALL = 0xFFFF;

    protected boolean mIsOpen;

    public AbstractFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Floating views take the touches that reach them, so nothing below reacts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public final void close(boolean animate) {
        animate &= isShown();
        handleClose(animate);
        mIsOpen = false;
    }

    protected abstract void handleClose(boolean animate);

    public final boolean isOpen() {
        return mIsOpen;
    }

    protected abstract boolean isOfType(int type);

    protected static DragLayer getDragLayer(Context context) {
        BaseActivity activity = BaseActivity.fromContext(context);
        return activity instanceof BaseDraggingActivity ? ((BaseDraggingActivity) activity).getDragLayer() : null;
    }

    /**
     * The open floating view of one of the given types, the topmost first.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractFloatingView> T getOpenView(Context context, int type) {
        DragLayer dragLayer = getDragLayer(context);
        if (dragLayer == null) {
            return null;
        }
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.isOfType(type) && view.isOpen()) {
                    return (T) view;
                }
            }
        }
        return null;
    }

    public static AbstractFloatingView getTopOpenView(Context context) {
        return getOpenView(context, TYPE_ALL);
    }

    public static void closeOpenViews(Context context, boolean animate, int type) {
        DragLayer dragLayer = getDragLayer(context);
        if (dragLayer == null) {
            return;
        }
        // Closing a view can remove it, so the children are walked from the end.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (view.isOfType(type)) {
                    view.close(animate);
                }
            }
        }
    }

    public static void closeAllOpenViews(Context context, boolean animate) {
        closeOpenViews(context, animate, TYPE_ALL);
    }

    public static void closeAllOpenViews(Context context) {
        closeAllOpenViews(context, true);
    }

    public static void closeAllOpenViewsExcept(Context context, boolean animate, int type) {
        closeOpenViews(context, animate, TYPE_ALL & ~type);
    }

    /**
     * Closes the open floating views when a touch goes down outside them; returns whether one was
     * closed, so the touch is consumed.
     */
    static boolean closeOpenViewsOnTouch(DragLayer dragLayer, MotionEvent ev) {
        boolean closed = false;
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof AbstractFloatingView) {
                AbstractFloatingView view = (AbstractFloatingView) child;
                if (!view.isOpen()) {
                    continue;
                }
                if (view.onControllerInterceptTouchEvent(ev)) {
                    return true;
                }
                if (!dragLayer.isEventOverView(view, ev)) {
                    view.close(true);
                    closed = true;
                }
            }
        }
        return closed;
    }
}
