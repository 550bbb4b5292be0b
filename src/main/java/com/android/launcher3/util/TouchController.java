package com.android.launcher3.util;

import android.view.MotionEvent;

/**
 * Takes part in the launcher's touch handling: the drag layer offers it each event before its
 * children see it.
 */
public interface TouchController {

    /**
     * The gestures that other touch handling may block.
     */
    enum Event {
        NO_BUTTON_TO_OVERVIEW,
        THREE_BUTTON_RECENT
    }

    /**
     * Returns true to take the rest of the gesture.
     */
    boolean onControllerInterceptTouchEvent(MotionEvent ev);

    boolean onControllerTouchEvent(MotionEvent ev);
}
