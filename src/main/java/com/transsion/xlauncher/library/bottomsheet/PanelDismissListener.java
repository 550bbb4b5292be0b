/*
 * Closes the owning dialog without a second animation when the animation it listens to ends, but
 * only if the dialog is still attached.
 */
package com.transsion.xlauncher.library.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PanelDismissListener extends AnimatorListenerAdapter {
    final LauBottomSheetPanel panel;

    PanelDismissListener(LauBottomSheetPanel panel) {
        this.panel = panel;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        if (panel.dialog.isAttachedToWindow()) {
            panel.dialog.dismissWithoutAnim();
        }
    }
}
