package com.android.launcher3.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Speaks a text for users of a screen reader, without a view: an announcement event sent through
 * the AccessibilityManager. Nothing is sent while accessibility is off.
 */
public class AccessibilityAnnouncer {

    private final Context context;
    private final AccessibilityManager manager;

    private AccessibilityAnnouncer(Context context) {
        this.context = context;
        manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static AccessibilityAnnouncer getInstance(Context context) {
        return new AccessibilityAnnouncer(context.getApplicationContext());
    }

    public void announce(CharSequence text) {
        if (manager == null || !manager.isEnabled() || text == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(context.getPackageName());
        event.setClassName(AccessibilityAnnouncer.class.getName());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }
}
