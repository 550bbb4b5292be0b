package com.android.launcher3.widget;

import android.view.View;

import com.android.launcher3.LauncherAppWidgetHostView;

/**
 * Checks on the widget views of the workspace.
 */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    /** Whether view is an app widget card placed by the launcher. */
    public static boolean isCardWidget(View view) {
        return view instanceof LauncherAppWidgetHostView;
    }
}
