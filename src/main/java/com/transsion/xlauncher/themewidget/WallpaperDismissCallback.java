/*
 * Defers a task until the theme dialog closes: it is stored as pendingAction, which the dismiss
 * listener runs and then clears.
 */
package com.transsion.xlauncher.themewidget;

class WallpaperDismissCallback implements BaseThemeAdapter.TaskRunner {
    final ThemeWidgetPanel owner;

    WallpaperDismissCallback(ThemeWidgetPanel panel) {
        owner = panel;
    }

    @Override
    public void execute(Runnable callback) {
        owner.pendingAction = callback;
        if (owner.themeDialog != null && owner.themeDialog.isShowing()) {
            owner.themeDialog.dismiss();
        }
    }
}
