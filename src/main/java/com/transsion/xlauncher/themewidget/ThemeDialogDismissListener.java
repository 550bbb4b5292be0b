/*
 * Runs the theme dialog's dismiss work in order: it applies the chosen theme if asked, clears the
 * flag and the preview cache, cancels any transition, then runs a deferred action once.
 */
package com.transsion.xlauncher.themewidget;

import android.content.DialogInterface;

class ThemeDialogDismissListener implements DialogInterface.OnDismissListener {
    final ThemeWidgetPanel owner;

    ThemeDialogDismissListener(ThemeWidgetPanel panel) {
        owner = panel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.applyOnDismiss) {
            ThemeWidgetPanel.applyTheme(owner);
        }
        // Reset here so that a later dismiss without pressing apply does not apply the theme
        // again.
        owner.applyOnDismiss = false;
        owner.themeDialog.releaseCache();
        if (owner.runningAnimator != null) {
            owner.runningAnimator.cancel();
        }
        if (owner.pendingAction != null) {
            owner.pendingAction.run();
            owner.pendingAction = null;
        }
    }
}
