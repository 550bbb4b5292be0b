/*
 * Describes a built-in digital clock widget through WidgetDescriptor getters that return resource
 * ids, grid spans and sizes. Preview, icon and layout switch together on Utilities.isOs14(), and
 * the minimum size is read from dimension resources.
 */
package com.android.launcher3.widget;

import android.appwidget.AppWidgetProviderInfo;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class VerticalClockWidget implements WidgetDescriptor {

    @Override
    public int getPreviewImage() {
        // Preview and icon return the same drawable in each branch.
        return Utilities.isOs14() ? R.drawable.vertical_clock_widget_preview_os14 : R.drawable.clock_widget_preview;
    }

    @Override
    public int getIcon() {
        return Utilities.isOs14() ? R.drawable.vertical_clock_widget_preview_os14 : R.drawable.clock_widget_preview;
    }

    @Override
    public int getLayoutId() {
        return Utilities.isOs14() ? R.layout.x_clockwidget_os14 : R.layout.x_clockwidget;
    }

    @Override
    public int getConfigLayoutId() {
        // 0 is never a valid resource id, so no configuration layout comes from here.
        return 0;
    }

    @Override
    public int getTitle() {
        return R.string.digital_gadget;
    }

    @Override
    public int getDescription() {
        return R.string.digital_gadget_description;
    }

    @Override
    public int getSpanX() {
        // Default and minimum spans are all 2, and the resize mode is RESIZE_NONE, so the widget
        // stays at 2 by 2.
        return 2;
    }

    @Override
    public int getSpanY() {
        return 2;
    }

    @Override
    public int getMinSpanX() {
        return 2;
    }

    @Override
    public int getMinSpanY() {
        return 2;
    }

    @Override
    public int getWidgetCategory() {
        return 5;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getOrder() {
        return 4;
    }

    @Override
    public int getMinWidth() {
        // Read through the application context on each call and rounded to whole pixels by
        // getDimensionPixelSize.
        return LauncherAppState.getAppContext().getResources().getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minWidth);
    }

    @Override
    public int getMinHeight() {
        return LauncherAppState.getAppContext().getResources().getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minHeight);
    }
}
