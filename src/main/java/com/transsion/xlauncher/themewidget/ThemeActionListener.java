/*
 * Forwards theme-apply progress to the panel: the launcher resets when applying starts, and an
 * analytics event is posted once applying ends.
 */
package com.transsion.xlauncher.themewidget;

import com.android.launcher3.Launcher;
import com.transsion.theme.apply.ApplyCallback;

class ThemeActionListener implements ApplyCallback {
    final ThemeWidgetPanel owner;

    ThemeActionListener(ThemeWidgetPanel panel) {
        owner = panel;
    }

    @Override
    public void onApplyStart() {
        ((Launcher) owner.activity).resetForTheme();
    }

    @Override
    public void onApplyEnd() {
        owner.reportThemeApplied();
    }
}
