package com.android.launcher3.widget;

/**
 * Hears the launcher's life cycle, for a widget view that updates only while the home screen
 * shows.
 */
public interface WidgetCallback {

    default void onLauncherResume() {
    }

    default void onLauncherPause() {
    }

    default void onPageVisibilityChanged(boolean visible) {
    }
}
