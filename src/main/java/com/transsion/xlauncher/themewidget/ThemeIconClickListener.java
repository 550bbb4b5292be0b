/*
 * Defers opening theme settings until the theme dialog is gone: the action is stored, and the
 * dismiss listener runs it after the dialog closes.
 */
package com.transsion.xlauncher.themewidget;

import android.view.View;

class ThemeIconClickListener implements View.OnClickListener {
    final ThemeWidgetPanel owner;

    ThemeIconClickListener(ThemeWidgetPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View view) {
        owner.pendingAction = new Runnable() {
            @Override
            public void run() {
                ThemeWidgetPanel.openThemeSettings(owner);
            }
        };
        owner.themeDialog.dismiss();
    }
}
