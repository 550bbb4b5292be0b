/*
 * Runnable that, each time it runs, reads the view's multi-mode state and posts to the main thread
 * either hiding the status bar placeholder in multi mode or showing it otherwise.
 */
package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.util.ThreadUtils;

public final class ModeSwitchRunnable implements Runnable {
    public final ZeroScreenView zeroScreenView;

    public ModeSwitchRunnable(ZeroScreenView zeroScreenView) {
        this.zeroScreenView = zeroScreenView;
    }

    @Override
    public final void run() {
        if (zeroScreenView.isInMultiMode()) {
            ThreadUtils.runOnMainThread(() -> zeroScreenView.hideStatusBarPlaceholder());
        } else {
            ThreadUtils.runOnMainThread(() -> zeroScreenView.showStatusBarPlaceholder());
        }
    }
}
