package com.android.launcher3;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of an app widget on a page. A long press on it starts a drag like on an icon.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {

    private final CheckLongPressHelper longPressHelper;
    private float pressScale = 1f;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        longPressHelper = new CheckLongPressHelper(this);
        setFocusable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressHelper.postCheckForLongPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPerformed = longPressHelper.hasPerformedLongPress();
                longPressHelper.cancelLongPress();
                return wasPerformed;
            default:
                break;
        }
        return longPressHelper.hasPerformedLongPress();
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        longPressHelper.cancelLongPress();
    }

    public void cancelPressAnimator() {
        animate().cancel();
        setScaleX(pressScale);
        setScaleY(pressScale);
    }

    public LauncherAppWidgetProviderInfo getLauncherAppWidgetProviderInfo() {
        return getAppWidgetInfo() == null ? null
                : LauncherAppWidgetProviderInfo.fromProviderInfo(getContext(), getAppWidgetInfo());
    }

    /**
     * The workspace that this widget sits on, or null.
     */
    public Workspace getWorkspace() {
        ViewGroup parent = (ViewGroup) getParent();
        while (parent != null) {
            if (parent instanceof Workspace) {
                return (Workspace) parent;
            }
            parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
        }
        return null;
    }

    /**
     * Shows a widget's own menu entries in the popup; returns the number of entries added.
     */
    public int showCustomWidgetMenu(Object popup, Runnable onClose) {
        return 0;
    }

    /**
     * Posts a long press check after the system long press timeout.
     */
    static final class CheckLongPressHelper implements Runnable {
        private final View view;
        private boolean performed;

        CheckLongPressHelper(View view) {
            this.view = view;
        }

        void postCheckForLongPress() {
            performed = false;
            view.postDelayed(this, android.view.ViewConfiguration.getLongPressTimeout());
        }

        void cancelLongPress() {
            performed = false;
            view.removeCallbacks(this);
        }

        boolean hasPerformedLongPress() {
            return performed;
        }

        @Override
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && view.performLongClick()) {
                view.setPressed(false);
                performed = true;
            }
        }
    }
}
