/*
 * Queries the overlay's resumed and visible state and its window, and records quick-tap mode.
 */
package com.bravotix.zeroscreen.overlay.callback;

import android.view.Window;

public interface OverlayState {
    boolean isActivityResumed();
    boolean setQuickTap(boolean isQuickTap);
    boolean isOverlayVisible();
    Window getOverlayWindow();
}
