package com.transsion.xlauncher.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.launcher3.Launcher;

/**
 * A view that floats over the launcher in its drag layer, such as a long-press popup (type bit 2)
 * or the recent dock guide (type bit 8). The static helpers find and close the open ones.
 */
public abstract class FloatingView extends LinearLayout {
    public static final int TYPE_ALL = 0xFFFF;

    public boolean isOpen;

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void close(boolean animate) {
        handleClose(animate, false);
    }

    public void close(boolean animate, boolean fast) {
        handleClose(animate, fast);
    }

    public boolean isOpen() {
        return isOpen;
    }

    protected abstract void handleClose(boolean animate, boolean fast);

    /**
     * Whether this view is of any of the type bits in the mask.
     */
    protected abstract boolean isOfType(int type);

    /**
     * The view outside this one that the user's touch belongs to, such as the icon a popup was
     * opened from.
     */
    public View getExtendedTouchView() {
        return null;
    }

    private static ViewGroup container(Context context) {
        Launcher launcher = Launcher.getLauncher(context);
        return launcher != null ? launcher.getDragLayer() : null;
    }

    /**
     * The topmost open floating view of the given types, or null.
     */
    public static <T extends FloatingView> T getOpenView(Context context, int type) {
        ViewGroup parent = container(context);
        if (parent == null) {
            return null;
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof FloatingView) {
                FloatingView view = (FloatingView) child;
                if (view.isOfType(type) && view.isOpen) {
                    return (T) view;
                }
            }
        }
        return null;
    }

    public static <T extends FloatingView> T getOpenView(Launcher launcher) {
        return getOpenView(launcher, TYPE_ALL);
    }

    public static FloatingView getTopOpenView(Context context) {
        return getOpenView(context, TYPE_ALL);
    }

    public static void closeOpenViews(Context context, boolean animate, int type) {
        ViewGroup parent = container(context);
        if (parent == null) {
            return;
        }
        // Closing may remove the view, so the children are visited from the end.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof FloatingView) {
                FloatingView view = (FloatingView) child;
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
}
