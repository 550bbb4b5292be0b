package com.android.launcher3.accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks where a dragged item would land while the drag moves, for users of a screen reader.
 * Only made while touch exploration is on.
 */
public class DragViewStateAnnouncer implements Runnable {

    private static final int TIMEOUT_SEND_ACCESSIBILITY_EVENT = 200;

    private final View targetView;
    private CharSequence pendingText;

    private DragViewStateAnnouncer(View view) {
        targetView = view;
    }

    /**
     * Returns null while touch exploration is off, so nothing is announced then.
     */
    public static DragViewStateAnnouncer createFor(View v) {
        AccessibilityManager am = (AccessibilityManager) v.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled() && am.isTouchExplorationEnabled()) {
            return new DragViewStateAnnouncer(v);
        }
        return null;
    }

    /**
     * The last text given within the delay is the one spoken.
     */
    public void announce(CharSequence msg) {
        pendingText = msg;
        targetView.removeCallbacks(this);
        targetView.postDelayed(this, TIMEOUT_SEND_ACCESSIBILITY_EVENT);
    }

    public void cancel() {
        pendingText = null;
        targetView.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (pendingText != null) {
            targetView.announceForAccessibility(pendingText);
            pendingText = null;
        }
    }
}
