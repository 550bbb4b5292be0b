/*
 * Cleans up a split-shortcut overlay when its animation ends. It makes the launcher preview
 * container fully opaque again, clears the backgrounds of the container, top and bottom layouts,
 * and removes the overlay view from the window manager. Start, repeat and cancel callbacks do
 * nothing. Animator.cancel() also dispatches onAnimationEnd, so a cancelled animation is still
 * cleaned up.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.launcher3.Launcher;

class OverlayRemovalListener implements Animator.AnimatorListener {
    final Launcher launcher;
    final LinearLayout containerLayout;
    final RelativeLayout topLayout;
    final RelativeLayout bottomLayout;
    final WindowManager windowManager;
    final View overlayView;

    /**
     * The adapter argument is not kept. Only the launcher, the three layouts, the window manager
     * and the overlay view are stored for use in onAnimationEnd.
     */
    OverlayRemovalListener(SplitShortcutAdapter adapter, final Launcher launcher, final LinearLayout containerLayout, final RelativeLayout topLayout, final RelativeLayout bottomLayout, final WindowManager wm, final View overlay) {
        this.launcher = launcher;
        this.containerLayout = containerLayout;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        windowManager = wm;
        overlayView = overlay;
    }

    @Override
    public void onAnimationCancel(Animator anim) {
    }

    @Override
    public void onAnimationRepeat(Animator anim) {
    }

    @Override
    public void onAnimationStart(Animator anim) {
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        if (launcher.getPreviewContainer() != null) {
            launcher.getPreviewContainer().setAlpha(1.0f);
        }
        containerLayout.setBackground(null);
        this.topLayout.setBackground(null);
        this.bottomLayout.setBackground(null);
        final WindowManager windowManager = this.windowManager;
        // A null window manager skips the removeView call, and the overlay view stays where it is.
        if (windowManager != null) {
            windowManager.removeView(this.overlayView);
        }
    }
}
