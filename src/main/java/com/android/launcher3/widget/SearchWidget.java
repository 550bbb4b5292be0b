/*
 * Describes a search widget to the launcher through WidgetDescriptor. The preview drawable, label,
 * description and layout are fixed resource ids, and type, priority, span, order and resize mode
 * are fixed constants. Only the minimum pixel sizes are looked up at runtime.
 */
package com.android.launcher3.widget;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class SearchWidget implements WidgetDescriptor {

    @Override
    public int getIcon() {
        return R.drawable.search_widget_preview;
    }

    @Override
    public int getMinWidth() {
        // Reads the dimension from the application context on every call, so LauncherAppState must
        // already hold an app context; the same holds for getMinHeight.
        return LauncherAppState.getAppContext().getResources().getDimensionPixelSize(R.dimen.search_widget_min_width);
    }

    @Override
    public int getMinHeight() {
        return LauncherAppState.getAppContext().getResources().getDimensionPixelSize(R.dimen.search_widget_min_height);
    }

    @Override
    public int getLabel() {
        return R.string.abandoned_search;
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

    @Override
    public int getDescription() {
        return R.string.abandoned_search_description;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.search_widget_preview;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public int getMinSpanX() {
        return 2;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getSpanX() {
        return -1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_search_widget;
    }

    @Override
    public int getResizeMode() {
        return 1;
    }

}
