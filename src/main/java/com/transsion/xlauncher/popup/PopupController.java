package com.transsion.xlauncher.popup;

import com.android.launcher3.Launcher;

/**
 * The launcher's hold on its open popup (the menu of a long-pressed icon): whether one shows or
 * moves, and closing it.
 */
public class PopupController {

    private final Launcher launcher;

    public PopupController(Launcher launcher) {
        this.launcher = launcher;
    }

    private PopupContainer getOpenPopup() {
        return PopupContainer.getOpenPopup(launcher);
    }

    public boolean isShowing() {
        return getOpenPopup() != null;
    }

    /** Whether the open popup is still opening or closing. */
    public boolean isAnimating() {
        PopupContainer popup = getOpenPopup();
        return popup != null && popup.openCloseAnimator != null && popup.openCloseAnimator.isRunning();
    }

    /** Closes the open popup with its animation. */
    public void close() {
        PopupContainer popup = getOpenPopup();
        if (popup != null) {
            popup.close(true);
        }
    }

    /** Takes the open popup away at once. */
    public void dismiss() {
        PopupContainer popup = getOpenPopup();
        if (popup != null) {
            popup.close(false);
        }
    }
}
