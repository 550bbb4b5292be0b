/*
 * Provides WidgetDescriptor metadata for the one-row digital clock widget, returning constants for
 * order, spans, title, description, drawables and the horizontal_clockwidget layout. Only the
 * minimum width and height are computed. Each of those calls fetches the launcher's application
 * context and converts a dimension resource to pixels, so the values follow the current resource
 * configuration. That context is used without a null check, so it must already be set before
 * either getter runs.
 */
package com.android.launcher3.widget;

import android.content.Context;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class HorizontalClockWidget implements WidgetDescriptor {

    @Override
    public int getOrder() {
        return 6;
    }

    @Override
    public int getResizeMode() {
        return 0;
    }

    @Override
    public int getSpanX() {
        // The negative value -1 is shared with getMinSpanX and with the non-OS14 spec of
        // HorizontalClockWidgetPlus; this class gives it no further handling.
        return -1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getTitleResId() {
        return R.string.digital_gadget;
    }

    @Override
    public int getMinSpanX() {
        return -1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.digital_gadget_description;
    }

    @Override
    public int getIcon() {
        return R.drawable.horizontal_clock_widget_preview;
    }

    @Override
    public int getPreviewType() {
        return 0;
    }

    /**
     * Same drawable as getIcon, so both must be changed together if they should stay equal.
     */
    @Override
    public int getPreviewResId() {
        return R.drawable.horizontal_clock_widget_preview;
    }

    @Override
    public int getMaxSpanX() {
        return 5;
    }

    @Override
    public int getMinHeight() {
        // Resolved again on every call rather than cached; getDimensionPixelSize converts the
        // dimension to a whole pixel count for the current display.
        Context appContext = LauncherAppState.getContext();
        return appContext.getResources().getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minHeight);
    }

    @Override
    public int getMinWidth() {
        Context appContext = LauncherAppState.getContext();
        return appContext.getResources().getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minWidth);
    }

    @Override
    public int getLayoutId() {
        return R.layout.horizontal_clockwidget;
    }
}
