package com.android.launcher3.compat;

import android.view.View;

import com.android.launcher3.Utilities;

/**
 * Accessibility events the launcher sends itself.
 */
public class AccessibilityManagerCompat {

    /** Sends the event for the view when accessibility is on; a null view sends nothing. */
    public static void sendCustomAccessibilityEvent(View target, int type, String text) {
        if (target != null) {
            Utilities.sendCustomAccessibilityEvent(target, type, text);
        }
    }
}
